/*
 * Reactive Spring Data repository for ScheduleModel rows keyed by Long, adding two queries that
 * both filter by schedule type.
 */
package com.fs.ps.app.domain.repository.r2dbc;

import com.fs.ps.app.domain.model.ScheduleModel;

import java.util.List;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface ScheduleRepository extends ReactiveCrudRepository<ScheduleModel, Long> {

    /**
     * Matches rows whose team id is any one of the given ids.
     */
    Flux<ScheduleModel> findByUserTeamIdInAndScheduleType(List<Long> userTeamIds, ScheduleModel.ScheduleType scheduleType);

    Flux<ScheduleModel> findByItemIdAndScheduleType(Long itemId, ScheduleModel.ScheduleType scheduleType);
}
