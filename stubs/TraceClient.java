/*
 * STAND-IN: the IDE that starts the trace service and connects to it can't be had here. This plain client
 * connects to the service's port on 127.0.0.1, sends each argument as one frame (4 ASCII digits giving the
 * body's length in bytes, then the UTF-8 body), prints what the service sends back (the heartbeat) for the
 * given number of seconds, then closes.
 *
 * Run: java stubs/TraceClient.java <port> <seconds> '<json body>' ...
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class TraceClient {
    public static byte[] frame(String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        byte[] header = String.format("%04d", bytes.length).getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[header.length + bytes.length];
        System.arraycopy(header, 0, frame, 0, header.length);
        System.arraycopy(bytes, 0, frame, header.length, bytes.length);
        return frame;
    }

    public static void main(String[] args) throws IOException {
        long end = System.currentTimeMillis() + Long.parseLong(args[1]) * 1000;
        try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(args[0]))) {
            OutputStream out = socket.getOutputStream();
            for (int i = 2; i < args.length; i++) {
                out.write(frame(args[i]));
                out.flush();
                System.out.println("sent: " + args[i]);
            }
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            while (System.currentTimeMillis() < end) {
                socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
                try {
                    int n = in.read(buffer);
                    if (n == -1) {
                        System.out.println("closed by the service");
                        break;
                    }
                    System.out.println("received: " + new String(buffer, 0, n, StandardCharsets.UTF_8));
                } catch (SocketTimeoutException e) {
                    break;
                }
            }
        }
        System.out.println("client closed");
    }
}
