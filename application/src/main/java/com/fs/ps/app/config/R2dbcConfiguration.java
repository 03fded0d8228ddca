/*
 * Registers two converters for R2DBC on PostgreSQL so that Timestamp fields on models are written
 * as LocalDateTime and read back as Timestamp. Both must stay registered together, or a value
 * written one way could not be read back into the model's field type.
 */
package com.fs.ps.app.config;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.data.r2dbc.dialect.PostgresDialect;

/**
 * The models keep their times as java.sql.Timestamp, which the PostgreSQL driver stores as LocalDateTime.
 */
@Configuration
public class R2dbcConfiguration {

    @Bean
    public R2dbcCustomConversions r2dbcCustomConversions() {
        return R2dbcCustomConversions.of(PostgresDialect.INSTANCE, List.of(new TimestampReader(), new TimestampWriter()));
    }

    /**
     * Reading side: builds the model's Timestamp from the LocalDateTime the driver returns, field
     * by field.
     */
    @ReadingConverter
    static class TimestampReader implements Converter<LocalDateTime, Timestamp> {
        @Override
        public Timestamp convert(LocalDateTime source) {
            return Timestamp.valueOf(source);
        }
    }

    /**
     * Writing side: the reverse conversion, so a value round-trips with the same date and time
     * fields.
     */
    @WritingConverter
    static class TimestampWriter implements Converter<Timestamp, LocalDateTime> {
        @Override
        public LocalDateTime convert(Timestamp source) {
            return source.toLocalDateTime();
        }
    }
}
