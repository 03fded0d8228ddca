/*
 * Reactive contract for employee accounts: login and token refresh, account activation, password
 * changes, creating, updating and listing employees, flag changes on employees, and marking,
 * deleting and reading attendance. Single results come back as Mono, collections as Flux.
 */
package com.fs.ps.app.application.services.port;

import com.fs.ps.app.application.services.request.employee.EmployeeRequest;
import com.fs.ps.app.application.services.request.employee.EmployeeRolesRequest;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.GeneralResponse;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse;
import com.fs.ps.app.application.services.response.user.AuthResponse;
import com.fs.ps.app.domain.model.AccountsActivationModel;

import java.time.LocalDateTime;
import java.util.List;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface IEmployeeService {

    Mono<AuthResponse> login(AuthRequest authRequest);

    /**
     * authRefresh takes only a user ID, not a refresh token.
     */
    Mono<AuthResponse> authRefresh(Long userId);

    Mono<GeneralResponse> initiateAccountActivation(AccountActivationRequest accountActivationRequest);

    Mono<GeneralResponse> validateAccountActivation(AccountActivationRequest accountActivationRequest);

    Mono<GeneralResponse> changePassword(ChangePasswordRequest changePasswordRequest);

    Mono<GeneralResponse> updatePassword(UpdatePasswordRequest updatePasswordRequest);

    /**
     * create returns an untyped Object, unlike update, so callers get no typed result.
     */
    Mono<Object> create(EmployeeRequest employeeRequest);

    Mono<EmployeeResponse> update(EmployeeRequest employeeRequest);

    Flux<EmployeeResponse> updateEmployeesRole(EmployeeRolesRequest employeeRolesRequest);

    /**
     * The four flag changes below each take an employee ID and one value, and all answer with the
     * shared success response.
     */
    Mono<EmployeeResponse.EmployeeSuccessResponse> delete(Long id, Boolean isDelete);

    Mono<EmployeeResponse.EmployeeSuccessResponse> active(Long id, Boolean isActive);

    Mono<EmployeeResponse.EmployeeSuccessResponse> updateExitDate(Long id, LocalDateTime dateTime);

    Mono<EmployeeResponse.EmployeeSuccessResponse> unlock(Long id, Boolean isUnlock);

    Mono<EmployeeResponse.EmployeeSuccessResponse> remove(Long id);

    /**
     * Team IDs arrive here as strings, while the attendance overload takes them as Long values.
     */
    Flux<EmployeeResponse> list(List<String> userTeamIds);

    /**
     * listAll comes with and without an active flag.
     */
    Flux<EmployeeResponse> listAll(Boolean isActive);

    Flux<EmployeeResponse> listAll();

    Mono<EmployeeResponse> getEmployeeDetails(Long id);

    Mono<EmployeeResponse> info(Long id);

    Mono<AccountsActivationModel> save(AccountsActivationModel accountsActivationModel);

    Mono<EmployeeResponse.EmployeeAttendanceResponse> markAttendance(Long employeeId, LocalDateTime date);

    Mono<EmployeeResponse.EmployeeSuccessResponse> deleteAttendance(Long id);

    /**
     * Attendance over a date range, either for one employee or for a set of teams.
     */
    Flux<EmployeeResponse.EmployeeAttendanceResponse> attendance(Long employeeId, LocalDateTime startDate, LocalDateTime endDate);

    Flux<EmployeeResponse.EmployeeAttendanceResponse> attendance(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate);
}
