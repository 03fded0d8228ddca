/*
 * Builds two Thymeleaf engines that read UTF-8 templates from the classpath, one in HTML mode and
 * one in text mode, through a single shared setup method.
 */
package com.fs.ps.app.email.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.thymeleaf.spring6.SpringTemplateEngine;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.ClassLoaderTemplateResolver;

/**
 * The two engines that render one mail template name into its HTML and its text body.
 */
@Configuration
public class EmailTemplateConfiguration {

    @Bean
    public SpringTemplateEngine htmlTemplateEngine() {
        return engine(TemplateMode.HTML, ".html");
    }

    @Bean
    public SpringTemplateEngine textTemplateEngine() {
        return engine(TemplateMode.TEXT, ".txt");
    }

    private SpringTemplateEngine engine(TemplateMode templateMode, String suffix) {
        ClassLoaderTemplateResolver resolver = new ClassLoaderTemplateResolver();
        // The folder follows the mode name, so HTML reads templates/html/<name>.html and TEXT
        // reads templates/text/<name>.txt, and both bodies of one mail share that name.
        resolver.setPrefix("templates/" + templateMode.name().toLowerCase() + "/");
        resolver.setSuffix(suffix);
        resolver.setTemplateMode(templateMode);
        resolver.setCharacterEncoding("UTF-8");
        SpringTemplateEngine engine = new SpringTemplateEngine();
        engine.setTemplateResolver(resolver);
        return engine;
    }
}
