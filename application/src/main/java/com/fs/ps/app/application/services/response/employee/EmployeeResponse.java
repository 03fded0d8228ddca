/*
 * Employee data sent to clients; unlike EmployeeModel it carries no password or hash key, and
 * fields left null are left out of the JSON. Related people nest as EmployeeResponse, and
 * toBuilder lets a copy be altered without changing the original.
 */
package com.fs.ps.app.application.services.response.employee;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmployeeResponse {

    private Long id;
    private String email;
    private String firstName;
    private String lastName;
    private Boolean active;
    private Boolean deleted;
    private Boolean accountLocked;
    private Boolean appLoginDisabled;
    private LocalDateTime lastLogin;
    private LocalDateTime exitDate;
    private Long userTeamId;
    private List<Long> additionalUserTeamIds;
    private Long managerId;
    private Long lobHeadId;
    private Long deptLeadId;
    private Long userRole;
    private String history;
    private Map<String, Object> defaultUserTeamDetails;
    private List<Map<String, Object>> additionalUserTeamDetails;
    /**
     * Nested with this same type, so each level can hold its own details in turn; NON_NULL keeps
     * unset levels out of the output.
     */
    private EmployeeResponse managerDetails;
    private EmployeeResponse lobHeadDetails;
    private EmployeeResponse departmentLeadDetails;
    private Map<String, Object> userAccessDetails;

    /**
     * Response with a bare success flag, false unless set.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EmployeeSuccessResponse {

        private boolean success;
    }

    /**
     * One attendance entry; markDate is a string here, while AttendanceModel keeps a Timestamp
     * markTime.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EmployeeAttendanceResponse {

        private Long id;
        private Long employeeId;
        private Long userTeamId;
        private String markDate;
    }
}
