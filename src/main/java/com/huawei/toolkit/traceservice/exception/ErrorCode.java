/*
 * Enumerates the process exit reasons; each constant pairs the numeric status that
 * TraceExceptionCatch passes to System.exit with a message that is logged before exit.
 */
package com.huawei.toolkit.traceservice.exception;

/**
 * 异常码
 *
 */
public enum ErrorCode {
    /**
     * 检测到连接的 socket 情况
     */
    TASK_CKECK_SOCKET(  0, "定时任务检测socket连接小于等于0退出,属于正常退出"),

    /**
     * 读取文件配置情况
     */
    LOAD_PROP_ERROR(    1, "读取配置文件deveco-apptool.properties,异常移除"),
    LOAD_PROP_IO_CLOSE( 2, "读取配置文件deveco-apptool.properties流关闭异常"),
    SPACE_PARAM_READ_ERROR(3, "space env param value error"),
    PORT_ALREADY_USE(4, "Address already in use: JVM_Bind"),
    CLASSLOADER_NULL(5, "cannot get classLoader");

    /**
     * Exit status handed to System.exit; 0 is the idle-shutdown case and the other values mark
     * failures.
     */
    private int code;

    private String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
