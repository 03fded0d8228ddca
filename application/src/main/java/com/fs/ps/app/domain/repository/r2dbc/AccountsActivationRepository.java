/*
 * Reactive data access for activation rows: a lookup by employee and identifier, and a bulk delete
 * by identifier.
 */
package com.fs.ps.app.domain.repository.r2dbc;

import com.fs.ps.app.domain.model.AccountsActivationModel;

import org.springframework.data.r2dbc.repository.Modifying;
import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Mono;

public interface AccountsActivationRepository extends ReactiveCrudRepository<AccountsActivationModel, Long> {

    /**
     * If several rows match, only the first is emitted; none gives an empty Mono.
     */
    Mono<AccountsActivationModel> findFirstByEmployeeIdAndIdentifier(Long employeeId, String identifier);

    /**
     * Removes every row with that identifier, whatever employee it belongs to.
     */
    @Modifying
    @Query("delete from accounts_activation where identifier = :identifier")
    Mono<Void> deleteByIdentifier(String identifier);
}
