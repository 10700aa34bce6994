package com.huawei.space.trace;

import com.alibaba.fastjson.JSONObject;
import com.huawei.space.trace.aes.CipherFactory;
import com.huawei.space.trace.aes.ICipher;
import com.huawei.space.trace.aes.RootKey;
import com.huawei.space.trace.module.TraceDataBean;
import com.huawei.space.trace.util.TraceData2Events;
import com.huawei.space.trace.util.TraceFileUtils;
import com.huawei.toolkit.traceservice.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

import stubs.CloudStub;

/**
 * The SDK set up as the service sets it up, in the tests' env, with the trace files in a given directory.
 */
final class TraceFiles {
    private TraceFiles() {
    }

    /**
     * @return the cloud replacement on the port that the build reserved for the tests' env
     */
    static CloudStub configure(File dir, String proxyCredentials) throws Exception {
        Configuration service = Configuration.getInstance();
        // Uses the service's app id and secret, so this test setup and the service read and write
        // the same files. The env "itest" picks itest.properties.
        App.setConfig("itest", "CN", service.getAppId(), service.getAppSecret());
        App.setTraceFileSaveAddress(dir.getPath() + "/", "");
        // The port is the system property cloud.port, which the itest env's addresses must also
        // use.
        return new CloudStub(Integer.getInteger("cloud.port"), "/grs", proxyCredentials);
    }

    /**
     * Writes count events to the current trace file, encrypted one a line, as the writer worker does.
     */
    static File writeEvents(int count) throws IOException {
        ICipher cipher = CipherFactory.getInstance().getCrypto(CipherFactory.CryptType.AES);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < count; i++) {
            TraceDataBean trace = new TraceDataBean("editor", "3.1", "action" + i, "{\"n\":" + i + "}");
            String json = JSONObject.toJSONString(TraceData2Events.convert(trace));
            // Same line format as the writer: Base64 of IV and cipher text under the local key,
            // one event per line.
            lines.append(cipher.encrypt(RootKey.getCacheLocalKey(), json)).append('\n');
        }
        File file = new File(TraceFileUtils.getCurrentWriteFilePath());
        // Without an append flag this overwrites the current file.
        FileUtils.write(file, lines, StandardCharsets.UTF_8);
        return file;
    }
}
