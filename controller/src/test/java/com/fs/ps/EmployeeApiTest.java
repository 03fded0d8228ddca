/*
 * Drives the employee endpoints over HTTP and checks responses by JSON path: creation and
 * duplicate refusal, update history, listing by team and active flag, related details, soft and
 * hard delete, exit date and locking, daily attendance and image names. Each test makes its own
 * employees, and list checks use filter expressions because other tests' rows share the database.
 */
package com.fs.ps;

import java.util.Map;

import org.junit.jupiter.api.Test;

class EmployeeApiTest extends ApiTest {

    private static final String EMPLOYEES = "/api/v1/employees";

    @Test
    void createRefusesSameEmailTwiceAndEmptyEmail() {
        String email = email();
        createEmployee(email, team());
        // The second create leaves out userTeamId; a 400 with EMPLOYEE_ALREADY_EXIST is the shape
        // ExceptionHandler gives a BaseException.
        client.post().uri(EMPLOYEES).bodyValue(Map.of("email", email, "firstName", "Ann")).exchange()
                .expectStatus().isBadRequest().expectBody().jsonPath("$.errorCode").isEqualTo("EMPLOYEE_ALREADY_EXIST");
        client.post().uri(EMPLOYEES).bodyValue(Map.of("email", "", "firstName", "Ann")).exchange()
                .expectStatus().isBadRequest();
    }

    @Test
    void updateKeepsOldValuesInHistory() {
        String email = email();
        Long team = team();
        Long id = createEmployee(email, team);
        // The update changes firstName from Ann to Bea and sets a lastName the created employee
        // did not have.
        client.put().uri(EMPLOYEES).bodyValue(Map.of("id", id, "email", email, "firstName", "Bea", "lastName", "Lee", "userTeamId", team)).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.payload.firstName").isEqualTo("Bea");
        client.get().uri(EMPLOYEES + "/" + id).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload.lastName").isEqualTo("Lee")
                .jsonPath("$.payload.history").value(history -> org.junit.jupiter.api.Assertions.assertTrue(
                        history.toString().contains("\"firstName\":\"Ann\"") && history.toString().contains("\"lastName\":null"), history.toString()));
    }

    @Test
    void listsByTeamsAndByActiveFlag() {
        Long team = team();
        String email = email();
        Long id = createEmployee(email, team);
        // The team is new, so its only member is this employee and payload[0] is safe; Team is the
        // name ApiTest.team inserts.
        client.get().uri(EMPLOYEES + "?userTeamIds=" + team).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload[0].email").isEqualTo(email)
                .jsonPath("$.payload[0].defaultUserTeamDetails.name").isEqualTo("Team");
        client.get().uri(EMPLOYEES + "/all/true").exchange().expectBody().jsonPath("$.payload[?(@.email == '" + email + "')]").exists();
        // Setting the active flag to false moves the employee from the true list to the false
        // list.
        client.put().uri(EMPLOYEES + "/" + id + "/false").exchange().expectBody().jsonPath("$.payload.success").isEqualTo(true);
        client.get().uri(EMPLOYEES + "/all/false").exchange().expectBody().jsonPath("$.payload[?(@.email == '" + email + "')]").exists();
        client.get().uri(EMPLOYEES + "/all/true").exchange().expectBody().jsonPath("$.payload[?(@.email == '" + email + "')]").doesNotExist();
    }

    @Test
    void infoCarriesTeamManagerAndRoleDetails() {
        Long team = team();
        String managerEmail = email();
        Long managerId = createEmployee(managerEmail, team);
        // The role row is inserted directly with an empty JSON access configuration.
        Long role = sqlLong("insert into user_role (name, access_config) values ('Manager', '{}') returning id");
        String email = email();
        Long id = createEmployee(email, team);
        client.put().uri(EMPLOYEES).bodyValue(Map.of("id", id, "email", email, "firstName", "Ann", "userTeamId", team, "managerId", managerId))
                .exchange().expectStatus().isOk();
        client.put().uri(EMPLOYEES + "/roles").bodyValue(Map.of("userRoles", Map.of(id, role))).exchange().expectStatus().isOk();
        client.get().uri(EMPLOYEES + "/" + id).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload.defaultUserTeamDetails.id").isEqualTo(team.intValue())
                .jsonPath("$.payload.managerDetails.email").isEqualTo(managerEmail)
                .jsonPath("$.payload.userAccessDetails.name").isEqualTo("Manager");
        String withoutTeam = email();
        // With userTeamId -1 both create and info must still answer 200.
        client.get().uri(EMPLOYEES + "/" + createEmployee(withoutTeam, -1L)).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload.email").isEqualTo(withoutTeam);
    }

    @Test
    void deleteFlagsThenRemoveDrops() {
        Long id = createEmployee(email(), team());
        // The true flag only marks the employee deleted; the GET after still finds it.
        client.delete().uri(EMPLOYEES + "/" + id + "/true").exchange().expectStatus().isOk();
        client.get().uri(EMPLOYEES + "/" + id).exchange().expectBody().jsonPath("$.payload.deleted").isEqualTo(true);
        client.delete().uri(EMPLOYEES + "/" + id).exchange().expectStatus().isOk();
        // Removing drops the row, and the next GET expects 404, the status ExceptionHandler gives
        // a NotFoundException.
        client.get().uri(EMPLOYEES + "/" + id).exchange().expectStatus().isNotFound();
    }

    @Test
    void setsExitDateAndLocksAndUnlocks() {
        Long id = createEmployee(email(), team());
        // The exit date is sent with zero milliseconds and expected back without them.
        client.put().uri(EMPLOYEES + "/" + id + "/exit?exitDate=2026-12-31T17:30:00.000").exchange().expectStatus().isOk();
        // Unlocking with false leaves the account locked, so accountLocked reads true; true clears
        // it below.
        client.put().uri(EMPLOYEES + "/unlock/" + id + "/false").exchange().expectStatus().isOk();
        client.get().uri(EMPLOYEES + "/" + id).exchange().expectBody()
                .jsonPath("$.payload.exitDate").isEqualTo("2026-12-31T17:30:00")
                .jsonPath("$.payload.accountLocked").isEqualTo(true);
        client.put().uri(EMPLOYEES + "/unlock/" + id + "/true").exchange().expectStatus().isOk();
        client.get().uri(EMPLOYEES + "/" + id).exchange().expectBody().jsonPath("$.payload.accountLocked").isEqualTo(false);
    }

    @Test
    void marksAttendanceOncePerDayAndDeletesIt() {
        Long team = team();
        Long id = createEmployee(email(), team);
        String range = "startDate=2026-12-01T00:00:00&endDate=2026-12-31T00:00:00";
        // Two marks on one day, at 09:00 and 17:00, must give the same attendance id, so
        // attendance is kept once per day.
        Map<?, ?> first = client.put().uri(EMPLOYEES + "/attendance/" + id + "?date=2026-12-02T09:00:00").exchange()
                .expectStatus().isOk().expectBody(Map.class).returnResult().getResponseBody();
        Object attendanceId = ((Map<?, ?>) first.get("payload")).get("id");
        client.put().uri(EMPLOYEES + "/attendance/" + id + "?date=2026-12-02T17:00:00").exchange()
                .expectBody().jsonPath("$.payload.id").isEqualTo(attendanceId);
        client.get().uri(EMPLOYEES + "/attendance/" + id + "?" + range).exchange().expectBody()
                .jsonPath("$.payload.length()").isEqualTo(1);
        client.get().uri(EMPLOYEES + "/attendance?userTeamIds=" + team + "&" + range).exchange().expectBody()
                .jsonPath("$.payload[0].employeeId").isEqualTo(id.intValue())
                .jsonPath("$.payload[0].markDate").exists();
        // Deletion uses the attendance id from the first mark, after which the employee's range is
        // empty.
        client.delete().uri(EMPLOYEES + "/attendance/" + attendanceId).exchange().expectStatus().isOk();
        client.get().uri(EMPLOYEES + "/attendance/" + id + "?" + range).exchange().expectBody()
                .jsonPath("$.payload.length()").isEqualTo(0);
    }

    @Test
    void imageEchoesNameWithExtension() {
        // The dot and extension in the path must survive into the echoed name.
        client.get().uri(EMPLOYEES + "/image/photo.png").exchange().expectBody().jsonPath("$.payload").isEqualTo("photo.png");
    }
}
