/*
 * Keeps one host_health row per host name. The live method runs three steps in order: upsert this
 * host, rewrite every status from its age, then read. The other method skips the rewrite.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.GenericService;
import com.fs.ps.app.application.services.port.IHealthStatusService;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Each call records this host as seen now, then reports every host with its minutes since last seen.
 */
@Service
public class HealthStatusService extends GenericService implements IHealthStatusService {

    /**
     * Whole minutes since last_seen, rounded down: 460 seconds gives 7.67, which is stored as 7.
     */
    private static final String MINUTES_SINCE_SEEN = "cast(floor(extract(epoch from (localtimestamp - last_seen)) / 60) as bigint)";

    @Autowired
    private DatabaseClient databaseClient;

    @Value("${health.downAfterMinutes}")
    private long downAfterMinutes;

    /** Works each host's status out from its last-seen time, stores it and returns it. */
    @Override
    public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatusLive() {
        // Recording this host first means its own age is near zero when statuses are set. Example
        // with downAfterMinutes 5: an age of 5 stays UP, and an age of 6 becomes DOWN.
        return recordThisHost().then(databaseClient.sql("update host_health set status = case when "
                        + MINUTES_SINCE_SEEN + " <= :minutes then 'UP' else 'DOWN' end")
                .bind("minutes", downAfterMinutes).then()).thenMany(findAll());
    }

    /** The statuses as they were last stored. */
    @Override
    public Flux<HealthStatusResponse> getAndUpdateAllHostHealthStatus() {
        // Still records this host, but leaves every stored status untouched.
        return recordThisHost().thenMany(findAll());
    }

    private Mono<Void> recordThisHost() {
        // A new host starts as UP; for a known host only last_seen changes, and its status is
        // kept.
        return databaseClient.sql("insert into host_health (host_name, status, last_seen) values (:hostName, 'UP', localtimestamp) "
                        + "on conflict (host_name) do update set last_seen = localtimestamp")
                .bind("hostName", appConfig.getHostName()).then();
    }

    private Flux<HealthStatusResponse> findAll() {
        // buildable is read as stored; nothing here writes it.
        return databaseClient.sql("select host_name, status, buildable, " + MINUTES_SINCE_SEEN + " as minutes from host_health order by host_name")
                .map(row -> HealthStatusResponse.builder()
                        .hostName(row.get("host_name", String.class))
                        .status(row.get("status", String.class))
                        .lastSeenInMins(row.get("minutes", Long.class))
                        .buildable(row.get("buildable", Boolean.class))
                        .build())
                .all();
    }
}
