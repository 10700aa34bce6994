package com.huawei.space.trace.aes;

import com.alibaba.fastjson.JSONObject;
import com.huawei.space.trace.conf.CommonProperties;
import com.huawei.space.trace.conf.Constants;
import com.huawei.space.trace.util.CommonUtils;
import com.huawei.space.trace.util.TraceFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

/**
 * Keys of the trace SDK: the local key of the trace files, and a fresh key for each upload batch.
 */
public class RootKey {
    /**
     * 16 bytes is an AES-128 key, both for the local key and for each batch key.
     */
    private static final int KEY_LENGTH = 16;
    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * XOR doesn't depend on order, but all four components must be readable on first use.
     */
    private static final String[] DATA_ENC_PATHS = {Constants.DATA_ENC_ONE_PATH, Constants.DATA_ENC_TWO_PATH,
        Constants.DATA_ENC_THREE_PATH, Constants.DATA_ENC_FOUR_PATH};

    private static String cacheLocalKey;

    /**
     * The key of the local trace files: the XOR of the four key components that the env properties
     * name, so that files written by an earlier run can still be read.
     *
     * @return the key, Base64
     */
    public static synchronized String getCacheLocalKey() {
        // Built once per JVM and kept. A change to the component files shows only after a restart.
        if (cacheLocalKey == null) {
            byte[] key = new byte[KEY_LENGTH];
            for (String path : DATA_ENC_PATHS) {
                String content = TraceFileUtils.getContent(CommonProperties.getProperty(path));
                // Each component must decode to at least 16 bytes, else indexing throws. Bytes
                // past the sixteenth are ignored.
                byte[] component = Base64.getDecoder().decode(content.trim());
                for (int i = 0; i < KEY_LENGTH; i++) {
                    // Each key byte depends on all four components. For example, 0x12, 0x34, 0x56
                    // and 0x78 give 0x26, then 0x70, then 0x08.
                    key[i] ^= component[i];
                }
            }
            cacheLocalKey = Base64.getEncoder().encodeToString(key);
        }
        return cacheLocalKey;
    }

    /**
     * A new key for one upload batch.
     *
     * @return { the key, the key encrypted with RSA under the app secret }, both Base64
     */
    public String[] refreshKey() {
        // A fresh random key on each call, so no two batches share a key.
        byte[] key = new byte[KEY_LENGTH];
        RANDOM.nextBytes(key);
        try {
            // The app secret is read as a Base64 X.509 RSA public key. The batch key can only be
            // unwrapped with the matching private key.
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getDecoder().decode(CommonUtils.getAppSecret()));
            Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
            // OAEP padding is randomised, so wrapping the same key twice gives different bytes.
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
            return new String[] {Base64.getEncoder().encodeToString(key),
                Base64.getEncoder().encodeToString(rsa.doFinal(key))};
        } catch (GeneralSecurityException e) {
            // Unchecked, so a bad app secret reaches refreshKey's caller and no key pair is
            // returned.
            throw new IllegalStateException("cannot wrap the batch key with the app secret", e);
        }
    }

    /**
     * gzip
     *
     * @param data data
     * @return the gzip bytes
     */
    public static byte[] getBitZip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer. Reading out inside the try would give a
        // truncated stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /**
     * The JSON text of one upload: a header with the app id, a request id and the wrapped batch key, and
     * the batch's cipher text.
     *
     * @param cipherInfo the encrypted batch
     * @param tranKey the batch key, wrapped
     * @return the JSON text
     */
    public String getHeaderAndEvent(String cipherInfo, String tranKey) {
        // Shape of the result: {"header":{"appId","requestId","key"},"event":cipherInfo}.
        JSONObject header = new JSONObject();
        header.put("appId", CommonUtils.getAppId());
        header.put("requestId", CommonUtils.getRequestId());
        header.put("key", tranKey);
        JSONObject body = new JSONObject();
        body.put("header", header);
        body.put("event", cipherInfo);
        return body.toJSONString();
    }
}
