/*
 * Spring service that passes schedule reads, saves and deletes straight to ScheduleRepository and
 * returns its reactive result unchanged. The two filtered finders take the schedule type as a
 * string and turn it into the enum first.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.r2dbc.ScheduleRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ScheduleRepositoryService {

    @Autowired
    private ScheduleRepository scheduleRepository;

    public Mono<ScheduleModel> findById(Long id) {
        return scheduleRepository.findById(id);
    }

    public Mono<ScheduleModel> save(ScheduleModel scheduleModel) {
        return scheduleRepository.save(scheduleModel);
    }

    public Flux<ScheduleModel> findSchedules() {
        return scheduleRepository.findAll();
    }

    public Flux<ScheduleModel> findSchedules(List<Long> userTeamIds, String scheduleType) {
        // valueOf needs the exact constant name, case included; an unknown name throws
        // IllegalArgumentException and null throws NullPointerException, both before any query is
        // built, and the next method behaves the same.
        return scheduleRepository.findByUserTeamIdInAndScheduleType(userTeamIds, ScheduleModel.ScheduleType.valueOf(scheduleType));
    }

    public Flux<ScheduleModel> findSchedules(Long itemId, String scheduleType) {
        return scheduleRepository.findByItemIdAndScheduleType(itemId, ScheduleModel.ScheduleType.valueOf(scheduleType));
    }

    public Mono<Void> removeById(Long id) {
        return scheduleRepository.deleteById(id);
    }
}
