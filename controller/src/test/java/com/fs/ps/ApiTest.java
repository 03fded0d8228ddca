/*
 * Shared base of the API tests: it boots the whole application, starts two helper programs and a
 * GreenMail SMTP server, and offers helpers that seed and read rows with DatabaseClient and call
 * the API through WebTestClient. The mail port 3125 and the two ports in the properties must match
 * the ports used below. No helper deletes rows, so tests keep apart by making their own team and
 * random address.
 */
package com.fs.ps;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.test.web.reactive.server.WebTestClient;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The program as it starts, on a random port against PostgreSQL, with GreenMail as SMTP server and the
 * Salesforce and sign-in stand-ins of stubs/ started once for all tests.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.mail.port=3125", "app.hostName=test-host", "scheduler.intervalMs=300",
        "salesforce.baseUrl=http://127.0.0.1:18091", "ad.jwksUrl=http://127.0.0.1:18092/discovery/v2.0/keys"})
abstract class ApiTest {

    // With per-method lifecycle off, one server serves the whole class and keeps received mail
    // across tests, which is why mail checks filter by address or skip earlier messages.
    @RegisterExtension
    static final GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(3125, "127.0.0.1", "smtp"))
            .withPerMethodLifecycle(false);

    static {
        // Runs once when the class is initialised, before any test instance exists; a failure here
        // surfaces as ExceptionInInitializerError.
        start("SalesforceStub.java", "18091", "../stubs/salesforce-records.csv");
        start("AdSignInStub.java", "18092");
    }

    @Autowired
    WebTestClient client;

    @Autowired
    DatabaseClient db;

    private static void start(String stub, String port, String... args) {
        try {
            // java runs the .java file straight from source with its port and any extra arguments,
            // and inheritIO sends the program's output to the test console.
            Process process = new ProcessBuilder(concat(new String[] {"java", "../stubs/" + stub, port}, args)).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            await(() -> {
                // A TCP connect that succeeds means the program is listening; the socket is closed
                // at once.
                try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] concat(String[] first, String[] second) {
        String[] all = java.util.Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    static void await(BooleanSupplier condition) {
        // Polls every 100 ms for up to 20 seconds; the condition is checked before each sleep, so
        // a true first answer returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "condition not met in time");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String email() {
        // A random local part keeps each address unique across tests sharing one database.
        return UUID.randomUUID() + "@company.example";
    }

    Long team() {
        return sqlLong("insert into user_team (name) values ('Team') returning id");
    }

    Long sqlLong(String sql) {
        // one() fails if the query yields more than one row, and block waits for the result.
        return db.sql(sql).map(row -> row.get(0, Long.class)).one().block();
    }

    /** The identifier of the account activation that was stored for the employee. */
    String identifier(Long employeeId) {
        return db.sql("select identifier from accounts_activation where employee_id = :id").bind("id", employeeId)
                .map(row -> row.get(0, String.class)).one().block();
    }

    void hostLastSeenHoursAgo(String host, int hours) {
        // The upsert resets status to UP and last_seen to the given hours before now, so repeating
        // it restarts from a known state; two hours gives the 120 minutes HealthTest expects.
        db.sql("insert into host_health (host_name, status, last_seen) values (:host, 'UP', localtimestamp - make_interval(hours => :hours)) "
                + "on conflict (host_name) do update set status = 'UP', last_seen = excluded.last_seen")
                .bind("host", host).bind("hours", hours).then().block();
    }

    static String subject(MimeMessage mail) {
        try {
            return mail.getSubject();
        } catch (MessagingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates an employee through the API and gives its id. */
    Long createEmployee(String email, Long teamId) {
        Map<?, ?> body = client.post().uri("/api/v1/employees")
                .bodyValue(Map.of("email", email, "firstName", "Ann", "userTeamId", teamId))
                .exchange().expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody();
        // The id is read as Number because JSON numbers decoded into a Map may be Integer or Long.
        return ((Number) ((Map<?, ?>) body.get("payload")).get("id")).longValue();
    }
}
