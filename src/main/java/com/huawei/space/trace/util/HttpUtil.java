/*
 * Builds one pooled Apache HttpClient instance shared through getInstance; the holder class is
 * initialized, and the client built, only on the first getInstance call.
 */
package com.huawei.space.trace.util;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * HttpUtil class
 *
 */
public class HttpUtil {
    private final CloseableHttpClient httpclient;

    private HttpUtil() {
        // 创建连接池管理器
        PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
        // 总连接数20
        cm.setMaxTotal(20);
        // 同路由并发数100
        cm.setDefaultMaxPerRoute(100);

        // Both limits are in milliseconds, so connecting and waiting for data each give up after
        // 10 seconds.
        RequestConfig defaultRequestConfig = RequestConfig.custom().setConnectTimeout(10000)
                .setSocketTimeout(10000)
                .build();
        // The library's default retry handler retries certain I/O failures up to three times.
        this.httpclient = HttpClients.custom().setConnectionManager(cm).setDefaultRequestConfig(defaultRequestConfig)
                                     .setRetryHandler(new DefaultHttpRequestRetryHandler())
                                     .build();
    }

    /**
     * Get instance
     *
     * @return HttpUtils instance
     */
    public static HttpUtil getInstance() {
        return HttpUtilHolder.INSTANCE;
    }


    private static class HttpUtilHolder {
        private static final HttpUtil INSTANCE = new HttpUtil();
    }
}
