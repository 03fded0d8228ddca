/*
 * Shared helpers for mapper subclasses: a reflective fill of null bean properties from another
 * object, and conversions between lists and comma-separated text in both directions.
 */
package com.fs.ps.app.application.services.mapper;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.ClassUtils;

public abstract class BaseMapper {

    /**
     * Fills each property of the target that is still null with the source's property of the same name and type.
     */
    public <T> T map(T target, Object source) {
        BeanWrapper targetWrapper = new BeanWrapperImpl(target);
        BeanWrapper sourceWrapper = new BeanWrapperImpl(source);
        // The read-only class property is skipped by the writable check.
        for (PropertyDescriptor property : targetWrapper.getPropertyDescriptors()) {
            String name = property.getName();
            // Values already set on the target are never overwritten; the type check also passes
            // for a primitive and its wrapper.
            if (targetWrapper.isWritableProperty(name) && sourceWrapper.isReadableProperty(name)
                    && targetWrapper.getPropertyValue(name) == null
                    && ClassUtils.isAssignable(property.getPropertyType(), sourceWrapper.getPropertyType(name))) {
                targetWrapper.setPropertyValue(name, sourceWrapper.getPropertyValue(name));
            }
        }
        return target;
    }

    public String convertListToCommaSeparatedString(List<String> values) {
        // An empty list gives an empty string.
        return Objects.isNull(values) ? null : String.join(",", values);
    }

    public List<String> convertCommaStringToList(String value) {
        // Example: "a, b,c" gives [a, b, c]. An empty string gives null, so an empty list does not
        // survive a round trip.
        return Objects.isNull(value) || value.isEmpty() ? null : Arrays.stream(value.split(",")).map(String::trim).collect(Collectors.toList());
    }

    public String toStringVal(Object value) {
        return Objects.isNull(value) ? null : value.toString();
    }
}
