/*
 * Service contract for reports over a time window, filtered by user teams and employees, given
 * either as rows of named values or as a spreadsheet stream.
 */
package com.fs.ps.app.application.services.port;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import reactor.core.publisher.Mono;

public interface IExportService {

    Mono<List<Map<String, Object>>> getReportData(String reportType, LocalDateTime start, LocalDateTime end,
                                                 List<Long> userTeamIds, List<Long> employeeIds);

    /**
     * Takes the same arguments as getReportData; the report comes back as a stream to read.
     */
    Mono<InputStream> exportXLS(String reportType, LocalDateTime start, LocalDateTime end,
                                List<Long> userTeamIds, List<Long> employeeIds);
}
