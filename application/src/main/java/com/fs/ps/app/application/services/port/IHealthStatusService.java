/*
 * Service contract that reads and updates the health status of every host, emitting one
 * HealthStatusResponse per host.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.response.project.HealthStatusResponse;

import reactor.core.publisher.Flux;

public interface IHealthStatusService {

    Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatusLive();

    Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatus();
}
