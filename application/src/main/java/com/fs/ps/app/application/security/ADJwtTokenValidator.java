/*
 * Builds one JWT processor at startup that accepts only RS256 signatures with keys from the JWKS
 * address, then reuses it for each check. Any failure during a check yields false instead of an
 * exception.
 */
package com.fs.ps.app.application.security;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.jwk.source.JWKSourceBuilder;
import com.nimbusds.jose.proc.JWSVerificationKeySelector;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.proc.DefaultJWTProcessor;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Checks a Microsoft sign-in ID token: its signature against the keys at the configured JWKS address,
 * its expiry, and that it was issued for the given e-mail.
 */
@Component
public class ADJwtTokenValidator {

    private static final Logger log = LoggerFactory.getLogger(ADJwtTokenValidator.class);

    private final DefaultJWTProcessor<SecurityContext> jwtProcessor = new DefaultJWTProcessor<>();

    /**
     * A value that is not a URL fails startup with MalformedURLException; retrying lets a failed
     * key fetch be tried again.
     */
    public ADJwtTokenValidator(@Value("${ad.jwksUrl}") String jwksUrl) throws MalformedURLException {
        JWKSource<SecurityContext> keySource = JWKSourceBuilder.create(new URL(jwksUrl)).retrying(true).build();
        jwtProcessor.setJWSKeySelector(new JWSVerificationKeySelector<>(JWSAlgorithm.RS256, keySource));
    }

    public boolean isValidToken(String token, String email) {
        try {
            // The processor verifies the signature and rejects expired tokens by throwing, and the
            // catch turns that into false.
            JWTClaimsSet claims = jwtProcessor.process(token, null);
            // Falls back to preferred_username when there is no email claim; if neither claim
            // exists, the comparison below gets null and returns false.
            String tokenEmail = claims.getStringClaim("email") != null ? claims.getStringClaim("email") : claims.getStringClaim("preferred_username");
            return email.equalsIgnoreCase(tokenEmail);
        } catch (Exception e) {
            log.warn("Microsoft token rejected: {}", e.getMessage());
            return false;
        }
    }
}
