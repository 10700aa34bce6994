/*
 * Runs each job of the socket service against a separate service process with its own folders,
 * talking to it over a socket in frames built by TraceClient.frame. The jobs cover start-up
 * arguments and exit codes, the heartbeat, encrypted trace writing with a kept uid, and scheduled
 * upload to a cloud stub. They also cover the service flag in file names, exit when no client is
 * left, and the handling of malformed input. Every wait is a polling loop with a fixed cap.
 */
package com.huawei.toolkit.traceservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.space.trace.aes.CipherFactory;
import com.huawei.space.trace.aes.ICipher;
import com.huawei.space.trace.aes.RootKey;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.CloudStub;
import stubs.TraceClient;

/**
 * The jobs of the service, each run against the service in its own JVM.
 */
public class ServiceJobsTest {
    /**
     * Template of a trace message, where %s is the action. The detail is itself JSON text, escaped
     * once for JSON and once for Java, and its file field shows up in the event properties as
     * a.ets.
     */
    private static final String TRACE = "{\"type\":\"trace\",\"datas\":{\"sid\":\"editor\",\"version\":\"3.1\","
        + "\"action\":\"%s\",\"detail\":\"{\\\"file\\\":\\\"a.ets\\\"}\"}}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void send(Socket socket, String body) throws Exception {
        socket.getOutputStream().write(TraceClient.frame(body));
    }

    /**
     * Polls up to 200 times, 100 ms apart, for exactly one non-empty file with the trace prefix.
     * After about 20 seconds it fails and attaches the service log.
     */
    private static File awaitTraceFile(ServiceProcess service) throws Exception {
        for (int i = 0; i < 200; i++) {
            File[] files = service.traceDir().listFiles((dir, name) -> name.startsWith("+++~!@##$_"));
            if (files != null && files.length == 1 && files[0].length() > 0) {
                return files[0];
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no trace file:\n" + service.log());
    }

    @Test
    public void job1StartsWithSettingsAndExitsOnATakenPortOrNoCountry() throws Exception {
        // Mixes a valid argument, an unparsable value and a malformed key=value.
        // threadCycleTime=abc is logged as a parse error and x=1=2 as a type error, yet the
        // service still starts.
        try (ServiceProcess service = new ServiceProcess(tmp.newFolder(), "CN", "writeHeartbeatTime=2",
            "threadCycleTime=abc", "x=1=2")) {
            service.connect().close();
            service.awaitLog("User-defined information success socketServerPort = " + service.port);
            service.awaitLog("User-defined information success writeHeartbeatTime = 2");
            service.awaitLog("User-defined information success defaultEnv = itest");
            service.awaitLog("start param threadCycleTime is parse error");
            service.awaitLog("type of start pararm x=1=2 is error");
            // A second service told to use the first one's port exits with code 4, and a service
            // given an empty country exits with code 3.
            try (ServiceProcess second = new ServiceProcess(tmp.newFolder(), "CN", "socketServerPort=" + service.port)) {
                assertEquals(4, second.awaitExit());
            }
        }
        try (ServiceProcess noCountry = new ServiceProcess(tmp.newFolder(), "")) {
            assertEquals(3, noCountry.awaitExit());
        }
    }

    @Test
    public void job2LocalClientReceivesItsAddressAsHeartbeat() throws Exception {
        try (ServiceProcess service = new ServiceProcess(tmp.newFolder(), "CN", "writeHeartbeatTime=1");
            Socket socket = service.connect()) {
            socket.setSoTimeout(5000);
            byte[] buffer = new byte[10];
            int read = socket.getInputStream().read(buffer);
            assertEquals("/127.0.0.1", new String(buffer, 0, read, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void job3TraceIsWrittenEncryptedWithTheKeptUid() throws Exception {
        try (ServiceProcess service = new ServiceProcess(tmp.newFolder(), "CN"); Socket socket = service.connect()) {
            send(socket, String.format(TRACE, "open"));
            send(socket, "{\"type\":\"trace\",\"datas\":{\"sid\":\"editor\",\"version\":\"3.1\",\"action\":\"bare\"}}");
            File file = awaitTraceFile(service);
            assertTrue(file.getName(), file.getName().matches("\\+\\+\\+~!@##\\$_\\d{10}_0"));
            List<String> lines = Files.readAllLines(file.toPath());
            // The second line can land after the file first appears, so the file is re-read for up
            // to about 5 seconds.
            for (int i = 0; i < 50 && lines.size() < 2; i++) {
                Thread.sleep(100);
                lines = Files.readAllLines(file.toPath());
            }
            assertEquals(2, lines.size());
            ICipher cipher = CipherFactory.getInstance().getCrypto(CipherFactory.CryptType.AES);
            JSONObject event = JSONObject.parseObject(cipher.decrypt(RootKey.getCacheLocalKey(), lines.get(0)));
            assertEquals("open", event.getString("event"));
            assertEquals("editor", event.getString("type"));
            JSONObject properties = event.getJSONObject("properties");
            assertEquals("a.ets", properties.getString("file"));
            // The uid is the uuid kept in a JSON file under the service's home folder, and both
            // events carry it.
            String uuid = JSONObject.parseObject(new String(Files.readAllBytes(
                new File(service.home, ".DevEcoAppTool/ace_uuid.json").toPath()), StandardCharsets.UTF_8)).getString("uuid");
            assertEquals(uuid, properties.getString("uid"));
            JSONObject bare = JSONObject.parseObject(cipher.decrypt(RootKey.getCacheLocalKey(), lines.get(1)));
            assertEquals(uuid, bare.getJSONObject("properties").getString("uid"));
        }
    }

    @Test
    public void job4ScheduledUploadReachesTheCollectionServerAndEmptiesTheFile() throws Exception {
        // Started on the port reserved for the tests' env before the service starts, so the
        // service's GRS lookup and its upload both reach this stub.
        CloudStub cloud = new CloudStub(Integer.getInteger("cloud.port"), "/grs", null);
        try (ServiceProcess service = new ServiceProcess(tmp.newFolder(), "CN"); Socket socket = service.connect()) {
            send(socket, String.format(TRACE, "open"));
            send(socket, String.format(TRACE, "close"));
            File file = awaitTraceFile(service);
            // The upload runs on a schedule, so this waits up to 100 seconds for both events to
            // arrive and the file to be emptied.
            for (int i = 0; i < 100 && (cloud.events.size() < 2 || file.length() > 0); i++) {
                Thread.sleep(1000);
            }
            assertEquals("[CN]", cloud.countries.toString());
            assertEquals(2, cloud.events.size());
            assertEquals("open", cloud.events.get(0).getString("event"));
            assertEquals("close", cloud.events.get(1).getString("event"));
            assertEquals("a.ets", cloud.events.get(1).getJSONObject("properties").getString("file"));
            assertEquals(0, file.length());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void job5TraceFilesCarryTheServiceFlag() throws Exception {
        try (ServiceProcess service = new ServiceProcess(tmp.newFolder(), "CN"); Socket socket = service.connect()) {
            // The flag set first is used in the name of the file that the next trace creates.
            send(socket, "{\"type\":\"setTraceFileSaveAddress\",\"datas\":{\"serviceFlag\":\"svc\"}}");
            send(socket, String.format(TRACE, "open"));
            String name = awaitTraceFile(service).getName();
            assertTrue(name, name.matches("\\+\\+\\+~!@##\\$_svc_\\d{10}_0"));
        }
    }

    @Test
    public void job8ExitsWhenNoClientIsLeft() throws Exception {
        try (ServiceProcess service = new ServiceProcess(tmp.newFolder(), "CN", "threadDelayTime=1",
            "threadCycleTime=1", "programExitDelayTime=1", "writeHeartbeatTime=1")) {
            service.connect().close();
            assertEquals(0, service.awaitExit());
        }
    }

    @Test
    public void job9BadInputIsDroppedAndABadHeaderClosesTheConnection() throws Exception {
        try (ServiceProcess service = new ServiceProcess(tmp.newFolder(), "CN")) {
            try (Socket socket = service.connect()) {
                // A JSON array, a message without type and a message without datas are each
                // dropped, and the connection stays open.
                send(socket, "[1]");
                send(socket, "{\"datas\":{}}");
                send(socket, "{\"type\":\"trace\"}");
                // a body that arrives in two segments is read whole
                socket.setTcpNoDelay(true);
                byte[] frame = TraceClient.frame("{\"type\":\"setTraceFileSaveAddress\",\"datas\":{\"serviceFlag\":\"after\"}}");
                // Sends the first 20 bytes, pauses, then sends the rest, with Nagle off so the two
                // writes leave as separate segments.
                socket.getOutputStream().write(frame, 0, 20);
                Thread.sleep(300);
                socket.getOutputStream().write(frame, 20, frame.length - 20);
                service.awaitLog("The message received was incorrect or incomplete");
                service.awaitLog("The data body is empty");
                service.awaitLog("setTraceFileSaveAddress is ok");
                // Four bytes that do not form a valid header make the service close the
                // connection, which shows up here as end of stream.
                socket.getOutputStream().write("12ab".getBytes(StandardCharsets.US_ASCII));
                socket.setSoTimeout(5000);
                InputStream in = socket.getInputStream();
                assertEquals(-1, in.read());
            }
            try (Socket again = service.connect()) {
                send(again, "{\"type\":\"setCountryCode\",\"datas\":{\"countryCode\":\"XX\"}}");
                service.awaitLog("not an ISO country code: XX");
            }
        }
    }
}
