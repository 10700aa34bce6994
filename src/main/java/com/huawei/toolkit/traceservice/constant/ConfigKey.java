/*
 * Names the keys read from deveco-apptool.properties, each paired with a human-readable
 * description. Configuration passes getKey() to DevEcoAppToolProperties, so a key string must
 * match the properties file exactly. The msg text only describes the setting.
 */
package com.huawei.toolkit.traceservice.constant;

/**
 * deveco-apptool.properties
 */
public enum ConfigKey {
    /**
     * key
     */
    DEVECO_APPTOOL_THREADDELAYTIME("deveco.apptool.threadDelayTime", "SocketCheckTask线程延迟加载时间"),

    /**
     * key
     */
    DEVECO_APPTOOL_THREADCYCLETIME("deveco.apptool.threadCycleTime", "SocketCheckTask线程执行周期"),

    /**
     * key
     */
    DEVECO_APPTOOL_PROGRAMEXITDELAYTIME("deveco.apptool.programExitDelayTime", "socket连接检测为零退出延迟时间"),

    /**
     * key
     */
    DEVECO_APPTOOL_WRITEHEARTBEATTIME("deveco.apptool.writeHeartbeatTime", "socket心跳保活发送数据间隔"),

    /**
     * key
     */
    DEVECO_APPTOOL_SOCKETSERVERPORT("deveco.apptool.socketServerPort", "socket server port"),

    /**
     * trace-space 默认环境 key
     */
    SPACE_DEFAULT_ENV("space.default.env", "trace-space 默认环境"),

    /**
     * id key
     */
    SPACE_APPID("space.appId", "trace-space 对接的appid"),

    /**
     * secret key
     */
    SPACE_APPSECRET("space.appSecret", "trace-space 对接的appSecret");

    /**
     * key
     */
    private String key;

    /**
     * msg
     */
    private String msg;

    /**
     * Each constant binds one property name to its description text.
     */
    ConfigKey(String key, String msg) {
        this.key = key;
        this.msg = msg;
    }

    /**
     * Returns the exact property name looked up in deveco-apptool.properties.
     */
    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }
}
