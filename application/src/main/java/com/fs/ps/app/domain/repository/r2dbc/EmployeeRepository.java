/*
 * Reactive queries on employees by exact email, by any of several default team ids, or by the
 * active flag.
 */
package com.fs.ps.app.domain.repository.r2dbc;

import com.fs.ps.app.domain.model.EmployeeModel;

import java.util.List;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface EmployeeRepository extends ReactiveCrudRepository<EmployeeModel, Long> {

    /**
     * More than one row with the same email makes the Mono fail instead of picking one.
     */
    Mono<EmployeeModel> findByEmail(String email);

    /**
     * Matches userTeamId only, not additionalUserTeamIds.
     */
    Flux<EmployeeModel> findByUserTeamIdIn(List<Long> userTeamIds);

    Flux<EmployeeModel> findByActive(Boolean active);
}
