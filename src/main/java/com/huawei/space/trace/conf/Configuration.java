/*
 * Holds one process-wide set of environment settings, created lazily with defaults from Constants
 * and changed through setters. CommonProperties reads getEnv once, in its static initializer, to
 * pick the class-path file named env plus ".properties", so setEnv only affects that file if
 * called before CommonProperties loads. GrsReturnUrlAddress reads the country code on every call.
 */
package com.huawei.space.trace.conf;

/**
 * Environment configuration
 */
public class Configuration {
    private String env;

    private String appId;

    private String finalCountryCode;

    private String appSecret;

    private Configuration(String env, String finalCountryCode, String appId, String appSecret) {
        this.env = env;
        this.finalCountryCode = finalCountryCode;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public static Configuration getInstance() {
        return ConfigurationHolder.CONFIGURATION_INSTANCE;
    }

    /**
     * The JVM initializes this holder, and so builds the single instance, only on the first
     * getInstance call.
     */
    private static class ConfigurationHolder {
        private static final Configuration CONFIGURATION_INSTANCE =
                new Configuration(Constants.DEFAULT_ENV,
                        Constants.DEFAULT_COUNTRY_CODE,
                        Constants.DEFAULT_APPID,
                        Constants.DEFAULT_APPSECRET);
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFinalCountryCode() {
        return finalCountryCode;
    }

    public void setFinalCountryCode(String finalCountryCode) {
        this.finalCountryCode = finalCountryCode;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
