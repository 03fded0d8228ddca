/*
 * Row of accounts_activation: an employee's activation key and identifier pair, with an expired
 * flag.
 */
package com.fs.ps.app.domain.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Table("accounts_activation")
public class AccountsActivationModel {

    @Id
    private Long id;
    private Long employeeId;
    private String identifier;
    private String key;
    /**
     * Primitive, so a built or fresh instance starts as not expired.
     */
    private boolean expired;
}
