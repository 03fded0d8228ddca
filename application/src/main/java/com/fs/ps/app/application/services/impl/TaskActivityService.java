/*
 * Duplicates task activities through the mapper and saves the copy; both overloads fail with
 * NotFoundException when the source activity is missing.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.BaseProjectMapper;
import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.r2dbc.TaskActivityRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class TaskActivityService implements ITaskActivityService {

    @Autowired
    private TaskActivityRepository taskActivityRepository;

    @Autowired
    private BaseProjectMapper baseProjectMapper;

    @Override
    public Mono<TaskActivityModel> duplicate(Long taskActivityId) {
        // The copy keeps whatever task link the mapper's duplicate leaves on it.
        return taskActivityRepository.findById(taskActivityId)
                .map(baseProjectMapper::duplicate)
                .flatMap(taskActivityRepository::save)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<TaskActivityModel> duplicate(Long taskId, Long taskActivityId) {
        // toBuilder rebuilds the mapper's copy with taskId replaced, which moves it under the
        // given task; a null taskId is set as null. The task ID comes first in the arguments, then
        // the activity ID.
        return taskActivityRepository.findById(taskActivityId)
                .map(taskActivity -> baseProjectMapper.duplicate(taskActivity).toBuilder().taskId(taskId).build())
                .flatMap(taskActivityRepository::save)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }
}
