/*
 * Issues and checks HMAC-signed JWTs with one key made from jwt.secret; access and refresh tokens
 * differ only in the lifetime that is passed to token.
 */
package com.fs.ps.app.application.security;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class JwtTokenUtils {

    private final SecretKey key;

    @Value("${jwt.expirationMinutes}")
    private long expirationMinutes;

    @Value("${jwt.refreshExpirationMinutes}")
    private long refreshExpirationMinutes;

    public JwtTokenUtils(@Value("${jwt.secret}") String secret) {
        // JJWT rejects a key shorter than 256 bits, so a secret under 32 UTF-8 bytes fails at
        // startup.
        this.key = Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8));
    }

    public String generateToken(List<String> roles, String subject) {
        return token(roles, subject, expirationMinutes);
    }

    public String generateRefreshToken(List<String> roles, String subject) {
        return token(roles, subject, refreshExpirationMinutes);
    }

    /** A token that is expired, or not one of ours, counts as expired. */
    public boolean isTokenExpired(String token) {
        try {
            // Parsing itself throws for an expired, tampered or malformed token, so the before
            // check only decides for tokens that parse.
            return Jwts.parser().verifyWith(key).build().parseSignedClaims(token).getPayload().getExpiration().before(new Date());
        } catch (JwtException | IllegalArgumentException e) {
            return true;
        }
    }

    private String token(List<String> roles, String subject, long minutes) {
        Instant now = Instant.now();
        // Example: a fifteen-minute token issued at 10:00 expires at 10:15; the random ID keeps
        // two tokens for one subject issued in the same second distinct.
        return Jwts.builder().subject(subject).claim("roles", roles).id(java.util.UUID.randomUUID().toString())
                .issuedAt(Date.from(now)).expiration(Date.from(now.plus(minutes, ChronoUnit.MINUTES)))
                .signWith(key).compact();
    }
}
