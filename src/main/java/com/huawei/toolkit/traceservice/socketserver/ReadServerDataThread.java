/*
 * Reads length-prefixed JSON requests from one client socket and hands each body to
 * RequestAnalysis. Each frame is a 4-byte header holding the body length as decimal text in
 * TraceConstant.CHARSET, followed by that many body bytes. On a bad header or any I/O error, the
 * socket is removed from the shared TraceConstant socket list and closed; SocketCheckTask counts
 * that list to decide on shutdown.
 */
package com.huawei.toolkit.traceservice.socketserver;

import com.huawei.toolkit.traceservice.constant.TraceConstant;
import com.huawei.toolkit.traceservice.util.RequestAnalysis;
import com.huawei.toolkit.traceservice.util.SocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 读数据线程
 */
public class ReadServerDataThread implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(ReadServerDataThread.class);

    private InputStream is = null;

    private Socket socket;

    private List<Socket> socketLists;

    /**
     * If getInputStream fails, the socket is dropped from the shared list and closed here, before
     * run starts.
     */
    public ReadServerDataThread(Socket socket) {
        this.socketLists = TraceConstant.getSocketLists();
        if (socket == null) {
            log.error("NonString_Empty_Check: socket");
        }
        else {
            this.socket = socket;
            try {
                this.is = socket.getInputStream();
            } catch (IOException ex) {
                log.error("read error socket = {}", socket);
                socketLists.remove(socket);
                SocketUtil.safeCloseSocket(socket);
            }
        }
    }

    @Override
    public void run() {
        int read = 0;
        try {
            byte[] dataLen;
            String tempHeader = null;
            String tempBody = null;
            byte[] dataBody;
            // 4 字节的消息头为消息体长度
            dataLen = new byte[4];
            // The loop ends when a header read returns no bytes, which means the peer closed the
            // stream.
            while (IOUtils.read(is, dataLen) > 0) {
                tempHeader = new String(dataLen, TraceConstant.CHARSET);
                // Example: header "0025" gives a 25-byte body. Text that is not an integer, such
                // as "ab12", gives -1, and so does a negative value such as "-012"; both close the
                // connection.
                int bodyLen = parseBodyLength(tempHeader);
                if (bodyLen < 0) {
                    log.error("Invalid message header, socket = {}", socket);
                    socketLists.remove(socket);
                    SocketUtil.safeCloseSocket(socket);
                    break;
                }
                dataBody = new byte[bodyLen];
                // Reads until bodyLen bytes have come, however many segments they arrive in; if the
                // stream ends first, unfilled bytes stay zero and the brace check below rejects the body.
                read = IOUtils.read(is, dataBody);
                log.info("databody read byte = {}", read);
                tempBody = new String(dataBody, TraceConstant.CHARSET);

                // Only bodies framed by braces reach the analyzer. A zero-length body or any other
                // text is skipped silently, and the next frame is read.
                if (tempBody.startsWith("{") && tempBody.endsWith("}")) {
                    RequestAnalysis requestAnalysis = new RequestAnalysis();
                    requestAnalysis.analysisData(tempBody);
                }
            }
        } catch (IOException e) {
            // 写入流断裂导致链接断裂的
            log.error("Link breaks, write stream breaks socket = {}", socket);
            socketLists.remove(socket);
            SocketUtil.safeCloseSocket(socket);
        }
    }

    private static int parseBodyLength(String header) {
        try {
            return Integer.parseInt(header);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
}
