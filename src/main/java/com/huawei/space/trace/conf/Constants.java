/*
 * Shared constant values: property keys read through CommonProperties, defaults that seed
 * Configuration, and limits and formats for trace files.
 */
package com.huawei.space.trace.conf;

/**
 * Constant values
 */

public class Constants {
    /**
     * Appended to the environment name to form the class-path properties file name, so the default
     * environment gives common-test.properties.
     */
    public static final String COMMON_CONFIG_SUFFIX = ".properties";
    public static final String GRS_KEYSTORE_FILENAME = "spacetrace.grsKestoreFileName";
    /**
     * Key of a comma-separated list of GRS gateway addresses; GetUrlAddress splits it on commas
     * and tries each address in order.
     */
    public static final String GRS_URL = "spacetrace.grsUrl";
    public static final String SSL_ONE_PATH = "spacetrace.sslOnePath";
    public static final String SSL_TWO_PATH = "spacetrace.sslTwoPath";
    public static final String SSL_THREE_PATH = "spacetrace.sslThreePath";
    public static final String SSL_FOUR_PATH = "spacetrace.sslFourPath";
    public static final String SSL_SALT = "spacetrace.sslSalt";
    public static final String SSL_EN_WORKKEY = "spacetrace.sslEnWorkKey";
    public static final String SSL_EN_PASSWORD = "spacetrace.sslEnPassword";
    public static final String DATA_ENC_ONE_PATH = "spacetrace.DataEncOnePath";
    public static final String DATA_ENC_TWO_PATH = "spacetrace.DataEncTwoPath";
    public static final String DATA_ENC_THREE_PATH = "spacetrace.DataEncThreePath";
    public static final String DATA_ENC_FOUR_PATH = "spacetrace.DataEncFourPath";
    public static final String PUBLIC_RSA_KEY = "spacetrace.publicRsaKey";
    public static final String JKS_DIR = "jks/";
    /**
     * new line
     */
    public static final String SEPARATOR_LINE = System.getProperty("line.separator");
    /* Keys*/
    public static final String DEFAULT_SPACE_APPID = "YOUR_SPACE_APP_ID";
    /**
     * Seeds the configured country code, which GetUrlAddress sends as the issue_country query
     * parameter and GrsReturnUrlAddress compares with the cached result.
     */
    public static final String DEFAULT_COUNTRY_CODE = "CN";
    public static final String DEFAULT_APPID = "YOUR_APP_ID";
    public static final String DEFAULT_APPSECRET = "YOUR_APP_SECRET";
    /**
     * Default environment name; together with COMMON_CONFIG_SUFFIX it selects the properties file.
     */
    public static final String DEFAULT_ENV = "common-test";

    public static final String TRACE_HEAD_FILE_NAME = "+++~!@##$_";
    public static final String TRACE_HEAD_FILE_NAME_UPLOADED ="_uploaded";
    public static final String DATE_FORMAT_YYYYMMDDHH = "yyyyMMddHH";
    public static final int MAX_UPLOAD_SIZE = 50;
    public static final int MAX_KEEP_LOG_FILES_DAYS = 7;

    /*** Private constructor, not initialized */
    private Constants() {
    }
}
