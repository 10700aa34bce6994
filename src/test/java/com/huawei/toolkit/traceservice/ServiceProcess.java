/*
 * Runs the trace service's main class in a child JVM that uses this JVM's java binary and class
 * path, and writes both output streams to service.log in its home. Tests wait for text in that log
 * with awaitLog, open a socket with connect, and wait for the exit code with awaitExit. close
 * kills the process.
 */
package com.huawei.toolkit.traceservice;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The service in its own JVM, started as the README starts it, with a temporary user.home, the tests' env
 * and a free port. Its trace files lie in home/tmp (the home joined with java.io.tmpdir).
 */
final class ServiceProcess implements AutoCloseable {
    final File home;
    final int port;
    private final File out;
    private final Process process;

    ServiceProcess(File home, String country, String... args) throws IOException {
        this.home = home;
        this.port = freePort();
        this.out = new File(home, "service.log");
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-Duser.home=" + home, "-Duser.country=" + country, "-Djava.io.tmpdir=/tmp",
            "-cp", System.getProperty("java.class.path"), TraceServiceMain.class.getName(),
            "socketServerPort=" + port, "defaultEnv=itest"));
        command.addAll(Arrays.asList(args));
        // Standard error goes into the same file, so log() and the failure messages show both
        // streams.
        process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
    }

    static int freePort() throws IOException {
        // Port 0 lets the operating system pick a free port. The socket closes on return, so the
        // service can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    File traceDir() {
        return new File(home, "tmp");
    }

    String log() throws IOException {
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    void awaitLog(String text) throws Exception {
        // Rereads the whole log every 100 ms, at most 200 times, which is about 20 seconds.
        for (int i = 0; i < 200 && !log().contains(text); i++) {
            Thread.sleep(100);
        }
        // One last check after the loop, so text written during the final sleep still counts.
        if (!log().contains(text)) {
            fail("no \"" + text + "\" in the service's log:\n" + log());
        }
    }

    Socket connect() throws Exception {
        // The service may not be listening yet. Attempts 0 to 99 sleep 100 ms after a refused
        // connection, and attempt 100 rethrows, giving 101 tries in about 10 seconds.
        for (int i = 0; ; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (IOException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    int awaitExit() throws Exception {
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
            fail("the service did not exit:\n" + log());
        }
        // This is reached only after the process has ended, because fail throws when the wait
        // times out.
        return process.exitValue();
    }

    @Override
    public void close() throws InterruptedException {
        // Waiting after the kill means the process has ended and stopped writing its log once
        // close returns.
        process.destroyForcibly().waitFor();
    }
}
