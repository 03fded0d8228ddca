/*
 * Compares two objects field by field through reflection; the class holds only static code and
 * cannot be instantiated.
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.common.compare.ChangedValue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class DataComparisonService {

    private DataComparisonService() {
    }

    /**
     * The fields whose values differ between two items of one class, each with its old and new value.
     */
    public static Map<String, ChangedValue> getChangedRepositoryItemValueMap(Object oldItem, Object newItem) throws IllegalAccessException {
        Map<String, ChangedValue> changedValues = new LinkedHashMap<>();
        // Only fields declared on the old item's own class are read, not inherited ones; the new
        // item must have the same fields, or field.get throws.
        for (Field field : oldItem.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object oldValue = field.get(oldItem);
            Object newValue = field.get(newItem);
            // Two nulls count as equal, so only real differences are recorded, in the order
            // getDeclaredFields returned the fields.
            if (!Objects.equals(oldValue, newValue)) {
                changedValues.put(field.getName(), new ChangedValue(oldValue, newValue));
            }
        }
        return changedValues;
    }
}
