/*
 * processException always returns a completed Mono holding the response, so a caller can use it
 * directly as an error fallback. NotFoundException gives 404, the project's SecurityException 401
 * and any other BaseException 400; only the 500 branch logs, with the stack trace.
 */
package com.fs.ps.adapter.service.exception.handler;

import com.fs.ps.app.application.services.response.user.ServiceResponse;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;
import com.fs.ps.app.common.exception.SecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/**
 * Turns an error of a service into a response: the error code of the project's own exceptions goes
 * into the ServiceResponse, and any other error answers 500.
 */
@Component
public class ExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(ExceptionHandler.class);

    public Mono<ResponseEntity<ServiceResponse>> processException(Throwable exception) {
        if (exception instanceof BaseException baseException) {
            // SecurityException is the imported project class, which shadows
            // java.lang.SecurityException; NotFoundException is tested first.
            HttpStatus status = exception instanceof NotFoundException ? HttpStatus.NOT_FOUND
                    : exception instanceof SecurityException ? HttpStatus.UNAUTHORIZED : HttpStatus.BAD_REQUEST;
            return Mono.just(ResponseEntity.status(status).body(ServiceResponse.builder()
                    .errorCode(baseException.getErrorCode().name()).message(exception.getMessage()).build()));
        }
        log.error("Request failed", exception);
        // The 500 body carries the message but no errorCode, so its absence marks an unexpected
        // failure; the message may be null.
        return Mono.just(ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body(ServiceResponse.builder().message(exception.getMessage()).build()));
    }
}
