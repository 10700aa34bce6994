package com.huawei.space.trace.grs;

import com.huawei.space.trace.conf.Configuration;
import com.huawei.space.trace.module.GrsBean;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the trace upload address, refreshing the cached GRS result when it is missing or expired.
 */
public class GrsReturnUrlAddress implements Callable<String> {
    private static final Logger LOG = LoggerFactory.getLogger(GrsReturnUrlAddress.class);

    /**
     * Shared by all instances. It starts empty, so the first call always queries GRS.
     */
    private static GrsBean publicGrsBean = new GrsBean();

    /**
     * get public GrsBean
     *
     * @return GrsBean
     */
    public static GrsBean getPublicGrsBean() {
        return publicGrsBean;
    }

    /**
     * set public GrsBean
     *
     * @param publicGrsBean GrsBean
     */
    public static void setPublicGrsBean(GrsBean publicGrsBean) {
        GrsReturnUrlAddress.publicGrsBean = publicGrsBean;
    }

    @Override
    public String call() {
        // Resolver used to fetch the real report address from GRS
        GetUrlAddress getUrlAddress = new GetUrlAddress();
        String trueUrl = null;

        long firstTime = getPublicGrsBean().getUploadTime();
        // Without a Cache-Control lifetime the address is kept for 86,400,000 ms, which is 24
        // hours.
        long cacheTime = (getPublicGrsBean().getSaveTime() == 0) ? 86400000 : getPublicGrsBean().getSaveTime();
        long currentRunTime = System.currentTimeMillis() - firstTime;
        // Refresh when the address was never fetched, has expired, is empty, or was fetched for a
        // different country code than the configured one.
        if (firstTime == 0 || currentRunTime > cacheTime || getPublicGrsBean().getUrl() == null 
                || getPublicGrsBean().getUrl().equals("") 
                || !getPublicGrsBean().getCountryCode().
                equals(Configuration.getInstance().getFinalCountryCode())) {
            // A failed refresh stores a bean without a URL, so the next call queries again.
            setPublicGrsBean(getUrlAddress.createUploadUrl());
        }
        trueUrl = getPublicGrsBean().getUrl();
        if (trueUrl != null) {
            // Appends the fixed upload path to the root. The result is null when no address could
            // be obtained.
            trueUrl = trueUrl + "/common/hmshimaintqrt";
        }
        return trueUrl;
    }
}
