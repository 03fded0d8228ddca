/*
 * Root of the application's unchecked exceptions; each subclass carries an ErrorCode, whose
 * constant name also becomes the exception message.
 */
package com.fs.ps.app.common.exception;

import lombok.Getter;

@Getter
public abstract class BaseException extends RuntimeException {

    public enum ErrorCode {
        NOT_FOUND,
        UPDATE_FAILED,
        EMPLOYEE_ALREADY_EXIST,
        APP_LOGIN_DISABLED,
        USER_ACCOUNT_ACTIVATION_FAILED,
        USER_ACCOUNT_LOCKED,
        USER_ACCOUNT_UNLOCK_FAILED,
        USER_INVALID_CREDENTIALS,
        USER_UNABLE_TO_GENERATE_ACTIVATION_KEY,
        SCHEDULE_ENABLE_FAILED,
        REPORT_TYPE_NOT_SUPPORTED
    }

    private final ErrorCode errorCode;

    /**
     * errorCode must not be null: name() is called on it first, so null throws
     * NullPointerException before the field is set.
     */
    protected BaseException(ErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }
}
