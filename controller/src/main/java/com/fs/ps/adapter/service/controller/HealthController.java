/*
 * Reports host health through two GET endpoints, /health/status/live and /health/status. Each
 * calls its own HealthStatusService method and collects the resulting Flux into a single list,
 * which becomes the payload of a 200 ServiceResponse. Errors from either stream are handed to
 * ExceptionHandler.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.app.application.services.impl.HealthStatusService;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/health")
public class HealthController {

	private static final Logger log = LoggerFactory.getLogger(HealthController.class);
	@Autowired
	private HealthStatusService healthStatusService;
	@Autowired
	private ExceptionHandler exceptionHandler;

	@GetMapping(value = "/status/live")
	public Mono<ResponseEntity<ServiceResponse>> getAllHealthStatusLive() {
		// An empty Flux still produces a 200 response whose payload is an empty list.
		return healthStatusService.getAndUpdateAllHostHealthStatusLive().collectList()
				.map(healthStatusResponses -> 
				ResponseEntity.ok().body(ServiceResponse.builder().payload(healthStatusResponses).build()))
				.onErrorResume(exception -> exceptionHandler.processException(exception));
	}
	
	@GetMapping(value = "/status")
	public Mono<ResponseEntity<ServiceResponse>> getAllHealthStatus() {
		// Same envelope and error path as the live endpoint; only the service method that is
		// called differs.
		return healthStatusService.getAndUpdateAllHostHealthStatus().collectList()
				.map(healthStatusResponses -> 
				ResponseEntity.ok().body(ServiceResponse.builder().payload(healthStatusResponses).build()))
				.onErrorResume(exception -> exceptionHandler.processException(exception));
	}
}
