/*
 * Service contract to duplicate a task, either alone or with a project id given as well.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.project.TaskModel;

import reactor.core.publisher.Mono;

public interface ITaskService {

    Mono<TaskModel> duplicate(Long taskId);

    Mono<TaskModel> duplicate(Long projectId, Long taskId);
}
