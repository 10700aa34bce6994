/*
 * Checks what the writer worker does while another holder has an exclusive lock on the current
 * trace file. The traced event goes to the next file, whose suffix is _1 instead of _0, and the
 * locked file stays empty.
 */
package com.huawei.space.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.space.trace.module.TraceDataBean;
import com.huawei.space.trace.util.TraceFileUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WriteLocalTraceDataWorkerTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void traceGoesToTheNextFileWhileTheUploaderHoldsTheCurrentOne() throws Exception {
        // Only the SDK settings are needed here, so the cloud stub is stopped at once.
        TraceFiles.configure(tmp.getRoot(), null).stop();
        File current = new File(TraceFileUtils.getCurrentWriteFilePath());
        File next = new File(current.getPath().replaceAll("_0$", "_1"));
        try (RandomAccessFile upload = new RandomAccessFile(current, "rw"); FileLock lock = upload.getChannel().lock()) {
            App.trace(new TraceDataBean("editor", "3.1", "open", "{}"));
            // Polls up to 100 times, 100 ms apart (about ten seconds), for the worker thread to
            // write.
            for (int i = 0; i < 100 && next.length() == 0; i++) {
                Thread.sleep(100);
            }
            assertTrue(next.getName(), next.length() > 0);
            assertEquals(0, current.length());
        }
    }
}
