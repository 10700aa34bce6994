package com.huawei.space.trace.http;

import com.huawei.space.trace.conf.PublicProxy;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;

/**
 * HTTP clients of the GRS and upload requests.
 */
public class GrsHttpUtil {
    /**
     * Milliseconds: 10 s to connect and 10 s of silence while reading, after which the request
     * fails.
     */
    private static final int TIMEOUT = 10000;

    private GrsHttpUtil() {
    }

    /**
     * A client with 10 second timeouts that goes through the public proxy when one is set, with its
     * credentials when they are set.
     *
     * @param url the address that the client is for
     * @return the client
     */
    public static CloseableHttpClient getHttpClient(String url) {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
        HttpClientBuilder builder = HttpClients.custom().setDefaultRequestConfig(config);
        // Read again on each call, so a proxy set later applies to the next client built.
        HttpHost proxyHost = PublicProxy.getInstance().getHttpHost();
        UsernamePasswordCredentials credentials = PublicProxy.getInstance().getUsernamePasswordCredentials();
        if (proxyHost != null) {
            builder.setProxy(proxyHost);
            // Credentials without a proxy host are ignored.
            if (credentials != null) {
                BasicCredentialsProvider provider = new BasicCredentialsProvider();
                // Scoped to the proxy's host and port, so the credentials are offered to the proxy
                // only.
                provider.setCredentials(new AuthScope(proxyHost), credentials);
                builder.setDefaultCredentialsProvider(provider);
            }
        }
        return builder.build();
    }
}
