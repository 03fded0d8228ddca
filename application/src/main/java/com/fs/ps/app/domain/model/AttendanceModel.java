/*
 * Row of attendance: one mark by an employee for a user team at markTime, queried by time range in
 * AttendanceRepository.
 */
package com.fs.ps.app.domain.model;

import java.sql.Timestamp;

import lombok.Data;

import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Table("attendance")
public class AttendanceModel {

    @Id
    private Long id;
    private Long employeeId;
    private Long userTeamId;
    private Timestamp markTime;
}
