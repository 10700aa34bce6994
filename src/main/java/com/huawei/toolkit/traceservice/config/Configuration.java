/*
 * Holds the service's timing, port and trace-space settings in one shared instance. Each getter
 * returns the value set through its setter when that value is non-zero or non-empty. Otherwise it
 * reads the matching ConfigKey from DevEcoAppToolProperties on every call, without storing the
 * result. TraceServiceConfig fills the setters from start arguments, so those arguments take
 * precedence over the properties file, while reads made before that step see only the file values.
 */
package com.huawei.toolkit.traceservice.config;

import com.huawei.toolkit.traceservice.constant.ConfigKey;
import com.huawei.toolkit.traceservice.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configuration {

    private static final Logger log = LoggerFactory.getLogger(Configuration.class);

    private int threadDelayTime;

    private int threadCycleTime;

    /**
     * When set from the programExitDelayTime start argument, this holds milliseconds, because the
     * given seconds are multiplied by 1000; a value read from the properties file is returned
     * exactly as written.
     */
    private int programExitDelayTime;

    private int writeHeartbeatTime;

    private int socketServerPort;

    private String defaultEnv;

    private String appId;

    private String appSecret;

    /**
     * Returns 0 both when the key is absent and when the text is not an int, for example "5s" or
     * "", so a caller cannot tell a missing setting from an invalid one.
     */
    private int parseStringToInt(String key) {
        int valueInt;
        String valueStr;
        valueStr = DevEcoAppToolProperties.getProperty(key);

        if (StringUtils.isEmpty(valueStr)) {
            log.error("deveco-apptool.properties is not set {}", key);

            return 0;
        }
        try {
            valueInt = Integer.parseInt(valueStr);
        } catch (final NumberFormatException e) {
            log.error("deveco-apptool.properties types of {} is error", key);

            return 0;
        }
        return valueInt;
    }

    /**
     * Only logs a missing or empty value; the raw property is still returned, which is null when
     * the key is absent.
     */
    private String checkStr(String key) {

        String valueStr = DevEcoAppToolProperties.getProperty(key);

        if (StringUtils.isEmpty(valueStr)) {
            log.error("deveco-apptool.properties is not set {}", key);
        }

        return valueStr;
    }

    public int getThreadDelayTime() {
        // Zero means "not set", so calling setThreadDelayTime(0) falls back to the file value
        // again; the same rule holds for the other int getters.
        if (threadDelayTime != 0) {

            return threadDelayTime;
        }

        String key = ConfigKey.DEVECO_APPTOOL_THREADDELAYTIME.getKey();

        return parseStringToInt(key);
    }

    public int getThreadCycleTime() {
        if (threadCycleTime != 0) {

            return threadCycleTime;
        }

        String key = ConfigKey.DEVECO_APPTOOL_THREADCYCLETIME.getKey();

        return parseStringToInt(key);
    }

    public int getProgramExitDelayTime() {
        if (programExitDelayTime != 0) {

            return programExitDelayTime;
        }

        String key = ConfigKey.DEVECO_APPTOOL_PROGRAMEXITDELAYTIME.getKey();

        return parseStringToInt(key);
    }

    public int getWriteHeartbeatTime() {
        if (writeHeartbeatTime != 0) {

            return writeHeartbeatTime;
        }

        String key = ConfigKey.DEVECO_APPTOOL_WRITEHEARTBEATTIME.getKey();

        return parseStringToInt(key);
    }

    public int getSocketServerPort() {
        if (socketServerPort != 0) {

            return socketServerPort;
        }

        String key = ConfigKey.DEVECO_APPTOOL_SOCKETSERVERPORT.getKey();

        return parseStringToInt(key);
    }

    public String getDefaultEnv() {
        // A null or empty stored value falls through to the properties file, so setting an empty
        // string does not clear a file value.
        if (!StringUtils.isEmpty(defaultEnv)) {

            return defaultEnv;
        }
        String key = ConfigKey.SPACE_DEFAULT_ENV.getKey();

        return checkStr(key);
    }

    public String getAppId() {
        if (!StringUtils.isEmpty(appId)) {

            return appId;
        }
        String key = ConfigKey.SPACE_APPID.getKey();

        return checkStr(key);
    }

    public String getAppSecret() {
        if (!StringUtils.isEmpty(appSecret)) {

            return appSecret;
        }
        String key = ConfigKey.SPACE_APPSECRET.getKey();

        return checkStr(key);
    }

    public static Configuration getInstance() {

        return ConfigurationHolder.CONFIGURATION_INSTANCE;
    }

    public void setThreadDelayTime(int threadDelayTime) {
        this.threadDelayTime = threadDelayTime;
    }

    public void setThreadCycleTime(int threadCycleTime) {
        this.threadCycleTime = threadCycleTime;
    }

    public void setProgramExitDelayTime(int programExitDelayTime) {
        this.programExitDelayTime = programExitDelayTime;
    }

    public void setWriteHeartbeatTime(int writeHeartbeatTime) {
        this.writeHeartbeatTime = writeHeartbeatTime;
    }

    public void setSocketServerPort(int socketServerPort) {
        this.socketServerPort = socketServerPort;
    }

    public void setDefaultEnv(String defaultEnv) {
        this.defaultEnv = defaultEnv;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Class initialization of this holder creates the single instance on the first getInstance
     * call.
     */
    private static class ConfigurationHolder {
        private static final Configuration CONFIGURATION_INSTANCE = new Configuration();
    }
}
