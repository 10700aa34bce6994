/*
 * Runs the accept loop of the local socket server on the configured port. Each connection from the
 * local address is registered in the shared TraceConstant socket list and served by a writer task
 * and a reader task on AceThreadUtil's pool. The first such connection also schedules
 * SocketCheckTask, which later shuts the process down once no sockets remain. The loop only ends
 * through an exception, after which the process exits.
 */
package com.huawei.toolkit.traceservice.socketserver;

import com.huawei.toolkit.traceservice.config.Configuration;
import com.huawei.toolkit.traceservice.constant.TraceConstant;
import com.huawei.toolkit.traceservice.exception.ErrorCode;
import com.huawei.toolkit.traceservice.exception.TraceExceptionCatch;
import com.huawei.toolkit.traceservice.task.SocketCheckTask;
import com.huawei.toolkit.traceservice.util.AceThreadUtil;
import com.huawei.toolkit.traceservice.util.SocketUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 采用多线程
 *
 */
public class SocketServerThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(SocketServerThread.class);

    /**
     * Within this class it schedules only the SocketCheckTask.
     */
    private static ScheduledThreadPoolExecutor scheduledExecutorService = new ScheduledThreadPoolExecutor(5);

    /**
     * Set once under the class lock, so the check task is scheduled at most once per process.
     */
    private static SocketCheckTask socketCheckTask;

    private Configuration instance = Configuration.getInstance();

    @Override
    public void run() {
        ServerSocket server = null;
        int socketServerPort = instance.getSocketServerPort();
        try {
            server = new ServerSocket(socketServerPort);
            while (true) {
                Socket socket = server.accept();
                socket.setKeepAlive(true);
                // A timeout of 0 means reads block with no limit, so the reader does not drop an
                // idle client.
                socket.setSoTimeout(0);
                socket.setOOBInline(true);

                String inetAddress = socket.getInetAddress().toString();
                log.info("client: {} is connected", inetAddress);

                String localAddress = socket.getLocalAddress().toString();

                // Only connections whose peer address equals the local address are accepted;
                // rejected sockets are closed.
                if (inetAddress == null || !inetAddress.equals(localAddress)) {
                    log.error("Only local links are allowed");
                    SocketUtil.safeCloseSocket(socket);
                    continue;
                }

                List<Socket> socketLists = TraceConstant.getSocketLists();
                socketLists.add(socket);

                log.info("size = {}", socketLists.size());

                // The peer address string doubles as the heartbeat payload that the writer sends
                // back.
                AceThreadUtil.execute(new WriteServerDataThread(socket, inetAddress));
                AceThreadUtil.execute(new ReadServerDataThread(socket));

                synchronized (SocketServerThread.class) {
                    if (socketCheckTask == null) {
                        socketCheckTask = new SocketCheckTask();
                        scheduledExecutorService.scheduleAtFixedRate(socketCheckTask, instance.getThreadDelayTime(),
                            instance.getThreadCycleTime(), TraceConstant.TASK_EXECUTE_UNIT_TIME);
                    }
                }
            }
        } catch (IOException ex) {
            log.error("Socket an exception occurred during the run", ex);
        } finally {
            // Reached on any exception from binding or accepting; whatever ended the loop, the
            // exit status is always 4, PORT_ALREADY_USE.
            SocketUtil.safeCloseServerSocket(server);
            TraceExceptionCatch.catchError(ErrorCode.PORT_ALREADY_USE);
        }
    }
}
