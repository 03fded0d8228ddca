package com.fs.ps.app.common.security.hasher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

/**
 * Reversible, deterministic encryption of texts handed to a client, and the one-way hash of stored passwords.
 */
@Component
public class PasswordEncoder {

    public String encryptString(String text, String hashKey) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, hashKey).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One-way, salted hash of a password (PBKDF2): the same password and hash key always give the same hash.
     */
    public String hash(String password, String hashKey) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), hashKey.getBytes(StandardCharsets.UTF_8), 210000, 256);
            return Base64.getEncoder().encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Cipher cipher(int mode, String hashKey) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(hashKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
