/*
 * Reactive CRUD for projects, with no queries beyond those ReactiveCrudRepository provides.
 */
package com.fs.ps.app.domain.repository.r2dbc;

import com.fs.ps.app.domain.model.project.ProjectModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface ProjectRepository extends ReactiveCrudRepository<ProjectModel, Long> {
}
