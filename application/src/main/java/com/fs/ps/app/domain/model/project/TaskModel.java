/*
 * Task row mapped to table task; it adds only projectId, and its equality covers the inherited
 * fields too.
 */
package com.fs.ps.app.domain.model.project;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@Table("task")
public class TaskModel extends BaseProjectModel {

    private Long projectId;
}
