/*
 * Builds and sends one multipart e-mail from a request that supplies a template name, a model,
 * recipients, a subject and an optional sender name. The model, plus host and application names
 * from the application configuration, feeds one template name rendered by two template engines
 * into HTML and plain text bodies. Recipients, subject and sender are set on a MIME message, which
 * the mail sender then delivers. Property-injected flags and addresses decide whether sending
 * happens, the sender identity and a blind copy.
 */
package com.fs.ps.app.email.service;

import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.config.ApplicationConfiguration;
import com.fs.ps.app.notification.email.IEmailService;
import com.fs.ps.app.notification.email.info.EmailTemplateInfo;

import jakarta.mail.internet.MimeMessage;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.annotation.PostConstruct;

import lombok.SneakyThrows;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.thymeleaf.context.Context;
import org.thymeleaf.spring6.SpringTemplateEngine;

@Service
public class EmailServiceImpl implements IEmailService {

    private static final Logger log = LoggerFactory.getLogger(EmailServiceImpl.class);

    @Autowired
    private JavaMailSender javaMailSender;

    @Autowired
    private SpringTemplateEngine htmlTemplateEngine;

    @Autowired
    private SpringTemplateEngine textTemplateEngine;

    @Autowired
    private ApplicationConfiguration applicationConfiguration;

    @Value("${mail.fromEmail}")
    private String fromEmail;

    @Value("${mail.enabled}")
    private boolean emailEnabled;

    @Value("${mail.fromName}")
    private String fromName;

    @Value("${mail.bcc}")
    private String bcc;

    /**
     * Send an e-mail whose HTML and plain text bodies are rendered from the given template
     *
     * @param emailTemplateInfo template name, model, recipients, subject and sender name of the e-mail
     */
    @Override
    @SneakyThrows
    public void sendEmailMessage(EmailTemplateInfo emailTemplateInfo) {

        // A null or empty recipient list returns before the enabled check, so nothing is logged in
        // that case.
        if (CollectionUtils.isEmpty(emailTemplateInfo.getToList())) {
            return;
        }

        if (!emailEnabled) {
            log.error("****** EMAIL DISABLED ******");
            return;
        }

        MimeMessage mimeMessage = javaMailSender.createMimeMessage();

        // The mixed-related multipart mode lets the message carry both text alternatives set below
        // in UTF-8.
        MimeMessageHelper mimeHelper = new MimeMessageHelper(mimeMessage, MimeMessageHelper.MULTIPART_MODE_MIXED_RELATED, StandardCharsets.UTF_8.name());

        String html = "";
        String text = "";

        Context context = new Context();
        context.setVariables(emailTemplateInfo.getModel());

        // Add Default Host Name And Application Name to every Model!!
        context.setVariable("hostName", applicationConfiguration.getHostName());
        context.setVariable("applicationName", applicationConfiguration.getApplicationName());

        // Without a template name both bodies stay empty strings, but the message is still sent.
        if (Objects.nonNull(emailTemplateInfo.getTemplateName())) {
            html = htmlTemplateEngine.process(emailTemplateInfo.getTemplateName(), context);
            text = textTemplateEngine.process(emailTemplateInfo.getTemplateName(), context);
        }

        if (emailTemplateInfo.getToList() != null) {
            mimeHelper.setTo(emailTemplateInfo.getToList().toArray(new String[] {}));
        }

        if (emailTemplateInfo.getCcList() != null) {
            mimeHelper.setCc(emailTemplateInfo.getCcList().toArray(new String[] {}));
        }

        // The configured bcc value becomes a single address entry and is added only when it is not
        // blank.
        if (StringUtils.isNoneBlank(bcc)) {
            mimeHelper.setBcc(bcc);
        }
        // The plain text comes first and the HTML second, giving the receiving client a choice of
        // body.
        mimeHelper.setText(text, html);
        mimeHelper.setSubject(emailTemplateInfo.getSubject());
        // The address is always the configured one, while a null sender name falls back to the
        // configured name.
        mimeHelper.setFrom(fromEmail, Objects.nonNull(emailTemplateInfo.getSenderName()) ? emailTemplateInfo.getSenderName() : fromName);

        javaMailSender.send(mimeMessage);
    }

    /**
     * Runs once after injection, recording at startup whether sending is switched on.
     */
    @PostConstruct
    public void initialize() {
        log.warn("Email Enabled : " + this.emailEnabled);
    }
}
