/*
 * Reactive queries for attendance marks in a time range, either for one employee or for any of
 * several teams.
 */
package com.fs.ps.app.domain.repository.r2dbc;

import com.fs.ps.app.domain.model.AttendanceModel;

import java.sql.Timestamp;
import java.util.List;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

import reactor.core.publisher.Flux;

public interface AttendanceRepository extends ReactiveCrudRepository<AttendanceModel, Long> {

    /**
     * Between is inclusive at both ends, so DateUtils.dayStart and dayEnd bound a whole day.
     */
    Flux<AttendanceModel> findByEmployeeIdAndMarkTimeBetween(Long employeeId, Timestamp start, Timestamp end);

    Flux<AttendanceModel> findByUserTeamIdInAndMarkTimeBetween(List<Long> userTeamIds, Timestamp start, Timestamp end);
}
