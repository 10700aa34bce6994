package com.huawei.space.trace.grs;

import com.huawei.space.trace.conf.CommonProperties;
import com.huawei.space.trace.conf.Configuration;
import com.huawei.space.trace.conf.Constants;
import com.huawei.space.trace.module.GrsBean;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * According to the GRS configuration of the configuration file, send a request for the URL address to GRS to obtain the
 * URL
 */
public class GetUrlAddress {
    private static final Logger logger = LoggerFactory.getLogger(GetUrlAddress.class);

    private static final String TAG = GetUrlAddress.class.getSimpleName();
    /**
     * Filled lazily from the comma-separated GRS_URL property. Gateways are tried in array order.
     */
    private String[] urlArray;
    private static final String DEFAULT_TRACESERVICE_JSONNAME = "com.huawei.devecostudio.tracelog";

    public String[] getUrlArray() {
        if (null == urlArray || urlArray.length == 0) {
            String urlString = CommonProperties.getProperty(Constants.GRS_URL);
            // For example, "a,b" gives two gateways. Entries are not trimmed, so a space after a
            // comma stays part of the URL.
            urlArray = urlString.split(",");
        }
        return urlArray;
    }

    public void setUrlArray(String[] urlArray) {
        this.urlArray = urlArray;
    }

    /**
     * The requests of the current call; checkResponse waits on every future stored here.
     */
    private ArrayList<Future<GrsBean>> futures = new ArrayList<>();

    /**
     * Seconds each gateway gets before the next one is tried. A slow request keeps running and is
     * collected later by checkResponse.
     */
    private long blockTime = 2;

    /**
     * Create upload URL
     *
     * @return GrsBean main gateway address
     */
    public GrsBean createUploadUrl() {
        // Uses the country code and gateway list that are current at call time.
        return createUploadUrl(DEFAULT_TRACESERVICE_JSONNAME,
                Configuration.getInstance().getFinalCountryCode(), getUrlArray());
    }

    /**
     * Create an upload URL
     *
     * @param grsJsonRootName JSON key under "services" in the main gateway response that holds the real address
     * @param countryCode            CountryCode
     * @param grsUrl                 The main gateway address of the GRS can be multiple
     * @return GrsBean returns the real report entry address information
     */
    public synchronized GrsBean createUploadUrl(String grsJsonRootName, String countryCode, String[] grsUrl) {
        // Gateways are queried one after another, each in a pool thread. The method is
        // synchronized because futures is shared by the instance.
        futures.clear();
        ArrayList<GrsBean> grsbeanList = new ArrayList<>();
        GrsBean grsBean = new GrsBean();
        boolean needBreak = false;
        ExecutorService taskExecutor = Executors.newCachedThreadPool();
        String url;
        for (int i = 0; i < grsUrl.length; i++) {
            // For example, gateway g and country CN give g?issue_country=CN.
            url = grsUrl[i] + "?issue_country=" + countryCode;
            if ((url != null) && !url.equals("")) {
                try {
                    // The main gateway address request thread set for timeout
                    Future<GrsBean> future = taskExecutor
                            .submit(new GrsRequestCallabel(url, i, grsJsonRootName, countryCode));
                    futures.add(future);
                    // Waits at most blockTime seconds. On timeout the task keeps running and the
                    // loop moves on to the next gateway.
                    grsBean = future.get(blockTime, TimeUnit.SECONDS);
                    // Every path that continues the loop adds exactly one entry, so add(i, ...)
                    // always gets an index equal to the list size.
                    grsbeanList.add(i, grsBean);
                    if ((grsBean != null) && (grsBean.getUrl() != null)) {
                        // The first gateway that returns an address ends the loop. Later gateways
                        // are not contacted.
                        needBreak = true;
                    }
                } catch (CancellationException e) {
                    logger.warn("{}: the computation was cancelled: {}", TAG, e.getMessage());
                    needBreak = true;
                } catch (ExecutionException e) {
                    // Records the previous gateway's bean, or the initial empty one, since this
                    // gateway produced no result.
                    grsbeanList.add(i, grsBean);
                    logger.warn("{}: the computation threw an ExecutionException: {}", TAG, e.getMessage());
                } catch (InterruptedException e) {
                    grsbeanList.add(i, grsBean);
                    logger.warn("{}: the current thread was interrupted while waiting: {}", TAG, e.getMessage());
                    Thread.currentThread().interrupt();
                    // An interrupt stops any further gateways from being tried.
                    needBreak = true;
                } catch (TimeoutException e) {
                    grsbeanList.add(i, grsBean);
                    logger.warn("{}: the wait timed out", TAG);
                }
            }
            if (needBreak) {
                logger.info("{}: needBreak is true so need break current circulation", TAG);
                break;
            }
        }
        // If no gateway answered within blockTime, fall back to a longer wait on every submitted
        // request.
        if ((grsBean == null) || (grsBean.getUrl() == null) || (grsBean.getUrl().equals(""))) {
            grsBean = checkResponse(grsbeanList);
        } else {
            // The other requests are no longer needed.
            taskExecutor.shutdownNow();
            return grsBean;
        }
        taskExecutor.shutdown();
        return grsBean;
    }

    /**
     * Response result to get grsBean loop futures
     *
     * @param grsResponse result list
     * @return grsBean
     */
    private GrsBean checkResponse(ArrayList<GrsBean> grsResponse) {
        int size = 0;
        GrsBean grsBeanResult = new GrsBean();
        // The futures of the current call only.
        int futureSize = futures.size();
        for (; size < futureSize; size++) {
            // Once an address is found, the remaining futures are not waited on.
            if ((grsBeanResult == null) || (grsBeanResult.getUrl() == null) || (grsBeanResult.getUrl().equals(""))) {
                try {
                    // Up to 40 seconds per future, so three pending requests can block for about
                    // 120 seconds.
                    grsBeanResult = futures.get(size).get(40, TimeUnit.SECONDS);
                } catch (CancellationException e) {
                    logger.warn("{}: when check result, find CancellationException, check others: {}", TAG,
                            e.getMessage());
                } catch (ExecutionException e) {
                    logger.warn("{}: when check result, find ExecutionException, check others: {}", TAG,
                            e.getMessage());
                } catch (InterruptedException e) {
                    logger.warn("{}: when check result, find InterruptedException, check others: {}", TAG,
                            e.getMessage());
                    // Kept set, so the remaining futures are not waited on.
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    logger.warn("{}: when check result, find TimeoutException, cancel current request task", TAG);
                    if (!futures.get(size).isCancelled()) {
                        // Interrupts the timed-out request so it stops holding a pool thread.
                        futures.get(size).cancel(true);
                    }
                }
                continue;
            }
            return grsBeanResult;
        }
        // If no future produced an address, this bean has no URL, so callers must check getUrl for
        // null.
        return grsBeanResult;
    }
}
