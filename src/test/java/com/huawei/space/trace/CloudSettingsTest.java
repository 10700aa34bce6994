/*
 * Drives the service's request dispatcher with JSON messages and checks what reaches the cloud
 * stub. The stub is started with the credentials u:p, which the proxy test then sends. After each
 * test the proxy is cleared, the country is set back to CN and the cached GRS answer is reset to
 * an empty bean, so settings from one test do not carry into the next.
 */
package com.huawei.space.trace;

import static org.junit.Assert.assertEquals;

import com.huawei.space.trace.conf.Configuration;
import com.huawei.space.trace.grs.GrsReturnUrlAddress;
import com.huawei.space.trace.module.GrsBean;
import com.huawei.space.trace.worker.BatchUploadTraceDataWorker;
import com.huawei.toolkit.traceservice.util.RequestAnalysis;

import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.CloudStub;

/**
 * setPublicProxy and setCountryCode as the service dispatches them, and the GRS answer's cache that they
 * act on.
 */
public class CloudSettingsTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static CloudStub cloud;

    @BeforeClass
    public static void start() throws Exception {
        cloud = TraceFiles.configure(tmp.getRoot(), "u:p");
    }

    @AfterClass
    public static void stop() {
        cloud.stop();
    }

    @After
    public void reset() throws Exception {
        App.setPublicProxy(null, null);
        App.setCountryCode("CN");
        GrsReturnUrlAddress.setPublicGrsBean(new GrsBean());
    }

    @Test
    public void job6GrsAndUploadGoThroughTheProxyWithItsCredentials() throws Exception {
        // Points the proxy at the stub itself, so the GRS lookup and the upload both arrive there
        // as proxied requests that carry user u.
        new RequestAnalysis().analysisData("{\"type\":\"setPublicProxy\",\"datas\":{\"scheme\":\"http\","
            + "\"hostName\":\"127.0.0.1\",\"port\":" + cloud.port() + ",\"userName\":\"u\",\"password\":\"p\"}}");
        TraceFiles.writeEvents(1);
        new BatchUploadTraceDataWorker("test").run();
        assertEquals(Arrays.asList("GET /grs user=u", "POST " + CloudStub.UPLOAD_PATH + " user=u"), cloud.proxied);
        assertEquals(1, cloud.events.size());
    }

    @Test
    public void job7NewCountryIsAskedOfGrsAndANonCountryIsRefused() throws Exception {
        // The first lookup is for CN, the country set by configure and in @After. Once DE is
        // accepted, the second lookup asks for DE.
        new GrsReturnUrlAddress().call();
        new RequestAnalysis().analysisData("{\"type\":\"setCountryCode\",\"datas\":{\"countryCode\":\"DE\"}}");
        new GrsReturnUrlAddress().call();
        // XX is not in Locale.getISOCountries, so setCountryCode throws and the country stays DE.
        new RequestAnalysis().analysisData("{\"type\":\"setCountryCode\",\"datas\":{\"countryCode\":\"XX\"}}");
        assertEquals("DE", Configuration.getInstance().getFinalCountryCode());
        assertEquals(Arrays.asList("CN", "DE"), cloud.countries.subList(cloud.countries.size() - 2, cloud.countries.size()));
    }

    @Test
    public void grsAnswerIsCachedUntilItAgesOut() throws Exception {
        int asked = cloud.countries.size();
        new GrsReturnUrlAddress().call();
        Object url = new GrsReturnUrlAddress().call();
        assertEquals("http://127.0.0.1:" + cloud.port() + CloudStub.UPLOAD_PATH, url);
        assertEquals(asked + 1, cloud.countries.size());
        // Ages the cached answer by 601 seconds, just over ten minutes, and the next call then
        // asks GRS again.
        GrsReturnUrlAddress.getPublicGrsBean().setUploadTime(System.currentTimeMillis() - 601000);
        new GrsReturnUrlAddress().call();
        assertEquals(asked + 2, cloud.countries.size());
    }
}
