/*
 * Runs one due schedule per call and returns the model with its run state changed. process first
 * drops expired schedules by marking them deleted, then dispatches on schedule type. Report and
 * item-recurring schedules go through processItemRecurring, which reads the recurring info to pick
 * project, task or task-activity duplication. Salesforce schedules call
 * createSalesForcePurchaseOrders, and health checks email about any host not reporting UP.
 * Reactive work is started with subscribe and not awaited, so lastRun and nextRun are updated
 * before that work finishes.
 */
package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.services.port.IHealthStatusService;
import com.fs.ps.app.application.services.port.IProjectService;
import com.fs.ps.app.application.services.port.IPurchaseOrderService;
import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.port.ITaskActivityService;
import com.fs.ps.app.application.services.port.ITaskService;
import com.fs.ps.app.application.services.response.project.HealthStatusResponse;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;
import com.fs.ps.app.notification.manager.EmailNotificationManager;

import java.time.temporal.ChronoUnit;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SchedulingService {

    private static final Logger log = LoggerFactory.getLogger(SchedulingService.class);

    @Autowired
    private IProjectService projectService;
    @Autowired
    private IPurchaseOrderService purchaseOrderService;
    @Autowired
    private ITaskService taskService;

    @Autowired
    private EmailNotificationManager emailNotificationManager;
    @Autowired
    private ITaskActivityService taskActivityService;
    @Autowired
    private IHealthStatusService healthStatusService;
    @Autowired
    private JsonUtils jsonUtils;
    @Autowired
    private IScheduleService scheduleService;

    /**
     * Expired schedules return at once marked deleted, with lastRun and nextRun left untouched;
     * any exception thrown while dispatching is logged, and the model is returned without those
     * updates either.
     */
    public ScheduleModel process(ScheduleModel scheduleModel) {
        try {
            if (scheduleModel.isExpired()) {
                scheduleModel.markDeleted();
                return scheduleModel;
            }
            log.warn("Scheduler Running for " + scheduleModel.getScheduleType());
            switch (scheduleModel.getScheduleType()) {
                case REMINDER:
                    // Reminder schedules yield null instead of the model and skip the run-time
                    // updates below.
                    return null;
                case REPORT:
                case ITEM_RECURRING: {
                    processItemRecurring(scheduleModel);
                    break;
                }
                case SALESFORCE: {
                    // Passes the last run time moved back one hour (a last run at 10:00 passes
                    // 09:00) plus the schedule's team id; the publisher is subscribed and not
                    // awaited, so its errors never reach the catch below.
                    purchaseOrderService.createSalesForcePurchaseOrders(DateUtils.toLocalDateTime(scheduleModel.getLastRun()).minus(1, ChronoUnit.HOURS), scheduleModel.getUserTeamId()).subscribe();
                    break;
                }
                case HEALTH_CHECK: {
                    // Each host response whose status is not UP, compared case-insensitively,
                    // sends a critical email naming the host and its minutes since last seen; if
                    // the stream fails it emits one ERROR response instead, which is added after
                    // the map and so sends no email.
                    healthStatusService.getAndUpdateAllHostHealthStatusLive().map(healthStatusResponse -> {
                       if (!"UP".equalsIgnoreCase(healthStatusResponse.getStatus())) {
                           emailNotificationManager.sendNotification(EmailTemplateInfo.builder().toList(Set.of("support@company.example")).subject("[CRITICAL] :Server Down - " + healthStatusResponse.getHostName() + ", Last Seen In Mins : " + healthStatusResponse.getLastSeenInMins()).build());
                       }
                       return healthStatusResponse;
                    }).onErrorReturn(HealthStatusResponse.builder().status("ERROR").build()).subscribe();
                }
            }
            // Stamps this run with the current time and then recomputes the next run; only
            // non-expired, non-reminder schedules that threw nothing get here.
            scheduleModel.setLastRun(DateUtils.getCurrentTimeStamp());
            scheduleModel.updateNextRun();
        } catch (Exception e) {
            log.error("Unable to process schedule item : {}", scheduleModel, e);
        }
        return scheduleModel;
    }

    /**
     * Does nothing when the recurring info is empty; a NotFoundException thrown while parsing or
     * dispatching marks the schedule deleted, and the same model is always returned.
     */
    private ScheduleModel processItemRecurring(ScheduleModel scheduleModel) {
        try {
            if (StringUtils.isNotEmpty(scheduleModel.getRecurringInfo())) {
                // The parsed type decides the branch below; an unrecognised type returns early
                // through the default case.
                var itemRecurringInfo = jsonUtils.convert(scheduleModel.getRecurringInfo(), ScheduleModel.ItemRecurringInfo.class);
                switch (itemRecurringInfo.getType()) {
                    case PROJECT: {
                        // Maps the duplicated project so that each listed child item id is passed
                        // to taskService.duplicate with the new project's id; a null child list is
                        // skipped.
                        projectService.duplicate(scheduleModel.getItemId()).map(projectResponse -> {
                            Optional.ofNullable(itemRecurringInfo.getChildItemsTobeRecurrent())
                                    .ifPresent(itemIds -> itemIds.forEach(itemId -> taskService.duplicate(projectResponse.getId(), itemId).subscribe()));
                            return projectResponse;
                        }).subscribe();
                        break;
                    }
                    case TASK: {
                        // Maps the duplicated task so that each listed child item id is passed to
                        // taskActivityService.duplicate with the new task's id; a null child list
                        // is skipped.
                        taskService.duplicate(scheduleModel.getItemId()).map(taskResponse -> {
                            Optional.ofNullable(itemRecurringInfo.getChildItemsTobeRecurrent())
                                    .ifPresent(itemIds -> itemIds.forEach(itemId -> taskActivityService.duplicate(taskResponse.getId(), itemId).subscribe()));
                            return taskResponse;
                        }).subscribe();
                        break;
                    }
                    case TASK_ACTIVITY:
                        taskActivityService.duplicate(scheduleModel.getItemId()).subscribe();
                        break;
                    default:
                        return scheduleModel;
                }
            }
        } catch (NotFoundException e) {
            scheduleModel.markDeleted();
        }
        return scheduleModel;
    }
}
