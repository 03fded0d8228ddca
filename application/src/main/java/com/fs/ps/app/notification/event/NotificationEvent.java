/*
 * Spring ApplicationEvent that names one of eight NotificationEventType values and carries a data
 * map for the listeners that receive it.
 */
package com.fs.ps.app.notification.event;

import java.util.Map;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

@Getter
public class NotificationEvent extends ApplicationEvent {

    public enum NotificationEventType {
        EMPLOYEE_PASSWORD_UPDATED,
        EMPLOYEE_REGISTERED,
        EMPLOYEE_UPDATED,
        INITIATE_USER_ACCOUNT_ACTIVATE,
        INITIATE_USER_CHANGE_PASSWORD,
        USER_ACCOUNT_ACTIVATION_CONFIRMATION,
        SCHEDULE_CREATED,
        SCHEDULE_UPDATED
    }

    private final NotificationEventType type;

    private final Map<String, Object> data;

    public NotificationEvent(Object source, NotificationEventType type, Map<String, ?> data) {
        super(source);
        this.type = type;
        // Map.copyOf makes an unmodifiable copy, so later changes to the caller's map don't reach
        // listeners; a null map, key or value throws NullPointerException.
        this.data = Map.copyOf(data);
    }
}
