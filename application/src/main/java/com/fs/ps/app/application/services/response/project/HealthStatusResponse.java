/*
 * Health status of one host, with the minutes since it was last seen and whether it can build.
 */
package com.fs.ps.app.application.services.response.project;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class HealthStatusResponse {

    private String hostName;
    private String status;
    private Long lastSeenInMins;
    private Boolean buildable;
}
