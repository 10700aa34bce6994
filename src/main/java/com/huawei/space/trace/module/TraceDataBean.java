/*
 * Holds one trace event's fields as text: sid, version, action, detail, timestamp, uid, ip and
 * mac. The no-argument constructor leaves every field null. The four-argument one stamps the
 * timestamp from the clock. Timestamp, ip and mac have getters here but no setters.
 */
package com.huawei.space.trace.module;

/**
 * One trace event as the client sends it; TraceData2Events turns it into an EventBean.
 */
public class TraceDataBean {
    private String sid;
    private String version;
    private String action;
    private String detail;
    private String timestamp;
    private String uid;
    private String ip;
    private String mac;

    /**
     * Leaves every field null, the timestamp included, and this class offers no setter to fill the
     * timestamp in later.
     */
    public TraceDataBean() {
        // for fastjson
    }

    /**
     * Stamps the event time, in milliseconds as text.
     */
    public TraceDataBean(String sid, String version, String action, String detail) {
        this.sid = sid;
        this.version = version;
        this.action = action;
        this.detail = detail;
        // Epoch milliseconds as decimal text, taken when the bean is constructed.
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
}
