/*
 * Checks the attendance report as JSON rows and as an xlsx download, refusal of an unknown report
 * type, and an invoice document with its lines. Report tests seed a fresh team whose attendance
 * gives four rows within RANGE.
 */
package com.fs.ps;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ReportTest extends ApiTest {

    /**
     * Both bounds sit at 10:00, yet marks at 08:00 on the first day and 18:00 on the last are
     * expected, so the four rows rely on the report counting whole days.
     */
    private static final String RANGE = "startDate=2026-12-01T10:00:00&endDate=2026-12-31T10:00:00";

    /** A team whose two employees each marked attendance on two days of December. */
    private String teamWithAttendance() {
        Long team = team();
        // Two employees times two days gives the four rows the tests expect.
        for (int employee = 0; employee < 2; employee++) {
            Long id = createEmployee(email(), team);
            for (String day : new String[] {"2026-12-01T08:00:00", "2026-12-31T18:00:00"}) {
                client.put().uri("/api/v1/employees/attendance/" + id + "?date=" + day).exchange().expectStatus().isOk();
            }
        }
        return "userTeamIds=" + team + "&" + RANGE;
    }

    @Test
    void viewsAttendanceOfTeamOrOfGivenEmployees() {
        String query = teamWithAttendance();
        Map<?, ?> body = client.get().uri("/report/view/attendance/key?" + query).exchange().expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody();
        // Rows are maps keyed by column name in snake case, such as first_name and employee_id.
        java.util.List<Map<?, ?>> rows = (java.util.List<Map<?, ?>>) body.get("payload");
        assertEquals(4, rows.size());
        assertEquals("Ann", rows.get(0).get("first_name"));
        // Adding employeeIds narrows the team's rows to one employee's two days.
        client.get().uri("/report/view/attendance/key?" + query + "&employeeIds=" + rows.get(0).get("employee_id")).exchange()
                .expectBody().jsonPath("$.payload.length()").isEqualTo(2);
    }

    @Test
    void downloadsTheSameRowsAsXlsx() throws Exception {
        byte[] xlsx = client.get().uri("/report/download/attendance/key?" + teamWithAttendance()).exchange().expectStatus().isOk()
                .expectHeader().valueEquals("Content-Disposition", "attachment; filename=Report_attendance_2026-12-01_2026-12-31.xlsx")
                .expectBody(byte[].class).returnResult().getResponseBody();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based, so 4 means a header row plus four data rows; the header
            // names column index 2 first_name.
            assertEquals(4, sheet.getLastRowNum());
            assertEquals("first_name", sheet.getRow(0).getCell(2).getStringCellValue());
            assertEquals("Ann", sheet.getRow(1).getCell(2).getStringCellValue());
        }
    }

    @Test
    void unknownReportTypeIsRefused() {
        client.get().uri("/report/view/payroll/key?userTeamIds=1&" + RANGE).exchange().expectStatus().isBadRequest()
                .expectBody().jsonPath("$.errorCode").isEqualTo("REPORT_TYPE_NOT_SUPPORTED");
    }

    @Test
    void invoiceWithLinesOrNotFound() {
        // The invoice and its one line are inserted directly; the line amount of 1 times 150
        // equals the invoice total.
        Long invoice = sqlLong("insert into invoice (invoice_number, customer_name, total) values ('INV-1', 'Acme', 150) returning id");
        db.sql("insert into invoice_line (invoice_id, description, quantity, unit_price, amount) values (" + invoice
                + ", 'Consulting', 1, 150, 150)").then().block();
        client.get().uri("/docs/invoice/" + invoice).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$.payload.invoice_number").isEqualTo("INV-1")
                .jsonPath("$.payload.lines[0].description").isEqualTo("Consulting");
        client.get().uri("/docs/invoice/0").exchange().expectStatus().isNotFound();
    }
}
