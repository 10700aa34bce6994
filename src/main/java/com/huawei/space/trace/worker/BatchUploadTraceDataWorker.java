/*
 * Trace files are uploaded here in batches. For each pending file the worker locks it, reads every
 * encrypted line, decrypts it with the cached local key and rebuilds the events. It groups them
 * into batches of Constants.MAX_UPLOAD_SIZE; each batch is zipped, encrypted under a freshly
 * generated key pair, wrapped with a header, zipped again and posted. The upload address comes
 * from a GrsReturnUrlAddress lookup run under a class-wide lock, and it is dropped when its cache
 * has expired or its country code no longer matches. A file is truncated to zero length when all
 * of its batches post or when a line fails to decrypt; otherwise it stays for the next scheduled
 * run.
 */
package com.huawei.space.trace.worker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.space.trace.aes.CipherFactory;
import com.huawei.space.trace.aes.ICipher;
import com.huawei.space.trace.aes.RootKey;
import com.huawei.space.trace.conf.Configuration;
import com.huawei.space.trace.conf.Constants;
import com.huawei.space.trace.grs.GrsReturnUrlAddress;
import com.huawei.space.trace.http.WiseEyeHttpUtil;
import com.huawei.space.trace.module.AllEventBean;
import com.huawei.space.trace.module.EventBean;
import com.huawei.space.trace.module.EventCommonBean;
import com.huawei.space.trace.module.EventCommonPropertiesBean;
import com.huawei.space.trace.util.TraceFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Batch upload trace data File.
 */
public class BatchUploadTraceDataWorker implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(BatchUploadTraceDataWorker.class);

    /**
     * 公共部分变量信息设置.
     */
    private static EventCommonPropertiesBean eventCommonPropertiesBean = new EventCommonPropertiesBean
            .Builder()
            .buildRomVer("")
            .buildEmuiVer("")
            .buildModel("")
            .buildMcc("")
            .buildMnc("")
            .buildPackageName("")
            .buildAppVer("")
            .buildLibVer("")
            .buildChannel("")
            .buildLibName("")
            .buildOaidTrackingFlag("")
            .build();
    /**
     * Built once when the class loads, so every upload from this process carries the same random
     * uuid.
     */
    private static EventCommonBean eventCommonBean;
    private ICipher aesCipher = CipherFactory.getInstance().getCrypto(CipherFactory.CryptType.AES);
    private RootKey rootKey = new RootKey();
    /**
     * Replaced for each batch by refreshKey(): element 0 is the AES key for the payload and
     * element 1 goes into the package header.
     */
    private String[] chiefAndTranKey = new String[2];
    /**
     * Reused across batches and cleared when a new batch starts, so its contents are only valid
     * until the next batch boundary.
     */
    private ArrayList<EventBean> events = new ArrayList<>(Constants.MAX_UPLOAD_SIZE);
    private String name;
    private Map<String, Object> eventProperties;

    static {
        String uuid = UUID.randomUUID().toString();
        eventCommonBean = new EventCommonBean.Builder()
                .buildAndroidid("")
                .buildImei("")
                .buildUuid(uuid) // 使用随机生成的UUID
                .buildUdid("")
                .buildOaid("")
                .buildUpid("")
                .buildSn("")
                .buildProperties(eventCommonPropertiesBean)
                .buildEventsGlobalProperties("")
                .build();
    }

    public BatchUploadTraceDataWorker(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        LOG.info("{} is running.", name);
        List<String> fileList = TraceFileUtils.getNeedUploadFileList();
        for (String fileName : fileList) {
            // Runs on every loop pass, before each file is examined, not once per run.
            TraceFileUtils.deleteOutDateFile();
            File file = FileUtils.getFile(fileName);
            // A missing or empty file is deleted unless it is the file the writer currently
            // appends to, which may legitimately be empty.
            if (file == null || file.length() <= 0) {
                try {
                    if (file != null && !fileName.equals(TraceFileUtils.getCurrentWriteFilePath())) {
                        FileUtils.forceDelete(file);
                    }
                } catch (IOException e) {
                    LOG.error("forceDelete trace data happen error: {}", e);
                }
                continue;
            }

            // The "rw" mode is required because the file is locked exclusively and later truncated
            // with setLength. tryLock returns null when another process holds the lock; it throws
            // OverlappingFileLockException when this JVM already holds it, for example the writer.
            // Closing the channel releases the lock.
            try (RandomAccessFile readFiles = new RandomAccessFile(file, "rw"); FileChannel fileChannelRead = readFiles.getChannel()) {
                FileLock fileLock = fileChannelRead.tryLock();
                if (fileLock != null) {
                    // The length is checked again after locking because the file may have been
                    // emptied between the first check and acquiring the lock.
                    if (file.length() > 0L) {
                        decryptAndEncrypt(file, readFiles);
                    }
                }
            } catch (IOException e) {
                LOG.error("Batch upload trace data happen error: {}", e);
            } catch (OverlappingFileLockException e) {
                LOG.warn("get File lock error: {}", e);
            }
        }
    }

    /**
     * 文件中每行解密，然后重新组装每50 行明文封装为加密json消息体，组装signature
     *
     * @param file 待上传的文件
     * @param readFiles 已加锁的文件读写流
     * @throws IOException 读写文件失败
     */
    private void decryptAndEncrypt(File file, RandomAccessFile readFiles) throws IOException {
        String content;
        List<String> lines = new ArrayList<>();
        //每次读一行文件，将文件缓存到LIST lines
        while ((content = readFiles.readLine()) != null) {
            // readLine maps each byte to one char, so re-encoding as ISO-8859-1 recovers the raw
            // bytes, which are then decoded as UTF-8.
            String decodedLine = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            lines.add(decodedLine);
        }

        boolean uploadOK = true;
        int i = 0;
        // If no lines were read, lastIndex is -1, the loop is skipped, uploadOK stays true and the
        // file is truncated.
        int lastIndex = lines.size() - 1;
        int lineLength = 0;
        String maxLinesData="";
        // 逐行解密，每50行重新组装加密后上传
        while (i <= lastIndex) {
            String line = lines.get(i); // 读取行
            String aesDecodeLine = aesCipher.decrypt(RootKey.getCacheLocalKey(), line);
            // An undecryptable line empties the whole file and stops processing; events gathered
            // for the current, not yet posted batch are discarded with it.
            if (aesDecodeLine.equals("")) { // 文件混乱也就不用检查了
                readFiles.setLength(0L);
                break;
            } else {
                JSONObject jsonObject = JSONObject.parseObject(aesDecodeLine);
                String event = jsonObject.getString("event");
                String eventSessionName = jsonObject.getString("event_session_name");
                String eventTime = jsonObject.getString("eventtime");
                String firstSessionEvent = jsonObject.getString("first_session_event");
                String type = jsonObject.getString("type");
                eventProperties = JSONObject.parseObject(jsonObject.getJSONObject("properties").toJSONString(),
                                                         new TypeReference<Map<String, Object>>(){});
                EventBean eventBean = new EventBean.Builder()
                        .buildEvent(event)
                        .buildEventSessionName(eventSessionName)
                        .buildType(type)
                        .buildEventTime(eventTime)
                        .buildFirstSessionEvent(firstSessionEvent)
                        .buildProperties(eventProperties)
                        .build();
                if (i % Constants.MAX_UPLOAD_SIZE == 0) {
                    events.clear();
                    events.add(eventBean);
                    lineLength = 1;
                } else {
                    events.add(eventBean);
                    lineLength++;
                }
                if (lineLength >= Constants.MAX_UPLOAD_SIZE || i == lastIndex) {
                    //每50条明文信息封装为数组，每次重新产生密钥
                    chiefAndTranKey = rootKey.refreshKey();

                    AllEventBean allEventBean = new AllEventBean.Builder()
                            .buildEventsCommon(eventCommonBean)
                            .buildEvents(events)
                            .build();
                    // 每50条合为一行消息
                    maxLinesData = JSON.toJSONString(allEventBean); // 50条明文自定义JSON格式

                    // 先压缩再AES加密，最后整体再压缩
                    byte[] compressedData = RootKey.getBitZip(maxLinesData.getBytes("UTF-8"));
                    String cipherInfo = aesCipher.encrypt(chiefAndTranKey[0], compressedData);

                    String allPackageFile = rootKey.getHeaderAndEvent(cipherInfo, chiefAndTranKey[1]);
                    byte[] lastCompressedData = RootKey.getBitZip(allPackageFile.getBytes(StandardCharsets.UTF_8));

                    // On a failure the loop stops and the file is not truncated. The next run then
                    // re-sends all of the file's lines, including batches that were already
                    // posted.
                    uploadOK = upload(lastCompressedData);
                    if (!uploadOK) {
                        LOG.info("upload data failed");
                        break;
                    }
                }
            }
            i++;
        }
        if (uploadOK) {
            readFiles.setLength(0L);
        }
    }

    /**
     * 向dragon传输加密日志，先通过GRS获取上传地址，失败时最多重试3次
     *
     * @param uploadContent compressed and AES encrypted data.
     * @return True if upload success otherwise false.
     */
    public boolean upload(byte[] uploadContent) {
        // Returns true only when one of the HTTP posts succeeds; a missing or rejected address
        // yields false with no post attempted.
        boolean postOK = false;
        String returnGrsUrlAddress = null;
        // The class-wide lock serialises the lookup and the reads of the shared GRS bean across
        // all worker instances.
        synchronized (BatchUploadTraceDataWorker.class) {
            ExecutorService threadPool = Executors.newSingleThreadExecutor();
            Future<String> future = threadPool.submit(new GrsReturnUrlAddress());
            try {
                // Blocks until the lookup finishes. Its failures are only logged, and whatever the
                // shared bean already holds is used.
                future.get();
            } catch (InterruptedException e) {
                LOG.warn("when check result, find InterruptedException, check others");
            } catch (ExecutionException e) {
                LOG.warn("when check result, find ExecutionException, check other");
            } finally {
                // A fresh single-thread executor is created on each call, so it is shut down here
                // to stop its thread from lingering.
                threadPool.shutdown();
            }
            returnGrsUrlAddress = GrsReturnUrlAddress.getPublicGrsBean().getUrl();
            long firstTime = GrsReturnUrlAddress.getPublicGrsBean().getUploadTime();

            // A saveTime of 0 falls back to 86400000 ms, which is one day.
            long cacheTime =(GrsReturnUrlAddress.getPublicGrsBean().getSaveTime()==0)?86400000L:
                    GrsReturnUrlAddress.getPublicGrsBean().getSaveTime();
            // For example, an uploadTime set two hours ago gives 7,200,000 ms, which is within
            // 86,400,000, so the address is kept if the country code also matches.
            long currentRunTime = System.currentTimeMillis() - firstTime;
            // The cached address is kept when the upload time is 0, or when it is within the cache
            // time and the country code still matches. Otherwise the upload is skipped.
            // 缓存超时或国家码变化时不使用缓存地址
            if (!(firstTime == 0 || (currentRunTime <= cacheTime &&
                    GrsReturnUrlAddress.getPublicGrsBean().getCountryCode().equals(Configuration.getInstance().getFinalCountryCode())))) {
                returnGrsUrlAddress = null;
            }
        }

        if (returnGrsUrlAddress != null) {
            LOG.info("get GRS Address succeed! ");

            // The fixed endpoint path is appended to the resolved base address.
            final String allReturnGrsUrlAddress = returnGrsUrlAddress + "/common/hmshimaintqrt";
            postOK = WiseEyeHttpUtil.postBodyToCloudDragon(allReturnGrsUrlAddress, uploadContent);
            // Allows at most four posts in total: the first one plus three retries, each 3 s
            // apart. An interrupted sleep is logged and the retry proceeds at once.
            int maxRetryTimes = 3;
            while (!postOK && maxRetryTimes-- > 0) {
                try {
                    TimeUnit.MILLISECONDS.sleep(3000);
                } catch (InterruptedException e) {
                    LOG.info("sleep is interrupted: {}", e.getMessage());
                }
                postOK = WiseEyeHttpUtil.postBodyToCloudDragon(allReturnGrsUrlAddress, uploadContent);
            }
        }
        return postOK;
    }
}
