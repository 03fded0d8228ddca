/*
 * Schedule as sent to clients: the ScheduleRequest fields without createdBy, plus lastRun and
 * nextRun, with times as LocalDateTime and recurringInfo as an object rather than the model's JSON
 * string.
 */
package com.fs.ps.app.application.services.response.project;

import com.fs.ps.app.domain.model.ScheduleModel;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ScheduleResponse {

    private Long id;
    private ScheduleModel.ScheduleType scheduleType;
    private Long itemId;
    private Long userTeamId;
    private ScheduleModel.ItemRecurringInfo recurringInfo;
    private String cronExpression;
    private LocalDateTime endDate;
    private LocalDateTime lastRun;
    private LocalDateTime nextRun;
    private Boolean enabled;
}
