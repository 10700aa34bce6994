/*
 * Applies the command-line arguments through TraceServiceConfig first, then starts the socket
 * server on a new thread named socket-server.
 */
package com.huawei.toolkit.traceservice;

import com.huawei.toolkit.traceservice.config.TraceServiceConfig;
import com.huawei.toolkit.traceservice.socketserver.SocketServerThread;

/**
 * 启动类：读取启动参数，然后启动socket服务
 */
public class TraceServiceMain {
    public static void main(String[] args) {
        TraceServiceConfig.config(args);
        new Thread(new SocketServerThread(), "socket-server").start();
    }
}
