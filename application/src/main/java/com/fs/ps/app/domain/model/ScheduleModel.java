/*
 * Row of schedule: what to run (type, item, team), when to run it (a Spring cron expression and an
 * optional end date) and its run times. isExpired and updateNextRun read the current clock on each
 * call, and updateNextRun needs a valid cronExpression.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;
import org.springframework.scheduling.support.CronExpression;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("schedule")
public class ScheduleModel {

    public enum ScheduleType { REMINDER, REPORT, ITEM_RECURRING, SALESFORCE, HEALTH_CHECK }

    @Id
    private Long id;
    private ScheduleType scheduleType;
    private Long itemId;
    private Long userTeamId;
    /** ItemRecurringInfo as JSON. */
    private String recurringInfo;
    /** Spring cron expression: second minute hour day month weekday. */
    private String cronExpression;
    private Timestamp endDate;
    private Timestamp lastRun;
    private Timestamp nextRun;
    private Boolean enabled;
    private Boolean deleted;
    private Long createdBy;

    public boolean isExpired() {
        // A null endDate means the schedule never expires.
        return Objects.nonNull(endDate) && endDate.toLocalDateTime().isBefore(LocalDateTime.now());
    }

    public void markDeleted() {
        deleted = true;
    }

    public void updateNextRun() {
        // Throws IllegalArgumentException if cronExpression is null or invalid; for 0 0 9 * *
        // MON-FRI called on a Friday at 10:00, next gives Monday at 09:00, and an expression with
        // no later match gives null, which leaves nextRun null.
        LocalDateTime next = CronExpression.parse(cronExpression).next(LocalDateTime.now());
        nextRun = Objects.isNull(next) ? null : Timestamp.valueOf(next);
    }

    /**
     * Value stored as JSON in recurringInfo: which kind of item recurs, and the ids of its child
     * items.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ItemRecurringInfo {

        public enum ItemType { PROJECT, TASK, TASK_ACTIVITY }

        private ItemType type;
        private List<Long> childItemsTobeRecurrent;
    }
}
