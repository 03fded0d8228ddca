/*
 * Puts the employee, attendance and account-activation repositories behind one Spring service.
 * Each method passes its arguments to one repository call and returns that call's Mono or Flux
 * unchanged, so nothing runs until a caller subscribes. The service keeps no state beyond the
 * three injected repositories.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.domain.model.AccountsActivationModel;
import com.fs.ps.app.domain.model.AttendanceModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.r2dbc.AccountsActivationRepository;
import com.fs.ps.app.domain.repository.r2dbc.AttendanceRepository;
import com.fs.ps.app.domain.repository.r2dbc.EmployeeRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Service
public class EmployeeRepositoryService {

    @Autowired
    private EmployeeRepository employeeRepository;

    @Autowired
    private AttendanceRepository attendanceRepository;

    @Autowired
    private AccountsActivationRepository accountsActivationRepository;

    public Mono<EmployeeModel> findEmployeeByEmail(String email) {
        return employeeRepository.findByEmail(email);
    }

    public Mono<EmployeeModel> findById(Long id) {
        return employeeRepository.findById(id);
    }

    public Flux<EmployeeModel> findEmployeeByTeamIds(List<String> userTeamIds) {
        // Each string is parsed with Long.valueOf, so ["3", "7"] becomes [3, 7]; a non-numeric
        // entry throws NumberFormatException as soon as this method is called, before any query
        // exists.
        return employeeRepository.findByUserTeamIdIn(userTeamIds.stream().map(Long::valueOf).toList());
    }

    public Flux<EmployeeModel> findAllActiveEmployees(Boolean isActive) {
        // A derived query on the active column, so only rows whose flag equals isActive come back.
        return employeeRepository.findByActive(isActive);
    }

    public Flux<EmployeeModel> findAllEmployees() {
        return employeeRepository.findAll();
    }

    public Flux<EmployeeModel> findAllEmployees(List<Long> ids) {
        // Ids that have no row are skipped rather than failing, so the Flux may hold fewer
        // elements than the list.
        return employeeRepository.findAllById(ids);
    }

    public Mono<EmployeeModel> save(EmployeeModel employeeModel) {
        return employeeRepository.save(employeeModel);
    }

    public Mono<Void> deleteEmployeeById(Long id) {
        return employeeRepository.deleteById(id);
    }

    /**
     * The overload is chosen at compile time by the argument's type, which picks the repository
     * that stores it.
     */
    public Mono<AttendanceModel> save(AttendanceModel attendanceModel) {
        return attendanceRepository.save(attendanceModel);
    }

    public Flux<AttendanceModel> findAttendance(Long employeeId, LocalDateTime start, LocalDateTime end) {
        // Both bounds pass through DateUtils.toTimeStamp before the derived MarkTimeBetween query,
        // as in the team overload below.
        return attendanceRepository.findByEmployeeIdAndMarkTimeBetween(employeeId, DateUtils.toTimeStamp(start), DateUtils.toTimeStamp(end));
    }

    public Flux<AttendanceModel> findAttendance(List<Long> userTeamIds, LocalDateTime start, LocalDateTime end) {
        return attendanceRepository.findByUserTeamIdInAndMarkTimeBetween(userTeamIds, DateUtils.toTimeStamp(start), DateUtils.toTimeStamp(end));
    }

    public Mono<Void> deleteAttendanceById(Long id) {
        return attendanceRepository.deleteById(id);
    }

    public Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel) {
        return accountsActivationRepository.save(accountsActivationModel);
    }

    public Mono<AccountsActivationModel> getAccountActivationModel(Long userId, String identifier) {
        // findFirst yields at most one row even if several match, and an empty Mono when none
        // does.
        return accountsActivationRepository.findFirstByEmployeeIdAndIdentifier(userId, identifier);
    }

    public Mono<Void> deleteAccountActivationModel(String identifier) {
        // Deletes every activation with this identifier, whatever employee it belongs to.
        return accountsActivationRepository.deleteByIdentifier(identifier);
    }
}
