/*
 * Forces schedules of several types due and checks what each one does. Every schedule is created
 * enabled with a yearly cron and made due by moving next_run into the past, and the test then
 * polls the database or the mail server for the result. The cases cover listing, updating,
 * disabling and removing a schedule, copying a project and a task with their listed children
 * exactly once, mailing about a lost host, and deleting an expired schedule.
 */
package com.fs.ps;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.model.ScheduleModel.ItemRecurringInfo;
import com.fs.ps.app.domain.model.ScheduleModel.ScheduleType;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ScheduleTest extends ApiTest {

    /**
     * Six-field cron, seconds first, that fires only at midnight on January 1, so no schedule
     * comes due during a test unless makeDue moves it.
     */
    private static final String YEARLY = "0 0 0 1 1 *";

    @Autowired
    IScheduleService scheduleService;

    /**
     * Always overwrites the cron and enables the schedule, so callers set only the type, team,
     * item and dates; returns the new schedule's id.
     */
    Long create(ScheduleRequest.ScheduleRequestBuilder request) {
        return scheduleService.create(request.cronExpression(YEARLY).enabled(true).build()).block().getId();
    }

    void makeDue(Long scheduleId) {
        // The time comes from the database's localtimestamp, so the one-minute offset holds on the
        // database's own clock rather than the test JVM's.
        db.sql("update schedule set next_run = localtimestamp - interval '1 minute' where id = " + scheduleId).then().block();
    }

    @Test
    void scheduleIsListedUpdatedDisabledAndRemoved() {
        Long team = team();
        Long id = create(ScheduleRequest.builder().scheduleType(ScheduleType.REMINDER).userTeamId(team));
        assertEquals(id, scheduleService.list(List.of(team), "REMINDER").blockFirst().getId());
        scheduleService.update(ScheduleRequest.builder().id(id).cronExpression("0 0 9 * * MON").build()).block();
        scheduleService.activate(id, false).block();
        var stored = scheduleService.list(List.of(team), "REMINDER").blockFirst();
        assertEquals("0 0 9 * * MON", stored.getCronExpression());
        assertFalse(stored.getEnabled());
        scheduleService.remove(id).block();
        // Once the team's only schedule is removed, listing ends in NotFoundException rather than
        // an empty result.
        assertThrows(NotFoundException.class, () -> scheduleService.list(List.of(team), "REMINDER").blockFirst());
    }

    @Test
    void dueProjectAndTaskSchedulesCopyItemAndListedChildOnce() throws InterruptedException {
        Long project = sqlLong("insert into project (name, priority) values ('Monthly audit', 'HIGH') returning id");
        Long task = sqlLong("insert into task (name, project_id) values ('Collect logs', " + project + ") returning id");
        Long activity = sqlLong("insert into task_activity (name, task_id) values ('Archive logs', " + task + ") returning id");
        // The project schedule lists the task as its child, and the task schedule lists the
        // activity.
        Long id = create(ScheduleRequest.builder().scheduleType(ScheduleType.ITEM_RECURRING).itemId(project)
                .recurringInfo(new ItemRecurringInfo(ItemRecurringInfo.ItemType.PROJECT, List.of(task))));
        Long taskSchedule = create(ScheduleRequest.builder().scheduleType(ScheduleType.ITEM_RECURRING).itemId(task)
                .recurringInfo(new ItemRecurringInfo(ItemRecurringInfo.ItemType.TASK, List.of(activity))));
        makeDue(id);
        makeDue(taskSchedule);
        String copiedTasks = "select count(*) from task t join project p on p.id = t.project_id where t.cloned_from_id = " + task
                + " and p.cloned_from_id = " + project + " and t.name = 'Collect logs'";
        // An activity copied by the task schedule sits under a task copy that stays in the
        // original project, not in the project copy.
        String copiedActivities = "select count(*) from task_activity a join task t on t.id = a.task_id where a.cloned_from_id = " + activity
                + " and t.cloned_from_id = " + task + " and t.project_id = " + project + " and a.name = 'Archive logs'";
        await(() -> sqlLong(copiedTasks) == 1 && sqlLong(copiedActivities) == 1);
        // The second of waiting after the copies appear lets any repeat run show up; counts still
        // at one prove that each schedule ran once.
        Thread.sleep(1000);
        assertEquals(1, sqlLong("select count(*) from project where name = 'Monthly audit' and cloned_from_id = " + project));
        assertEquals(1, sqlLong(copiedTasks));
        assertEquals(1, sqlLong(copiedActivities));
    }

    @Test
    void dueHealthCheckMailsAboutDownHost() {
        // Three hours without contact gives the 180 minutes in the expected mail subject.
        hostLastSeenHoursAgo("lost-host", 3);
        makeDue(create(ScheduleRequest.builder().scheduleType(ScheduleType.HEALTH_CHECK)));
        await(() -> Arrays.stream(greenMail.getReceivedMessagesForDomain("support@company.example"))
                .anyMatch(mail -> "[CRITICAL] :Server Down - lost-host, Last Seen In Mins : 180".equals(subject(mail))));
    }

    @Test
    void expiredScheduleIsRemoved() {
        // With an end date a day back, the due schedule is deleted instead of run.
        Long id = create(ScheduleRequest.builder().scheduleType(ScheduleType.REPORT).endDate(LocalDateTime.now().minusDays(1)));
        makeDue(id);
        await(() -> sqlLong("select count(*) from schedule where id = " + id) == 0);
    }
}
