/*
 * Reactive CRUD repository for TaskActivityModel rows keyed by Long, with no queries of its own.
 */
package com.fs.ps.app.domain.repository.r2dbc;

import com.fs.ps.app.domain.model.project.TaskActivityModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface TaskActivityRepository extends ReactiveCrudRepository<TaskActivityModel, Long> {
}
