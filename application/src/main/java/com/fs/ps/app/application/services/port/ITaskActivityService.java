/*
 * Service contract to duplicate a task activity, either by its id alone or with a task id given as
 * well.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.project.TaskActivityModel;

import reactor.core.publisher.Mono;

public interface ITaskActivityService {

    Mono<TaskActivityModel> duplicate(Long taskActivityId);

    Mono<TaskActivityModel> duplicate(Long taskId, Long taskActivityId);
}
