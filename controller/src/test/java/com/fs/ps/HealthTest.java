/*
 * Checks host health over HTTP, with old-host upserted as UP two hours ago before each test, while
 * test-host is the name set by app.hostName in ApiTest.
 */
package com.fs.ps;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HealthTest extends ApiTest {

    @BeforeEach
    void hostSeenTwoHoursAgo() {
        hostLastSeenHoursAgo("old-host", 2);
    }

    @Test
    void liveStatusIsWorkedOutFromLastSeen() {
        client.get().uri("/health/status/live").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload[?(@.hostName == 'test-host')].status").isEqualTo("UP")
                .jsonPath("$.payload[?(@.hostName == 'old-host')].status").isEqualTo("DOWN")
                .jsonPath("$.payload[?(@.hostName == 'old-host')].lastSeenInMins").isEqualTo(120);
    }

    @Test
    void statusListsWhatIsStored() {
        client.get().uri("/health/status").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload[?(@.hostName == 'old-host')].status").isEqualTo("UP");
        // The live call stores the status it works out, so the stored UP turns DOWN after it; the
        // reset before each test keeps test order from mattering.
        client.get().uri("/health/status/live").exchange();
        client.get().uri("/health/status").exchange().expectBody()
                .jsonPath("$.payload[?(@.hostName == 'old-host')].status").isEqualTo("DOWN");
    }
}
