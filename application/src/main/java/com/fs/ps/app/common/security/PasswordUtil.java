/*
 * Generates random alphanumeric strings of a given length from a secure random source.
 */
package com.fs.ps.app.common.security;

import org.apache.commons.lang3.RandomStringUtils;

public final class PasswordUtil {

    private PasswordUtil() {
    }

    public static String generate(int length) {
        return RandomStringUtils.secure().nextAlphanumeric(length);
    }
}
