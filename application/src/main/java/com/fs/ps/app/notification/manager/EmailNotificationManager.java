/*
 * Single place through which mail is sent: passes the EmailTemplateInfo unchanged to the injected
 * IEmailService, on the caller's thread.
 */
package com.fs.ps.app.notification.manager;

import com.fs.ps.app.notification.email.IEmailService;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmailNotificationManager {

    @Autowired
    private IEmailService emailService;

    public void sendNotification(EmailTemplateInfo emailTemplateInfo) {
        emailService.sendEmailMessage(emailTemplateInfo);
    }
}
