/*
 * Service contract to duplicate a project given its id.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.domain.model.project.ProjectModel;

import reactor.core.publisher.Mono;

public interface IProjectService {

    Mono<ProjectModel> duplicate(Long projectId);
}
