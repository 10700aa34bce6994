/*
 * Trace records are taken from a shared queue, converted to events, and their JSON is encrypted
 * with the cached local key. Each record is appended as one line to the current trace file. The
 * first run starts a single scheduled BatchUploadTraceDataWorker that later uploads and empties
 * those files. Writer and uploader coordinate through file locks, and when the current file is
 * locked the record is written to another writable path instead.
 */
package com.huawei.space.trace.worker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.huawei.space.trace.aes.CipherFactory;
import com.huawei.space.trace.aes.ICipher;
import com.huawei.space.trace.aes.RootKey;
import com.huawei.space.trace.conf.Constants;
import com.huawei.space.trace.module.EventBean;
import com.huawei.space.trace.module.TraceDataBean;
import com.huawei.space.trace.util.TraceData2Events;
import com.huawei.space.trace.util.TraceFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从队列中取出埋点数据，加密后逐行写入本地文件，并定时触发批量上传.
 */
public class WriteLocalTraceDataWorker implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(WriteLocalTraceDataWorker.class);
    /**
     * 定时器用来执行后台上传任务.
     */
    private static ScheduledExecutorService scheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor();
    private static BatchUploadTraceDataWorker batch;
    /**
     * 缓存数据BlockingQueue, 解决阻塞的问题（生产－消费者问题）.
     */
    private static LinkedBlockingQueue<TraceDataBean> queue;
    private static int uploadSleepIntervalTime = 5; // 执行周期（单位分钟）
    private static int uploadDelayTime = 1; // 延迟执行时间（单位分钟）
    private EventBean eventBean;
    private ICipher aesCipher = CipherFactory.getInstance().getCrypto(CipherFactory.CryptType.AES);

    public WriteLocalTraceDataWorker(LinkedBlockingQueue<TraceDataBean> queue) {
        WriteLocalTraceDataWorker.queue = queue;
    }

    @Override
    public void run() {
        // Turns fastjson autoType off for the whole process, not just this worker.
        ParserConfig.getGlobalInstance().setAutoTypeSupport(false);
        // 上传任务只创建一次
        synchronized (WriteLocalTraceDataWorker.class) {
            // Checked under the class lock so concurrent run calls schedule exactly one uploader.
            if (batch == null) {
                batch = new BatchUploadTraceDataWorker(System.currentTimeMillis() + "");
                scheduledExecutorService.scheduleAtFixedRate(batch, uploadDelayTime, uploadSleepIntervalTime, TimeUnit.MINUTES);
            }
        }
        // The loop never exits; it checks the queue repeatedly without blocking and handles one
        // record per pass.
        while (true) {
            if (!queue.isEmpty()) {
                TraceDataBean traceDataBean = queue.poll();
                writeLocal(traceDataBean);
            }
        }
    }

    private void writeLocal(TraceDataBean traceData) {
        String filePath = TraceFileUtils.getCurrentWriteFilePath();
        if (filePath == null || filePath.length() < 1) {
            return;
        }
        File file = FileUtils.getFile(filePath);
        if (file == null) {
            return;
        }
        RandomAccessFile writeFiles = null;
        FileLock fileLock = null;
        try {
            writeFiles = new RandomAccessFile(file, "rw");
            try {
                // tryLock returns null when another process holds the file.
                fileLock = writeFiles.getChannel().tryLock();
            } catch (OverlappingFileLockException e) {
                // The uploader in this process holds the lock: fileLock stays null.
            }
            if (null == fileLock) {
                // The fallback file is locked with the blocking lock(), so the write waits until
                // that file becomes free.
                file = FileUtils.getFile(TraceFileUtils.getWriteAblePath());
                if (file == null) {
                    return;
                }
                writeFiles.close();
                writeFiles = new RandomAccessFile(file, "rw");
                fileLock = writeFiles.getChannel().lock();
            }
            // 每行预先加密
            eventBean = TraceData2Events.convert(traceData);
            String jsonContent = JSONObject.toJSONString(eventBean);
            // One ciphertext per line, ended by SEPARATOR_LINE, matches the uploader, which
            // decrypts each readLine result separately.
            String encodeContent = aesCipher.encrypt(RootKey.getCacheLocalKey(), jsonContent) + Constants.SEPARATOR_LINE;
            // Seeking to the current length makes every write an append.
            writeFiles.seek(writeFiles.length());
            writeFiles.write(encodeContent.getBytes("utf-8"));
        } catch (FileNotFoundException e) {
            logger.info("write file not found");
        } catch (IOException e) {
            logger.error("Write local trace data happen error: {}", e);
        } finally {
            try {
                // The lock is released before the file is closed, and only if it was actually
                // acquired and is still valid.
                if (null != fileLock && fileLock.isValid()) {
                    fileLock.release();
                }
                if (null != writeFiles) {
                    writeFiles.close();
                }
            } catch (IOException e) {
                logger.error("close io error:{}", e);
            }
        }
    }
}
