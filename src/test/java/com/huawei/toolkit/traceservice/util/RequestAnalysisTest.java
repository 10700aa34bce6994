/*
 * Sends setPublicProxy requests through RequestAnalysis.analysisData and checks what the
 * PublicProxy singleton keeps after each one.
 */
package com.huawei.toolkit.traceservice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.space.trace.conf.PublicProxy;
import com.huawei.toolkit.traceservice.config.Configuration;

import org.junit.Test;

public class RequestAnalysisTest {
    private static void setPublicProxy(String datas) {
        // The datas JSON is placed inside the request envelope that analysisData reads.
        new RequestAnalysis().analysisData("{\"type\":\"setPublicProxy\",\"datas\":" + datas + "}");
    }

    @Test
    public void proxyNeedsSchemeHostAndPortCredentialsNeedBothAndCommonProIgnoresIt() {
        PublicProxy proxy = PublicProxy.getInstance();
        // Without a port, neither the host nor the credentials are set.
        setPublicProxy("{\"scheme\":\"http\",\"hostName\":\"proxy.local\",\"userName\":\"u\",\"password\":\"p\"}");
        assertNull(proxy.getHttpHost());
        assertNull(proxy.getUsernamePasswordCredentials());

        // With a port but no password, the host is set and the credentials stay null.
        setPublicProxy("{\"scheme\":\"http\",\"hostName\":\"proxy.local\",\"port\":8080,\"userName\":\"u\"}");
        assertEquals("http://proxy.local:8080", proxy.getHttpHost().toURI());
        assertNull(proxy.getUsernamePasswordCredentials());

        setPublicProxy("{\"scheme\":\"http\",\"hostName\":\"proxy.local\",\"port\":8080,\"userName\":\"u\",\"password\":\"p\"}");
        assertEquals("u", proxy.getUsernamePasswordCredentials().getUserName());

        // This changes the shared Configuration singleton, so later tests in this JVM see
        // common-pro. In that env the next request leaves proxy.local in place instead of
        // other.local.
        Configuration.getInstance().setDefaultEnv("common-pro");
        setPublicProxy("{\"scheme\":\"http\",\"hostName\":\"other.local\",\"port\":3128}");
        assertEquals("proxy.local", proxy.getHttpHost().getHostName());
    }
}
