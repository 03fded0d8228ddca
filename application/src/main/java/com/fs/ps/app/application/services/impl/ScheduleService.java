/*
 * Creates, updates, lists, enables and removes schedules through the repository, converting
 * between requests, models and responses with ScheduleMapper. Every create or update goes through
 * saveOrUpdateScheduleModel, which publishes a notification event only after the repository emits
 * the saved model. Lookups that find nothing fail with NotFoundException rather than completing
 * empty, so callers must handle that error.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.ScheduleMapper;
import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.service.ScheduleRepositoryService;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.event.publisher.NotificationEventPublisher;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class ScheduleService implements IScheduleService {

    private static final Logger log = LoggerFactory.getLogger(ScheduleService.class);
    @Autowired
    private ScheduleRepositoryService scheduleRepositoryService;
    @Autowired
    private ScheduleMapper scheduleMapper;
    @Autowired
    private NotificationEventPublisher notificationEventPublisher;

    @Override
    public Mono<ScheduleResponse> create(ScheduleRequest scheduleRequest) {
        // The next run is computed before saving, so the stored schedule already carries it when
        // the created event fires.
        ScheduleModel scheduleModel = scheduleMapper.map(scheduleRequest);
        scheduleModel.setCreatedBy(scheduleRequest.getCreatedBy());
        scheduleModel.updateNextRun();
        return saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_CREATED);
    }

    private Mono<ScheduleResponse> saveOrUpdateScheduleModel(ScheduleModel scheduleModel, NotificationEvent.NotificationEventType notificationEventType) {
        // The event carries the saved model under the key data; if save completes empty, no event
        // is published and the result is empty.
        return scheduleRepositoryService.save(scheduleModel).map(savedScheduleModel -> {
            notificationEventPublisher.publishEvent(new NotificationEvent(this, notificationEventType, Collections.singletonMap("data", savedScheduleModel)));
            return scheduleMapper.map(savedScheduleModel);
        });
    }

    @Override
    public Mono<ScheduleResponse> update(ScheduleRequest scheduleRequest) {
        // The request is merged onto the stored model; an unknown id, or a save that emits
        // nothing, ends in NotFoundException.
        return scheduleRepositoryService.findById(scheduleRequest.getId())
                .map(existingScheduleModel -> scheduleMapper.map(scheduleRequest, existingScheduleModel))
                .flatMap(scheduleModel -> saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_UPDATED))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ScheduleResponse> list(List<Long> userTeamIds, String scheduleType) {
        // An empty result becomes a NotFoundException error instead of an empty stream.
        return scheduleRepositoryService.findSchedules(userTeamIds, scheduleType)
                .map(scheduleModel -> scheduleMapper.map(scheduleModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Flux<ScheduleResponse> list(Long itemId, String scheduleType) {
        // Same empty handling as the team-based overload, filtered by item id instead.
        return scheduleRepositoryService.findSchedules(itemId, scheduleType)
                .map(scheduleModel -> scheduleMapper.map(scheduleModel))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<GeneralResponse> remove(Long scheduleId) {
        // Reports success once removal completes; a repository error propagates instead of the
        // success response.
        return scheduleRepositoryService.removeById(scheduleId)
                .thenReturn(GeneralResponse.builder().success(true).build());
    }

    @Override
    public Mono<GeneralResponse> activate(Long scheduleId, Boolean isEnabled) {
        // Saves straight through the repository, so unlike update no notification event is
        // published; a missing id gives SCHEDULE_ENABLE_FAILED.
        return scheduleRepositoryService.findById(scheduleId).map(scheduleModel -> {
                    scheduleModel.setEnabled(isEnabled);
                    return scheduleModel;
                }).flatMap(scheduleRepositoryService::save)
                .map(savedScheduleModel -> GeneralResponse.builder().success(true).build())
                .switchIfEmpty(Mono.error(new ApplicationException(BaseException.ErrorCode.SCHEDULE_ENABLE_FAILED)));
    }

    @Override
    public Flux<ScheduleModel> getAllSchedules() {
        // Returns models unmapped rather than responses; no schedules at all gives
        // NotFoundException.
        return scheduleRepositoryService.findSchedules()
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<ScheduleResponse> save(ScheduleModel scheduleModel) {
        // A deleted model is removed in the background and the caller gets an empty Mono, so no
        // update event is sent; otherwise it is saved and announced with SCHEDULE_UPDATED.
        if (scheduleModel.getDeleted()) {
            remove(scheduleModel.getId()).subscribe();
            return Mono.empty();
        }
        return saveOrUpdateScheduleModel(scheduleModel, NotificationEvent.NotificationEventType.SCHEDULE_UPDATED);
    }
}
