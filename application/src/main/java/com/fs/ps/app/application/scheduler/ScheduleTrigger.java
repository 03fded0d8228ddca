/*
 * Runs the due-schedule pass on a timer: every schedule is read, filtered to the enabled ones that
 * are due, processed, and each non-null result is saved before the next one is handled.
 */
package com.fs.ps.app.application.scheduler;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.util.DateUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

/**
 * Hands each enabled schedule whose next run is due to SchedulingService, and keeps what it gives back.
 */
@Component
@EnableScheduling
public class ScheduleTrigger {

    @Autowired
    private IScheduleService scheduleService;

    @Autowired
    private SchedulingService schedulingService;

    /**
     * A fixed delay counts from the end of the previous pass, and blockLast keeps the pass open
     * until the last save, so passes do not overlap.
     */
    @Scheduled(fixedDelayString = "${scheduler.intervalMs}")
    public void runDueSchedules() {
        // A NotFoundException from the lookup means there are no schedules, and a next run equal
        // to now counts as due.
        scheduleService.getAllSchedules()
                .onErrorResume(NotFoundException.class, e -> Flux.empty())
                .filter(schedule -> Boolean.TRUE.equals(schedule.getEnabled()) && schedule.getNextRun() != null
                        && !schedule.getNextRun().after(DateUtils.getCurrentTimeStamp()))
                .mapNotNull(schedulingService::process)
                .concatMap(scheduleService::save)
                .blockLast();
    }
}
