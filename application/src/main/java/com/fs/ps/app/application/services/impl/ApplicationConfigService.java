/*
 * Reads a role's stored access configuration text by role ID.
 */
package com.fs.ps.app.application.services.impl;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class ApplicationConfigService {

    @Autowired
    private DatabaseClient databaseClient;

    /** The access settings of a role, as the JSON text the role table holds. */
    public Mono<String> getRoleConfig(Long userRoleId) {
        // A null ID yields empty without a query; an unknown ID or a null column also yields
        // empty, because mapNotNull drops the null.
        return Objects.isNull(userRoleId) ? Mono.empty()
                : databaseClient.sql("select access_config from user_role where id = :id").bind("id", userRoleId)
                .fetch().one().mapNotNull(row -> (String) row.get("access_config"));
    }
}
