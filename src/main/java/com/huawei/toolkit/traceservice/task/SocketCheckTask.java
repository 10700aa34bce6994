/*
 * Periodic check that exits the process with status 0 when no client socket is registered in the
 * shared TraceConstant list.
 */
package com.huawei.toolkit.traceservice.task;

import com.huawei.toolkit.traceservice.config.Configuration;
import com.huawei.toolkit.traceservice.constant.TraceConstant;
import com.huawei.toolkit.traceservice.exception.ErrorCode;
import com.huawei.toolkit.traceservice.exception.TraceExceptionCatch;

import java.net.Socket;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时任务，检查socket文件map是否空
 *
 */
public class SocketCheckTask implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(SocketCheckTask.class);

    /**
     * Grace period in milliseconds between the two emptiness checks.
     */
    private int programExitDelayTime;

    public SocketCheckTask() {
        this.programExitDelayTime = Configuration.getInstance().getProgramExitDelayTime();
    }

    @Override
    public void run() {
        List<Socket> socketLists = TraceConstant.getSocketLists();
        log.info("check task: map size = {}", socketLists.size());
        // 休眠检查
        if (socketLists.size() == 0) {
            try {
                Thread.sleep(programExitDelayTime);
            } catch (InterruptedException e) {
                log.error("check task: Thread sleep error", e.getMessage());
            }
        }
        // 再判断
        if (socketLists.size() == 0) {
            log.error("I'm going to do it. I'm going to exit");
            TraceExceptionCatch.catchError(ErrorCode.TASK_CKECK_SOCKET);
        }
    }
}
