package com.huawei.space.trace.aes;

/**
 * Symmetric cipher of the trace files and the upload batches. Keys and cipher texts are Base64 text.
 */
public interface ICipher {
    /**
     * The text is encrypted as its UTF-8 bytes, and decrypt returns UTF-8 text, so the two
     * round-trip.
     */
    String encrypt(String key, String text);

    String encrypt(String key, byte[] data);

    /**
     * @return the plain text, or "" when the cipher text can't be decrypted with the key
     */
    String decrypt(String key, String cipherText);
}
