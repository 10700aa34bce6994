package com.huawei.space.trace.module;

/**
 * One GRS answer: the upload root address, the country it was asked for and how long it may be kept.
 */
public class GrsBean {
    private String url;
    private String countryCode;
    private int responseCode;
    /**
     * Cache lifetime in milliseconds; 0 when GRS gave none.
     */
    private long saveTime;
    /**
     * When the address was fetched, in milliseconds; 0 when it never was.
     */
    private long uploadTime;
    private int index;

    /**
     * Null on a new bean, before any GRS answer.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    /**
     * Milliseconds. Moving this back in time makes a cached answer count as older.
     */
    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
