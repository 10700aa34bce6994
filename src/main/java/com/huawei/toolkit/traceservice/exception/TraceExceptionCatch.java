/*
 * Terminates the JVM: logs the given ErrorCode's message and code, then exits with that code as
 * the status; a null code exits silently with status 0.
 */
package com.huawei.toolkit.traceservice.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常捕获，结束进程
 *
 */
public class TraceExceptionCatch {
    private static final Logger log = LoggerFactory.getLogger(TraceExceptionCatch.class);

    public static void catchError(ErrorCode errorCode) {
        if (errorCode != null) {
            log.error("error code info is {}, error code is {}", errorCode.getMsg(), errorCode.getCode());
            System.exit(errorCode.getCode());
        }
        else {
            System.exit(0);
        }
    }
}
