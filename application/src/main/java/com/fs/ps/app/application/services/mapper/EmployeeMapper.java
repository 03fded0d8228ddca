/*
 * Converts employee requests to stored models and models to responses, and fetches the small team,
 * role and employee summaries that responses embed. Responses come in three widths, each built on
 * the narrower one with toBuilder: mapMinimum gives identity and name, mapBasic adds the active
 * flag and primary team, and map adds flags, dates, links and optional history. It also encrypts
 * either a response serialized to JSON or a role config, using the password encoder and the auth
 * token.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.common.security.hasher.PasswordEncoder;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.service.EmployeeRepositoryService;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class EmployeeMapper {

    @Autowired
    private DatabaseClient databaseClient;

    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;

    @Autowired
    private JsonUtils jsonUtils;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * A new employee starts active, not deleted, unlocked, with app login enabled and zero login
     * attempts; a request without appLoginDisabled keeps that false.
     */
    public EmployeeModel map(EmployeeRequest employeeRequest) {
        return map(EmployeeModel.builder().active(true).deleted(false).accountLocked(false)
                .appLoginDisabled(false).loginAttemptCount(0).build(), employeeRequest);
    }

    /** A copy of the model with the request's values on it; the model itself is left as it is. */
    public EmployeeModel map(EmployeeModel employeeModel, EmployeeRequest employeeRequest) {
        // Every listed field except appLoginDisabled is taken from the request even when it is
        // null, so a missing email or team in the request clears the stored one. Fields not
        // listed, such as the ID and the active, deleted and locked flags, come from the model.
        return employeeModel.toBuilder()
                .email(employeeRequest.getEmail())
                .firstName(employeeRequest.getFirstName())
                .lastName(employeeRequest.getLastName())
                .appLoginDisabled(Objects.requireNonNullElse(employeeRequest.getAppLoginDisabled(), employeeModel.getAppLoginDisabled()))
                .userTeamId(employeeRequest.getUserTeamId())
                .additionalUserTeamIds(employeeRequest.getAdditionalUserTeamIds())
                .managerId(employeeRequest.getManagerId())
                .lobHeadId(employeeRequest.getLobHeadId())
                .deptLeadId(employeeRequest.getDeptLeadId())
                .userAccessId(employeeRequest.getUserAccessId())
                .build();
    }

    public EmployeeResponse map(EmployeeModel employeeModel) {
        return map(employeeModel, false);
    }

    /**
     * Builds on mapBasic; the response's userRole holds the model's userAccessId, and history
     * stays null unless withHistory is true, which map(model) never passes.
     */
    public EmployeeResponse map(EmployeeModel employeeModel, boolean withHistory) {
        return mapBasic(employeeModel).toBuilder()
                .deleted(employeeModel.getDeleted())
                .accountLocked(employeeModel.getAccountLocked())
                .appLoginDisabled(employeeModel.getAppLoginDisabled())
                .lastLogin(DateUtils.toLocalDateTime(employeeModel.getLastLogin()))
                .exitDate(DateUtils.toLocalDateTime(employeeModel.getExitDate()))
                .additionalUserTeamIds(employeeModel.getAdditionalUserTeamIds())
                .managerId(employeeModel.getManagerId())
                .lobHeadId(employeeModel.getLobHeadId())
                .deptLeadId(employeeModel.getDeptLeadId())
                .userRole(employeeModel.getUserAccessId())
                .history(withHistory ? employeeModel.getHistory() : null)
                .build();
    }

    public EmployeeResponse mapBasic(EmployeeModel employeeModel) {
        return mapMinimum(employeeModel).toBuilder()
                .active(employeeModel.getActive())
                .userTeamId(employeeModel.getUserTeamId())
                .build();
    }

    /**
     * The narrowest form, also used for embedded employee summaries by mapEmployeeDetail.
     */
    public EmployeeResponse mapMinimum(EmployeeModel employeeModel) {
        return EmployeeResponse.builder()
                .id(employeeModel.getId())
                .email(employeeModel.getEmail())
                .firstName(employeeModel.getFirstName())
                .lastName(employeeModel.getLastName())
                .build();
    }

    /**
     * markDate is the mark time turned to text by DateUtils.toStringDate.
     */
    public EmployeeResponse.EmployeeAttendanceResponse mapAttendance(AttendanceModel attendanceModel) {
        return EmployeeResponse.EmployeeAttendanceResponse.builder()
                .id(attendanceModel.getId())
                .employeeId(attendanceModel.getEmployeeId())
                .userTeamId(attendanceModel.getUserTeamId())
                .markDate(DateUtils.toStringDate(attendanceModel.getMarkTime()))
                .build();
    }

    /**
     * A null ID yields empty with no query, and an unknown ID also yields empty. Each result holds
     * only id and name.
     */
    public Mono<Map<String, Object>> mapUserTeamDetail(Long userTeamId) {
        return Objects.isNull(userTeamId) ? Mono.empty()
                : databaseClient.sql("select id, name from user_team where id = :id").bind("id", userTeamId).fetch().one();
    }

    public Flux<Map<String, Object>> mapUserTeamDetails(List<Long> userTeamIds) {
        // A null list counts as empty. concatMap keeps the input order, and IDs with no team row,
        // or null IDs, are dropped, so the result can be shorter than the input.
        return Flux.fromIterable(Objects.requireNonNullElse(userTeamIds, List.<Long>of())).concatMap(this::mapUserTeamDetail);
    }

    public Mono<EmployeeResponse> mapEmployeeDetail(Long employeeId) {
        // A null ID gives empty without a lookup; a found employee is cut down to the minimum
        // response.
        return Objects.isNull(employeeId) ? Mono.empty() : employeeRepositoryService.findById(employeeId).map(this::mapMinimum);
    }

    /**
     * Same pattern as the team lookup, on user_role.
     */
    public Mono<Map<String, Object>> mapUserRoleDetail(Long userRoleId) {
        return Objects.isNull(userRoleId) ? Mono.empty()
                : databaseClient.sql("select id, name from user_role where id = :id").bind("id", userRoleId).fetch().one();
    }

    /**
     * The response is serialized with JsonUtils before encryption, so the caller receives one
     * string, produced by encryptString with the given auth token.
     */
    public String getEncryptedEmployee(EmployeeResponse employeeResponse, String authToken) {
        return passwordEncoder.encryptString(jsonUtils.convert(employeeResponse), authToken);
    }

    public String getEncryptedAccessControl(String roleConfig, String authToken) {
        return passwordEncoder.encryptString(roleConfig, authToken);
    }
}
