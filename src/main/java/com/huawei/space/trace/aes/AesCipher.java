/*
 * Encrypts and decrypts text with AES in GCM mode under a Base64 key. Each encrypt draws a fresh
 * 12-byte IV from one shared SecureRandom, puts it in front of the cipher text and Base64-encodes
 * the whole. Decrypt splits the decoded bytes at the same 12-byte offset, so both paths depend on
 * IV_LENGTH. Both paths build their Cipher through cipher(), which decodes the key on every call.
 */
package com.huawei.space.trace.aes;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM with a fresh random IV for each call. The output is Base64(IV + cipher text), one line.
 */
public class AesCipher implements ICipher {
    /**
     * Length of the IV prefix in bytes. Decrypt uses it to find where the cipher text starts.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public String encrypt(String key, String text) {
        return encrypt(key, text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String encrypt(String key, byte[] data) {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            byte[] cipherText = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            // The cipher text already ends with the 16-byte GCM tag, so 5 input bytes give 12 + 5
            // + 16 = 33 bytes before Base64.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipherText.length);
            System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES encrypt failed", e);
        }
    }

    @Override
    public String decrypt(String key, String cipherText) {
        try {
            byte[] in = Base64.getDecoder().decode(cipherText);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }
}
