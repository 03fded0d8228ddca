/*
 * Generic envelope holding a payload, an error code and a message; fields left null are omitted
 * from the JSON.
 */
package com.fs.ps.app.application.services.response.user;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceResponse {

    private Object payload;
    private String errorCode;
    private String message;
}
