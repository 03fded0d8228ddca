/*
 * Duplicates tasks through the mapper and saves the copy; both overloads fail with
 * NotFoundException when the source task is missing.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.BaseProjectMapper;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.r2dbc.TaskRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class TaskService implements ITaskService {

    @Autowired
    private TaskRepository taskRepository;

    @Autowired
    private BaseProjectMapper baseProjectMapper;

    @Override
    public Mono<TaskModel> duplicate(Long taskId) {
        // Errors from the lookup or the save pass through; only an empty result becomes
        // NotFoundException.
        return taskRepository.findById(taskId)
                .map(baseProjectMapper::duplicate)
                .flatMap(taskRepository::save)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }

    @Override
    public Mono<TaskModel> duplicate(Long projectId, Long taskId) {
        // toBuilder rebuilds the copy with projectId replaced, so it lands under the given
        // project; a null projectId is written as null. The project ID comes first in the
        // arguments.
        return taskRepository.findById(taskId)
                .map(task -> baseProjectMapper.duplicate(task).toBuilder().projectId(projectId).build())
                .flatMap(taskRepository::save)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }
}
