/*
 * Closes sockets and server sockets quietly. Both public methods go through safeClose, which
 * returns at once on null and logs the message of an IOException instead of rethrowing it, so
 * callers can use it in cleanup paths.
 */
package com.huawei.toolkit.traceservice.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * socket 关闭工具类
 */
public class SocketUtil {
    private static final Logger log = LoggerFactory.getLogger(SocketUtil.class);

    public static void safeCloseSocket(Socket socket) {
        safeClose(socket);
    }

    public static void safeCloseServerSocket(ServerSocket serverSocket) {
        safeClose(serverSocket);
    }

    private static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ex) {
            log.error("close socket error: {}", ex.getMessage());
        }
    }
}
