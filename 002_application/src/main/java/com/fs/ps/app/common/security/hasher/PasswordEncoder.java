package com.fs.ps.app.common.security.hasher;

import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.SecurityException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

/**
 * Reversible, deterministic encryption: the same text and hash key always give the same cipher text.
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
     * A cipher text that is missing or was not made with this key can match no password.
     */
    public String decrypt(String cipherText, String hashKey) {
        try {
            byte[] decrypted = cipher(Cipher.DECRYPT_MODE, hashKey).doFinal(Base64.getDecoder().decode(cipherText));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new SecurityException(BaseException.ErrorCode.USER_INVALID_CREDENTIALS);
        }
    }

    private Cipher cipher(int mode, String hashKey) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(hashKey.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }
}
