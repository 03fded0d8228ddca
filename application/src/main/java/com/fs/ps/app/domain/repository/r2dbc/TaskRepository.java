/*
 * Reactive CRUD repository for TaskModel rows keyed by Long, with no queries of its own.
 */
package com.fs.ps.app.domain.repository.r2dbc;

import com.fs.ps.app.domain.model.project.TaskModel;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface TaskRepository extends ReactiveCrudRepository<TaskModel, Long> {
}
