/*
 * Row of employee, holding identity, password hash data, account state, and team and reporting
 * links. The two counter methods change only the in-memory loginAttemptCount; it reaches the
 * database only when the model is saved.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("employee")
public class EmployeeModel {

    @Id
    private Long id;
    private String email;
    private String firstName;
    private String lastName;
    private String password;
    private String hashKey;
    private Boolean active;
    private Boolean deleted;
    private Boolean accountLocked;
    private Boolean appLoginDisabled;
    private Integer loginAttemptCount;
    private Timestamp lastLogin;
    private Timestamp exitDate;
    private Long userTeamId;
    private List<Long> additionalUserTeamIds;
    private Long managerId;
    private Long lobHeadId;
    private Long deptLeadId;
    private Long userAccessId;
    private String history;
    private Long createdBy;
    private Long modifiedBy;

    public void clearLoginFailureCount() {
        loginAttemptCount = 0;
    }

    /**
     * Treats a null count as zero, so a row with no count yet goes to 1 rather than throwing on
     * unboxing.
     */
    public void increaseLoginFailureCount() {
        loginAttemptCount = (loginAttemptCount == null ? 0 : loginAttemptCount) + 1;
    }
}
