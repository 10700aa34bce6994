/*
 * Lists the start-argument names TraceServiceConfig accepts, each with a description. The type
 * string is compared case-sensitively with the part before "=". programExitDelayTime and
 * writeHeartbeatTime are given in seconds and stored in milliseconds.
 */
package com.huawei.toolkit.traceservice.constant;

/**
 * 接受启动参数
 */
public enum TraceServiceParam {
    /**
     *  key
     */
    THREAD_DELAY_TIME("threadDelayTime", "SocketCheckTask线程延迟加载时间"),

    /**
     *  key
     */
    THREAD_CYCLE_TIME("threadCycleTime", "SocketCheckTask线程执行周期"),

    /**
     *  key
     */
    PROGRAM_EXIT_DELAY_TIME("programExitDelayTime", "socket连接检测为零退出延迟时间"),

    /**
     *  key
     */
    WRITE_HEARTBEAT_TIME("writeHeartbeatTime", "心跳保活发送数据间隔"),

    /**
     *  key 端口号
     */
    SOCKET_SERVER_PORT("socketServerPort", "socket server port"),

    /**
     *  trace-space 参数- 环境
     */
    DEFAULT_ENV("defaultEnv", "trace space env");

    // 类型
    private String type;

    // 描述
    private String msg;

    TraceServiceParam(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    /**
     * Returns the argument name that must appear before "=" on the command line.
     */
    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
