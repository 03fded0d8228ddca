/*
 * Binds the properties under the app prefix into a Spring bean.
 */
package com.fs.ps.app.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "app")
public class ApplicationConfiguration {

    private String hostName;

    private String applicationName;

    /**
     * Primitive, so it is 0 when the property is not set.
     */
    private int maxLoginAttemptCount;
}
