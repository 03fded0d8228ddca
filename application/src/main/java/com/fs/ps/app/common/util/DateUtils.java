/*
 * Converts between LocalDateTime, java.sql.Timestamp and strings, and widens a time to the bounds
 * of its day. The Timestamp converters and the string parser return null for null or blank input;
 * the formatters, day bounds and range string throw on null.
 */
package com.fs.ps.app.common.util;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public final class DateUtils {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ISO_LOCAL_DATE;

    private DateUtils() {
    }

    public static Timestamp getCurrentTimeStamp() {
        return Timestamp.valueOf(LocalDateTime.now());
    }

    public static Timestamp toTimeStamp(LocalDateTime dateTime) {
        return Objects.isNull(dateTime) ? null : Timestamp.valueOf(dateTime);
    }

    public static LocalDateTime toLocalDateTime(Timestamp timestamp) {
        return Objects.isNull(timestamp) ? null : timestamp.toLocalDateTime();
    }

    public static LocalDateTime toLocalDateTime(String dateTime, String pattern) {
        // Blank covers null, empty and whitespace-only text; text that does not match the pattern
        // throws DateTimeParseException.
        return StringUtils.isBlank(dateTime) ? null : LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern(pattern));
    }

    public static String toStringDateTime(LocalDateTime dateTime) {
        return dateTime.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    public static String toStringDate(Timestamp timestamp) {
        return Objects.isNull(timestamp) ? null : timestamp.toLocalDateTime().format(DATE);
    }

    public static LocalDateTime dayStart(LocalDateTime dateTime) {
        return dateTime.toLocalDate().atStartOfDay();
    }

    public static LocalDateTime dayEnd(LocalDateTime dateTime) {
        // LocalTime.MAX is 23:59:59.999999999, so a range ending here includes every instant of
        // that day.
        return dateTime.toLocalDate().atTime(LocalTime.MAX);
    }

    /**
     * Only the calendar dates count: two times on the same day give one ISO date, different days
     * give the two dates joined by an underscore, and the times of day are ignored.
     */
    public static String getDateRangeString(LocalDateTime start, LocalDateTime end) {
        LocalDate first = start.toLocalDate();
        LocalDate last = end.toLocalDate();
        return first.equals(last) ? first.format(DATE) : first.format(DATE) + "_" + last.format(DATE);
    }
}
