/*
 * Checks mail end to end against the shared GreenMail server: an employee created through the API
 * must get an activation mail with the stored identifier, and a notification with no recipients
 * must not arrive.
 */
package com.fs.ps;

import com.fs.ps.app.notification.email.info.EmailTemplateInfo;
import com.fs.ps.app.notification.manager.EmailNotificationManager;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

import java.util.Arrays;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertTrue;

class EmailTest extends ApiTest {

    @Autowired
    private EmailNotificationManager emailNotificationManager;

    @Test
    void createdEmployeeGetsActivationMailWithBothBodies() throws Exception {
        String email = email();
        Long id = createEmployee(email, team());
        // Mail comes from the @Async listener, so the test waits for the subject
        // NotificationEventListener sets for account activation.
        await(() -> Arrays.stream(greenMail.getReceivedMessagesForDomain(email)).anyMatch(this::isActivation));
        MimeMessage mail = Arrays.stream(greenMail.getReceivedMessagesForDomain(email)).filter(this::isActivation).findFirst().orElseThrow();
        String identifier = identifier(id);
        String whole = GreenMailUtil.getWholeMessage(mail);
        assertTrue(whole.contains("text/plain") && whole.contains("text/html"), whole);
        // Both parts must carry the identifier from accounts_activation, plain after the word
        // identifier and bold in HTML.
        assertTrue(whole.contains("identifier " + identifier) && whole.contains("<b>" + identifier + "</b>"), whole);
    }

    @Test
    void mailWithoutRecipientsIsNotSent() {
        // Counting first and skipping that many keeps earlier mail on the shared server out of the
        // check.
        int before = greenMail.getReceivedMessages().length;
        emailNotificationManager.sendNotification(EmailTemplateInfo.builder().toList(Set.of()).subject("nobody").build());
        assertTrue(Arrays.stream(greenMail.getReceivedMessages()).skip(before).noneMatch(mail -> "nobody".equals(subject(mail))));
    }

    private boolean isActivation(MimeMessage mail) {
        return "Activate your account".equals(subject(mail));
    }
}
