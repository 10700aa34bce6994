package com.huawei.space.trace.http;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Posts the upload batches to the collection server.
 */
public class WiseEyeHttpUtil {
    private static final Logger LOG = LoggerFactory.getLogger(WiseEyeHttpUtil.class);

    private WiseEyeHttpUtil() {
    }

    /**
     * POSTs the bytes, through the public proxy when one is set.
     *
     * @param url upload address
     * @param body compressed and encrypted batch
     * @return true on HTTP 200, false on any other status or error
     */
    public static boolean postBodyToCloudDragon(String url, byte[] body) {
        HttpPost post = new HttpPost(url);
        post.setEntity(new ByteArrayEntity(body, ContentType.APPLICATION_OCTET_STREAM));
        // Each post builds, uses and closes its own client and response, so proxy changes apply
        // from the next post.
        try (CloseableHttpClient client = GrsHttpUtil.getHttpClient(url);
            CloseableHttpResponse response = client.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            LOG.info("upload answered {}", status);
            // Only 200 counts; any other status, 2xx included, is reported as a failure.
            return status == HttpStatus.SC_OK;
        } catch (IOException e) {
            // Timeouts, refused connections and proxy errors are returned as false, never thrown.
            LOG.warn("upload failed: {}", e.getMessage());
            return false;
        }
    }
}
