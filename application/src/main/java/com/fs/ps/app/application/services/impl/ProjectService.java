/*
 * Copies a stored project with the mapper's duplicate and saves the copy.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.mapper.BaseProjectMapper;
import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.repository.r2dbc.ProjectRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class ProjectService implements IProjectService {

    @Autowired
    private ProjectRepository projectRepository;

    @Autowired
    private BaseProjectMapper baseProjectMapper;

    @Override
    public Mono<ProjectModel> duplicate(Long projectId) {
        // A missing project ends in NotFoundException. Errors from the lookup or the save pass
        // through unchanged, since switchIfEmpty reacts only to an empty result.
        return projectRepository.findById(projectId)
                .map(baseProjectMapper::duplicate)
                .flatMap(projectRepository::save)
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }
}
