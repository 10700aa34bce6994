/*
 * Sends a fixed heartbeat message to one client, repeating forever at the configured interval. It
 * shares the TraceConstant socket list with ReadServerDataThread; the first write failure removes
 * the socket from that list, closes it and ends the thread.
 */
package com.huawei.toolkit.traceservice.socketserver;

import com.huawei.toolkit.traceservice.config.Configuration;
import com.huawei.toolkit.traceservice.constant.TraceConstant;
import com.huawei.toolkit.traceservice.util.SocketUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 写数据服务
 *
 */
public class WriteServerDataThread implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(WriteServerDataThread.class);

    private OutputStream os = null;

    private String msg;

    private Socket socket;

    private List<Socket> socketLists;

    /**
     * Pause in milliseconds before each write, as passed to Thread.sleep.
     */
    private int writeHeartbeatTime;

    public WriteServerDataThread(Socket socket, String msg) {
        this.msg = msg;
        this.socketLists = TraceConstant.getSocketLists();
        this.writeHeartbeatTime = Configuration.getInstance().getWriteHeartbeatTime();
        if (socket == null) {
            log.error("NonString_Empty_Check: socket");
        }
        else {
            this.socket = socket;
            try {
                this.os = socket.getOutputStream();
            } catch (IOException ex) {
                log.error("Gets an output stream exception socket = {}", socket);
                socketLists.remove(socket);
                SocketUtil.safeCloseSocket(socket);
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // Because the sleep comes first, the first heartbeat goes out one full interval
                // after the connection is accepted.
                Thread.sleep(writeHeartbeatTime);
                // The message is encoded with TraceConstant.CHARSET on every pass; msg is the peer
                // address given by SocketServerThread.
                os.write(msg.getBytes(TraceConstant.CHARSET));
                os.flush();
            } catch (IOException e) {
                // 写入流断裂导致链接断裂的
                log.info("The server sends a message exception to the client,socket = {}", socket);
                socketLists.remove(socket);
                SocketUtil.safeCloseSocket(socket);
                break;
            } catch (InterruptedException e) {
                log.error(e.getMessage());
            }
        }
    }
}
