/*
 * Maps schedules between request, stored model and response. Recurring info travels as JSON text
 * in the model through JsonUtils, and dates convert through DateUtils. The merge overload builds a
 * fresh model from the request, fills its null fields from the stored model via BaseMapper.map,
 * then recomputes the next run.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.application.services.response.project.ScheduleResponse;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScheduleMapper extends BaseMapper {

    @Autowired
    private JsonUtils jsonUtils;

    /**
     * A new schedule is enabled unless the request says otherwise and is never deleted; last run
     * and next run are left unset here.
     */
    public ScheduleModel map(ScheduleRequest scheduleRequest) {
        return ScheduleModel.builder()
                .id(scheduleRequest.getId())
                .scheduleType(scheduleRequest.getScheduleType())
                .itemId(scheduleRequest.getItemId())
                .userTeamId(scheduleRequest.getUserTeamId())
                .recurringInfo(jsonUtils.convert(scheduleRequest.getRecurringInfo()))
                .cronExpression(scheduleRequest.getCronExpression())
                .endDate(DateUtils.toTimeStamp(scheduleRequest.getEndDate()))
                .enabled(Objects.requireNonNullElse(scheduleRequest.getEnabled(), true))
                .deleted(false)
                .build();
    }

    /** The request's values, and the stored ones where the request has none. */
    public ScheduleModel map(ScheduleRequest scheduleRequest, ScheduleModel scheduleModel) {
        // The inner map already sets enabled to true when the request omits it, so the fill step
        // cannot bring the stored value back; the next line does. Example: request enabled null
        // and stored false give true from the inner map, and false as the result.
        ScheduleModel mergedModel = map(map(scheduleRequest), scheduleModel);
        mergedModel.setEnabled(Objects.requireNonNullElse(scheduleRequest.getEnabled(), scheduleModel.getEnabled()));
        // Runs after the merge, so a changed cron expression, recurring info or end date drives
        // the new next run.
        mergedModel.updateNextRun();
        return mergedModel;
    }

    public ScheduleResponse map(ScheduleModel scheduleModel) {
        return ScheduleResponse.builder()
                .id(scheduleModel.getId())
                .scheduleType(scheduleModel.getScheduleType())
                .itemId(scheduleModel.getItemId())
                .userTeamId(scheduleModel.getUserTeamId())
                .recurringInfo(jsonUtils.convert(scheduleModel.getRecurringInfo(), ScheduleModel.ItemRecurringInfo.class))
                .cronExpression(scheduleModel.getCronExpression())
                .endDate(DateUtils.toLocalDateTime(scheduleModel.getEndDate()))
                .lastRun(DateUtils.toLocalDateTime(scheduleModel.getLastRun()))
                .nextRun(DateUtils.toLocalDateTime(scheduleModel.getNextRun()))
                .enabled(scheduleModel.getEnabled())
                .build();
    }
}
