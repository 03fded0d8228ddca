/*
 * Runs a Salesforce schedule twice over the same won opportunities: the first run must store three
 * purchase orders for a fresh team, PO-1004 with its amount among them, and the second run must
 * add none.
 */
package com.fs.ps;

import com.fs.ps.app.application.services.port.IScheduleService;
import com.fs.ps.app.application.services.request.project.ScheduleRequest;
import com.fs.ps.app.domain.model.ScheduleModel.ScheduleType;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SalesforceTest extends ApiTest {

    @Autowired
    IScheduleService scheduleService;

    @Test
    void dueScheduleStoresWonOpportunitiesChangedSinceLastRunOnce() throws InterruptedException {
        // stubs/salesforce-records.csv holds three won opportunities changed after 2026-06-18 14:39, the first of them
        // at 14:40, within the hour before the last run
        db.sql("delete from purchase_order where salesforce_id like '0065g00000AbCdE%'").then().block();
        Long team = team();
        Long id = scheduleService.create(ScheduleRequest.builder().scheduleType(ScheduleType.SALESFORCE).userTeamId(team)
                .cronExpression("0 0 0 1 1 *").enabled(true).build()).block().getId();
        // Puts next_run a minute in the past so the schedule is due at once despite its yearly
        // cron, and sets last_run back to the same time before each run.
        String rerun = "update schedule set last_run = '2026-06-18 15:39:00', next_run = localtimestamp - interval '1 minute' where id = " + id;
        String stored = "select count(*) from purchase_order where user_team_id = " + team;
        db.sql(rerun).then().block();
        await(() -> sqlLong(stored) == 3);
        assertEquals(1, sqlLong(stored + " and po_number = 'PO-1004' and amount = 33750.50"));
        db.sql(rerun).then().block();
        // A last_run past 15:39 shows the second run has happened; the one-second sleep gives late
        // writes time to appear before the recount.
        await(() -> sqlLong("select count(*) from schedule where last_run > '2026-06-18 15:39:00' and id = " + id) == 1);
        Thread.sleep(1000);
        assertEquals(3, sqlLong(stored));
    }
}
