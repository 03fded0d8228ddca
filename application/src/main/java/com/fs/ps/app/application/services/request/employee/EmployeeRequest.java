/*
 * Input for creating or updating an employee, with Bean Validation constraints on the fields a new
 * record needs.
 */
package com.fs.ps.app.application.services.request.employee;

import jakarta.validation.constraints.Email;
import jakarta.validation.constraints.NotBlank;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeRequest {

    private Long id;
    /**
     * Must be non-blank and a well-formed address once the request is validated.
     */
    @NotBlank
    @Email
    private String email;
    /**
     * Must not be blank; lastName has no constraint and may be left empty.
     */
    @NotBlank
    private String firstName;
    private String lastName;
    private Boolean appLoginDisabled;
    private Long userTeamId;
    private List<Long> additionalUserTeamIds;
    private Long managerId;
    private Long lobHeadId;
    private Long deptLeadId;
    private Long userAccessId;
    private Long createdBy;
    private Long modifiedBy;
    private LocalDateTime effectiveDate;
}
