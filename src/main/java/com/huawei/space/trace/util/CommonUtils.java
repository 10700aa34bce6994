/*
 * Static helpers: operating-system checks on os.name read once at class load, a choice of app id
 * and secret by whether the configured environment contains space, and random hexadecimal request
 * ids.
 */
package com.huawei.space.trace.util;

import com.huawei.space.trace.conf.CommonProperties;
import com.huawei.space.trace.conf.Configuration;
import com.huawei.space.trace.conf.Constants;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * common utils
 *
 */
public class CommonUtils {
    /**
     * Filled by getOsName when the class initializes; that method also assigns this field itself
     * before returning it.
     */
    private static String osName = getOsName();

    private static final int TWO = 2;
    private static final int DEFAULT_SESSION_LEN = 16;
    private static final int DEFAULT_SESSION_LOWER = 255;

    private CommonUtils() {
        // do nothing...
    }

    /**
     * IsMac
     *
     * @return isMac
     */
    public static boolean isMac() {
        // Substring test on the lower-cased name, so Mac OS X matches.
        return osName.indexOf("mac") >= 0;
    }

    /**
     * IsUbuntu
     *
     * @return isUbuntu
     */
    public static boolean isUbuntu() {
        return osName.indexOf("linux") >= 0;
    }

    private static String getOsName() {
        osName = System.getProperty("os.name");
        if (null != osName) {
            osName = osName.toLowerCase(Locale.ENGLISH);
        }

        return osName;
    }

    /**
     * get app secret
     *
     * @return app secret
     */
    public static String getAppSecret() {
        // Environments whose name contains space read the secret from CommonProperties under the
        // public RSA key constant; all others take it from Configuration.
        if (Configuration.getInstance().getEnv().contains("space")) {
            return CommonProperties.getProperty(Constants.PUBLIC_RSA_KEY);
        } else {
            return Configuration.getInstance().getAppSecret();
        }
    }

    /**
     * get app id
     *
     * @return app id
     */
    public static String getAppId() {
        if (Configuration.getInstance().getEnv().contains("space")) {
            return "YOUR_APP_ID";
        } else {
            return Configuration.getInstance().getAppId();
        }
    }

    /**
     * get request id
     *
     * @return request id
     */
    public static String getRequestId() {
        SecureRandom secureRandom = new SecureRandom();

        // Generate 16 random bytes
        byte[] bytes = new byte[DEFAULT_SESSION_LEN];
        secureRandom.nextBytes(bytes);

        // Get the two-digit hexadecimal form of each random byte
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns a signed byte into 0 to 255: byte -1 gives 255, shown as ff, and byte
            // 10 gives a, padded to 0a, so sixteen bytes always give 32 characters.
            String str = Integer.toHexString(DEFAULT_SESSION_LOWER & bytes[i]);
            if (str.length() < TWO) {
                buffer.append('0');
            }
            buffer.append(str);
        }

        return buffer.toString();
    }
}
