/*
 * Wraps the injected Jackson ObjectMapper so callers convert between objects and JSON text without
 * handling checked exceptions, since @SneakyThrows rethrows Jackson's exceptions unchecked. Every
 * method maps null input to null without calling the mapper.
 */
package com.fs.ps.app.domain.repository.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JsonUtils {

    @Autowired
    private ObjectMapper objectMapper;

    @SneakyThrows
    public String convert(Object value) {
        return Objects.isNull(value) ? null : objectMapper.writeValueAsString(value);
    }

    @SneakyThrows
    public <T> T convert(String json, Class<T> type) {
        return Objects.isNull(json) ? null : objectMapper.readValue(json, type);
    }

    @SneakyThrows
    public List<Map<String, Object>> convertStringToListOfMap(String json) {
        // The empty anonymous TypeReference takes its generic type from the return type, so a JSON
        // array of objects comes back as a list of maps.
        return Objects.isNull(json) ? null : objectMapper.readValue(json, new TypeReference<>() { });
    }

    @SneakyThrows
    public Map<String, Map<String, Object>> convertStringToMapOfMap(String json) {
        return Objects.isNull(json) ? null : objectMapper.readValue(json, new TypeReference<>() { });
    }
}
