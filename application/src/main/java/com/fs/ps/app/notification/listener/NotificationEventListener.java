/*
 * Receives each published NotificationEvent and, for five of its types, builds an
 * EmailTemplateInfo and passes it to EmailNotificationManager. The subject is picked by type, the
 * template name comes from the type's name and the single recipient is the employee found in the
 * event data. Being @Async, a failure while mailing does not reach the code that published the
 * event.
 */
package com.fs.ps.app.notification.listener;

import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;
import com.fs.ps.app.notification.event.NotificationEvent;
import com.fs.ps.app.notification.manager.EmailNotificationManager;

import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

/**
 * Mails an employee about their account, off the request's thread; the other events are only logged.
 */
@Component
@EnableAsync
public class NotificationEventListener {

    private static final Logger log = LoggerFactory.getLogger(NotificationEventListener.class);

    @Autowired
    private EmailNotificationManager emailNotificationManager;

    @Async
    @EventListener
    public void onNotificationEvent(NotificationEvent event) {
        // EMPLOYEE_UPDATED, SCHEDULE_CREATED and SCHEDULE_UPDATED fall to default and get a null
        // subject, which selects the logging branch below.
        String subject = switch (event.getType()) {
            case INITIATE_USER_ACCOUNT_ACTIVATE -> "Activate your account";
            case INITIATE_USER_CHANGE_PASSWORD -> "Change your password";
            case USER_ACCOUNT_ACTIVATION_CONFIRMATION -> "Your account is active";
            case EMPLOYEE_PASSWORD_UPDATED -> "Your password was updated";
            case EMPLOYEE_REGISTERED -> "Welcome";
            default -> null;
        };
        if (subject == null) {
            log.info("Notification event {}", event.getType());
            return;
        }
        Object data = event.getData().get("data");
        // The employee sits under the key "data", either directly or as the right side of a Pair
        // whose left value is not used here.
        EmployeeModel employee = (EmployeeModel) (data instanceof Pair<?, ?> pair ? pair.getRight() : data);
        // INITIATE_USER_ACCOUNT_ACTIVATE, for example, uses the template
        // initiate_user_account_activate; the whole event map becomes the model, and no copy list
        // or sender name is set.
        emailNotificationManager.sendNotification(EmailTemplateInfo.builder()
                .templateName(event.getType().name().toLowerCase())
                .model(event.getData())
                .toList(Set.of(employee.getEmail()))
                .subject(subject)
                .build());
    }
}
