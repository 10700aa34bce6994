package com.huawei.space.trace;

import com.huawei.space.trace.conf.Configuration;
import com.huawei.space.trace.conf.PublicProxy;
import com.huawei.space.trace.exception.GrsCounntryCodeError;
import com.huawei.space.trace.module.TraceDataBean;
import com.huawei.space.trace.util.TraceFileUtils;
import com.huawei.space.trace.worker.WriteLocalTraceDataWorker;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * The trace SDK's entry: settings, and the queue of trace events that one writer worker empties.
 */
public class App {
    /**
     * Unbounded queue, so offer never blocks or drops and trace() returns at once. Events wait
     * here until the writer thread takes them.
     */
    private static final LinkedBlockingQueue<TraceDataBean> QUEUE = new LinkedBlockingQueue<>();

    private static Thread writer;

    private App() {
    }

    /**
     * Call before anything else of the SDK: the env chooses the &lt;env&gt;.properties that is loaded once.
     */
    public static void setConfig(String env, String countryCode, String appId, String appSecret) {
        Configuration configuration = Configuration.getInstance();
        configuration.setEnv(env);
        configuration.setFinalCountryCode(countryCode);
        configuration.setAppId(appId);
        configuration.setAppSecret(appSecret);
    }

    /**
     * Queues one event; the first call starts the writer worker.
     */
    public static synchronized void trace(TraceDataBean traceDataBean) {
        // The event is queued before the writer is started, so the first event is already there
        // when the worker begins.
        QUEUE.offer(traceDataBean);
        // This check runs under trace()'s class lock, so concurrent first calls start only one
        // writer.
        if (writer == null) {
            writer = new Thread(new WriteLocalTraceDataWorker(QUEUE), "write-local-trace");
            writer.start();
        }
    }

    public static void setPublicProxy(HttpHost httpHost, UsernamePasswordCredentials credentials) {
        PublicProxy.getInstance().setPublicProxy(httpHost, credentials);
    }

    public static void setTraceFileSaveAddress(String localTargetPath, String serviceFlag) {
        TraceFileUtils.setSmartTraceConfig(localTargetPath, serviceFlag);
    }

    /**
     * @throws GrsCounntryCodeError when the code is no ISO 3166 country
     */
    public static void setCountryCode(String countryCode) throws GrsCounntryCodeError {
        // The codes are two upper-case letters. "cn" is refused, and so is null, which contains()
        // simply doesn't find.
        if (!Arrays.asList(Locale.getISOCountries()).contains(countryCode)) {
            throw new GrsCounntryCodeError("not an ISO country code: " + countryCode);
        }
        // Only a code that passed the check gets here. setConfig sets its country code without
        // this check.
        Configuration.getInstance().setFinalCountryCode(countryCode);
    }
}
