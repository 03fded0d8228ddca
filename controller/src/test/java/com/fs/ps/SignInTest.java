/*
 * Exercises employee sign-in through the employee service and HTTP endpoints: one-time activation
 * of a password, login with a password or a Microsoft ID token, locking after failed attempts,
 * refused app login, token refresh and password change. Most cases start from activated and then
 * call login, which blocks on the service, or loginError, which expects a SecurityException and
 * returns its code.
 */
package com.fs.ps;

import com.fs.ps.app.application.services.port.IEmployeeService;
import com.fs.ps.app.application.services.request.user.AccountActivationRequest;
import com.fs.ps.app.application.services.request.user.AuthRequest;
import com.fs.ps.app.application.services.request.user.ChangePasswordRequest;
import com.fs.ps.app.application.services.request.user.UpdatePasswordRequest;
import com.fs.ps.app.application.services.response.user.AuthResponse;
import com.fs.ps.app.common.exception.BaseException.ErrorCode;
import com.fs.ps.app.common.exception.SecurityException;
import com.fs.ps.app.common.security.hasher.PasswordEncoder;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SignInTest extends ApiTest {

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private PasswordEncoder passwordEncoder;

    /**
     * identifier(id) is the identifier that validateAccountActivation accepts for that employee,
     * and it is sent together with the matching id and e-mail.
     */
    private ChangePasswordRequest changePassword(Long id, String email, String password) {
        return ChangePasswordRequest.builder().employeeId(id).email(email).identifier(identifier(id)).password(password).build();
    }

    /** An employee created through the API whose password is set through the activation it was sent. */
    private Long activated(String email, String password) {
        Long id = createEmployee(email, team());
        assertTrue(employeeService.changePassword(changePassword(id, email, password)).block().isSuccess());
        return id;
    }

    private AuthResponse login(String email, String password, AuthRequest.LoginType type) {
        return employeeService.login(AuthRequest.builder().email(email).password(password).type(type).build()).block();
    }

    private ErrorCode loginError(String email, String password) {
        // Fails the test unless the FS login throws SecurityException, and hands back its error
        // code for the caller to compare.
        return assertThrows(SecurityException.class, () -> login(email, password, AuthRequest.LoginType.FS)).getErrorCode();
    }

    @Test
    void activationIdentifierSetsPasswordOnce() {
        String email = email();
        Long id = createEmployee(email, team());
        ChangePasswordRequest request = changePassword(id, email, "Secret-1");
        assertTrue(employeeService.validateAccountActivation(AccountActivationRequest.builder()
                .userId(id).identifier(request.getIdentifier()).build()).block().isSuccess());
        assertTrue(employeeService.changePassword(request).block().isSuccess());
        // Reusing the same identifier gives a failed result rather than an exception, so an
        // identifier sets the password only once.
        assertFalse(employeeService.changePassword(request).block().isSuccess());
        assertEquals(id, login(email, "Secret-1", AuthRequest.LoginType.FS).getEmployeeId());
        Map<String, Object> stored = db.sql("select password, hash_key from employee where id = :id").bind("id", id).fetch().one().block();
        // The stored password must not equal encryptString of the plain password under the row's
        // own hash_key.
        assertNotEquals(passwordEncoder.encryptString("Secret-1", (String) stored.get("hash_key")), stored.get("password"));
    }

    @Test
    void loginGivesTokensEmployeeAndAccessControlAndMarksAttendance() {
        String email = email();
        Long id = activated(email, "Secret-1");
        Long role = sqlLong("insert into user_role (name, access_config) values ('Admin', '{\"reports\":true}') returning id");
        // Assigns the role through a map from employee id to role id, so that login has an access
        // configuration to return.
        client.put().uri("/api/v1/employees/roles").bodyValue(Map.of("userRoles", Map.of(id, role))).exchange().expectStatus().isOk();
        AuthResponse auth = login(email, "Secret-1", AuthRequest.LoginType.FS);
        assertNotNull(auth.getAuthToken());
        assertNotNull(auth.getAuthRefreshToken());
        assertEquals(email, auth.getEmployee().getEmail());
        assertNotNull(auth.getEncryptedEmployee());
        assertNotNull(auth.getAccessControl());
        // Attendance is written after login returns, hence the wait; one row shows that this first
        // login marked it.
        await(() -> sqlLong("select count(*) from attendance where employee_id = " + id) == 1);
    }

    @Test
    void wrongPasswordsLockTheAccount() {
        String email = email();
        Long id = activated(email, "Secret-1");
        // Four failures in a row: a null password on the first try and a wrong one after that,
        // each raising login_attempt_count by one.
        for (int attempt = 1; attempt <= 4; attempt++) {
            assertEquals(ErrorCode.USER_INVALID_CREDENTIALS, loginError(email, attempt == 1 ? null : "wrong"));
            // Copied into a local because the lambda passed to await needs an effectively final
            // value.
            long count = attempt;
            await(() -> sqlLong("select login_attempt_count from employee where id = " + id) == count);
        }
        // After four failures even the right password is refused as locked.
        assertEquals(ErrorCode.USER_ACCOUNT_LOCKED, loginError(email, "Secret-1"));
    }

    @Test
    void appLoginDisabledRefusesPassword() {
        String email = email();
        Long id = activated(email, "Secret-1");
        // The flag is set directly in the table, and the right password is still refused.
        db.sql("update employee set app_login_disabled = true where id = " + id).then().block();
        assertEquals(ErrorCode.APP_LOGIN_DISABLED, loginError(email, "Secret-1"));
    }

    @Test
    void microsoftTokenOnlyForItsOwnEmail() throws Exception {
        String email = email();
        Long id = createEmployee(email, team());
        HttpClient http = HttpClient.newHttpClient();
        // Fetches an ID token for this e-mail from a local server on port 18092; MS login needs no
        // password to have been set.
        String token = http.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:18092/token?email=" + email)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
        assertEquals(id, login(email, token, AuthRequest.LoginType.MS).getEmployeeId());
        String other = email();
        createEmployee(other, team());
        // The same valid token is refused for another employee, so the token's e-mail must match
        // the login e-mail.
        assertThrows(SecurityException.class, () -> login(other, token, AuthRequest.LoginType.MS));
    }

    @Test
    void authRefreshGivesFreshTokens() {
        Long id = createEmployee(email(), team());
        // Refresh works for an employee that has never logged in or set a password.
        client.get().uri("/api/v1/employees/authrefresh/" + id).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload.authToken").isNotEmpty()
                .jsonPath("$.payload.authRefreshToken").isNotEmpty();
        // Id 0 gives 404 Not Found instead of tokens.
        client.get().uri("/api/v1/employees/authrefresh/0").exchange().expectStatus().isNotFound();
    }

    @Test
    void updatePasswordChecksCurrentPassword() {
        String email = email();
        activated(email, "Secret-1");
        // A wrong current password throws SecurityException instead of returning a failed result.
        assertThrows(SecurityException.class, () -> employeeService.updatePassword(UpdatePasswordRequest.builder()
                .email(email).currentPassword("wrong").newPassword("Secret-2").build()).block());
        assertTrue(employeeService.updatePassword(UpdatePasswordRequest.builder()
                .email(email).currentPassword("Secret-1").newPassword("Secret-2").build()).block().isSuccess());
        assertNotNull(login(email, "Secret-2", AuthRequest.LoginType.FS).getAuthToken());
    }
}
