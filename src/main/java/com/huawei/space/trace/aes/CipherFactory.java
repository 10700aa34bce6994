package com.huawei.space.trace.aes;

/**
 * Hands out the cipher of a given type.
 */
public class CipherFactory {
    private static final CipherFactory INSTANCE = new CipherFactory();

    private CipherFactory() {
    }

    public static CipherFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each call gives a new AesCipher whatever type is asked for. AES is the only type.
     */
    public ICipher getCrypto(CryptType cryptType) {
        return new AesCipher();
    }

    /**
     * cipher types
     */
    public enum CryptType {
        AES
    }
}
