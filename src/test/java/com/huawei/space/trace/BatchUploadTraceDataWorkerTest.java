/*
 * Tests the batch upload worker against a local cloud stub. Events written encrypted to the
 * current trace file are uploaded in batches and the file is emptied. A failed post leaves the
 * file as it was, and a line that cannot be decrypted empties the file without any upload. The
 * stub and the SDK settings are made once for the class. After each test the stub's batch record
 * is cleared and the cached GRS answer is reset to an empty bean.
 */
package com.huawei.space.trace;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.huawei.space.trace.grs.GrsReturnUrlAddress;
import com.huawei.space.trace.module.GrsBean;
import com.huawei.space.trace.worker.BatchUploadTraceDataWorker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.CloudStub;

public class BatchUploadTraceDataWorkerTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static CloudStub cloud;

    @BeforeClass
    public static void start() throws Exception {
        cloud = TraceFiles.configure(tmp.getRoot(), null);
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    @After
    public void reset() {
        cloud.batches.clear();
        GrsReturnUrlAddress.setPublicGrsBean(new GrsBean());
    }

    @Test
    public void uploadsInBatchesOf50AndEmptiesTheFile() throws Exception {
        File file = TraceFiles.writeEvents(120);
        new BatchUploadTraceDataWorker("test").run();
        // 120 events go out in batches of at most 50: 50, 50 and the remaining 20.
        assertEquals(Arrays.asList(50, 50, 20), cloud.batches);
        JSONObject last = cloud.events.get(cloud.events.size() - 1);
        // The last uploaded event is the 120th one written, index 119, and it carries
        // first_session_event as an empty string.
        assertEquals("action119", last.getString("event"));
        assertEquals("", last.getString("first_session_event"));
        assertEquals(0, file.length());
    }

    @Test
    public void failedPostKeepsTheFile() throws Exception {
        GrsBean unreachable = new GrsBean();
        // An address on the stub's own port, with a path it does not serve. The current upload
        // time makes this cached answer the one used for the post.
        unreachable.setUrl("http://127.0.0.1:" + cloud.port() + "/nowhere");
        unreachable.setCountryCode("CN");
        unreachable.setUploadTime(System.currentTimeMillis());
        GrsReturnUrlAddress.setPublicGrsBean(unreachable);
        File file = TraceFiles.writeEvents(2);
        long length = file.length();
        new BatchUploadTraceDataWorker("test").run();
        assertEquals(length, file.length());
        assertEquals(0, cloud.batches.size());
    }

    @Test
    public void lineThatDoesNotDecryptEmptiesTheFileWithoutUpload() throws Exception {
        File file = TraceFiles.writeEvents(1);
        // With append set to false, this replaces the file's content with one line that is not
        // Base64 cipher text.
        FileUtils.write(file, "not a cipher text\n", StandardCharsets.UTF_8, false);
        new BatchUploadTraceDataWorker("test").run();
        assertEquals(0, file.length());
        assertEquals(0, cloud.batches.size());
    }
}
