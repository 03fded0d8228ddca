/*
 * Builds report data with one SQL query and can render it as an xlsx workbook stream. Only the
 * attendance type is accepted. exportXLS reuses getReportData and hands its rows to toXlsx, which
 * writes a header from the first row's column names and one text row per record.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IExportService;
import com.fs.ps.app.common.exception.ApplicationException;
import com.fs.ps.app.common.exception.BaseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class ExportService implements IExportService {

    /**
     * Joins employee to add names; between makes both ends of the range inclusive.
     */
    private static final String ATTENDANCE = "select a.id, a.employee_id, e.first_name, e.last_name, a.user_team_id, a.mark_time "
            + "from attendance a join employee e on e.id = a.employee_id "
            + "where a.user_team_id in (:userTeamIds) and a.mark_time between :start and :end";

    @Autowired
    private DatabaseClient databaseClient;

    /** The attendance marked in the range for the teams, narrowed to the employees when they are given. */
    @Override
    public Mono<List<Map<String, Object>>> getReportData(String reportType, LocalDateTime start, LocalDateTime end,
                                                        List<Long> userTeamIds, List<Long> employeeIds) {
        if (!"attendance".equals(reportType)) {
            return Mono.error(new ApplicationException(BaseException.ErrorCode.REPORT_TYPE_NOT_SUPPORTED));
        }
        // A null or empty employee list means no employee filter, not no rows.
        boolean byEmployee = Objects.nonNull(employeeIds) && !employeeIds.isEmpty();
        // The employee clause and its binding are added together, so every named parameter in the
        // SQL is bound.
        DatabaseClient.GenericExecuteSpec query = databaseClient
                .sql(ATTENDANCE + (byEmployee ? " and a.employee_id in (:employeeIds)" : "") + " order by a.mark_time, a.id")
                .bind("userTeamIds", userTeamIds).bind("start", start).bind("end", end);
        return (byEmployee ? query.bind("employeeIds", employeeIds) : query).fetch().all().collectList();
    }

    @Override
    public Mono<InputStream> exportXLS(String reportType, LocalDateTime start, LocalDateTime end,
                                       List<Long> userTeamIds, List<Long> employeeIds) {
        return getReportData(reportType, start, end, userTeamIds, employeeIds).map(this::toXlsx);
    }

    /**
     * SneakyThrows lets the workbook's IOException escape unchecked, and the map in exportXLS
     * turns it into an error signal.
     */
    @SneakyThrows
    private InputStream toXlsx(List<Map<String, Object>> rows) {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet("Report");
            // With no rows the sheet stays empty, with no header either.
            if (!rows.isEmpty()) {
                writeRow(sheet.createRow(0), List.copyOf(rows.get(0).keySet()));
            }
            for (int r = 0; r < rows.size(); r++) {
                // Record r goes to sheet row r + 1, below the header; String.valueOf writes a null
                // as the text null.
                writeRow(sheet.createRow(r + 1), rows.get(r).values().stream().map(String::valueOf).toList());
            }
            // The bytes are copied into a new stream, so the result does not depend on the
            // workbook, which is closed when the try block ends.
            workbook.write(out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }

    private void writeRow(Row row, List<String> values) {
        for (int c = 0; c < values.size(); c++) {
            row.createCell(c).setCellValue(values.get(c));
        }
    }
}
