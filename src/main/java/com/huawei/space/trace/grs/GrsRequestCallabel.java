/*
 * Sends one GET request to a GRS gateway URL and turns the reply into a GrsBean, to be run on an
 * executor as GetUrlAddress does. On status 200, a Cache-Control max-age sets the cache lifetime.
 * A JSON body with isSuccess "1" supplies the ROOT address under services and the given root name,
 * along with the fetch time and country code. Any exception is logged and yields a bean without a
 * URL; every bean is tagged with the request index.
 */
package com.huawei.space.trace.grs;

import com.alibaba.fastjson.JSONObject;
import com.huawei.space.trace.conf.PublicProxy;
import com.huawei.space.trace.http.GrsHttpUtil;
import com.huawei.space.trace.module.GrsBean;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gateway request concurrency thread
 */
public class GrsRequestCallabel implements Callable<GrsBean> {

    private static final Logger LOG = LoggerFactory.getLogger(GrsRequestCallabel.class);
    /**
     * Captures the digits after "max-age=", which give the cache lifetime in seconds.
     */
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
    private String httpGetRequestUrl;
    /**
     * Position of this URL in the gateway list, copied onto the result so a caller can tell which
     * gateway answered.
     */
    private int index;
    private String grsJsonRootName;
    private String countryCode;
    /**
     * Built fresh in each call, so this field only holds the latest result of this instance.
     */
    private GrsBean grsBean;

    public GrsRequestCallabel(String httpGetRequestUrl, int index, 
            String grsJsonRootName, String countryCode) {
        this.httpGetRequestUrl = httpGetRequestUrl;
        this.index = index;
        this.grsJsonRootName = grsJsonRootName;
        this.countryCode = countryCode;
    }

    @Override
    public GrsBean call() {
        grsBean = new GrsBean();
        CloseableHttpClient httpClient = GrsHttpUtil.getHttpClient(httpGetRequestUrl);

        HttpGet get = new HttpGet(httpGetRequestUrl);
        // try-with-resources closes the response even when reading or parsing the body fails.
        try (CloseableHttpResponse response = httpClient.execute(get)) {
            HttpEntity entity = response.getEntity();
            int responseCode = response.getStatusLine().getStatusCode();
            grsBean.setResponseCode(responseCode);
            if (responseCode == HttpStatus.SC_OK) {
                Header[] headerArray = response.getAllHeaders();
                for (Header header : headerArray) {
                    // Only the first Cache-Control header without no-store that gives a max-age
                    // sets the cache lifetime.
                    if (header.getName().equalsIgnoreCase("Cache-Control")) {
                        if (!header.getValue().contains("no-store")) {
                            // For "max-age=3600, public" the lifetime is the number after
                            // "max-age=", 3600 s, kept as 3,600,000 ms; a value without max-age
                            // sets none.
                            Matcher maxAge = MAX_AGE.matcher(header.getValue());
                            if (maxAge.find()) {
                                grsBean.setSaveTime(Long.parseLong(maxAge.group(1)) * 1000);
                                break;
                            }
                        }
                    }
                }
            }
            // The body is parsed whatever the status code. An isSuccess other than "1" leaves the
            // URL null, and a missing field or object throws, which the catch below turns into the
            // same result without a URL.
            if (entity != null) {
                String responseBody = EntityUtils.toString(entity);
                JSONObject jsonObject = JSONObject.parseObject(responseBody);
                String isSuccess = jsonObject.getString("isSuccess");
                if (isSuccess.equals("1")) {
                    // Fetch time; GrsReturnUrlAddress measures elapsed time against it to decide
                    // when the cached address expires.
                    long firstTime = System.currentTimeMillis();
                    grsBean.setUploadTime(firstTime);

                    String rootUrl = jsonObject.getJSONObject("services").
                            getJSONObject(grsJsonRootName).getString("ROOT");
                    grsBean.setUrl(rootUrl);
                    grsBean.setCountryCode(countryCode);
                }
                EntityUtils.consume(entity);
            }
        } catch (Exception e) {
            // The proxy state is only logged; the bean returned below keeps any status code
            // already read, but has no URL.
            if (PublicProxy.getInstance().getUsernamePasswordCredentials() != null) {
                LOG.info("public proxy user is exist!");
            }
            if (PublicProxy.getInstance().getHttpHost() != null) {
                LOG.info("public proxy is exist!");
            }
            if (PublicProxy.getInstance().getUsernamePasswordCredentials() == null 
                    || PublicProxy.getInstance().getHttpHost() == null) {
                LOG.warn("proxy is not exist!");
            }
            LOG.warn("GRS request failed!");
        }
        grsBean.setIndex(index);
        return grsBean;
    }
}
