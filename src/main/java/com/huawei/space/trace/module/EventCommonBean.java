/*
 * Carries the fields shared by every event of one upload payload: several identifier strings, a
 * nested EventCommonPropertiesBean and a global-properties string. It is built through the chained
 * Builder, and AllEventBean places it under events_common; fastjson writes the unannotated fields
 * under their own names and the nested bean as an object under properties.
 */
package com.huawei.space.trace.module;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * EventCommonBean
 *
 */
public class EventCommonBean {
    private String androidid;
    private String imei;
    private String uuid;
    private String udid;
    private String oaid;
    private String upid;
    private String sn;
    private EventCommonPropertiesBean properties;
    /**
     * Although named properties, this value is a String, so fastjson writes it as one JSON string
     * value under events_global_properties rather than as a nested object.
     */
    @JSONField(name = "events_global_properties")
    private String eventsGlobalProperties;

    /**
     * Assigns each builder value as is; nothing is validated, and unset identifiers stay null.
     */
    private EventCommonBean(Builder builder) {
        androidid = builder.androidid;
        imei = builder.imei;
        uuid = builder.uuid;
        udid = builder.udid;
        oaid = builder.oaid;
        upid = builder.upid;
        sn = builder.sn;
        properties = builder.properties;
        eventsGlobalProperties = builder.eventsGlobalProperties;
    }

    public String getAndroidid() {
        return androidid;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Returns the nested bean itself, so a change to it reaches every EventCommonBean built from
     * the same builder value.
     */
    public EventCommonPropertiesBean getProperties() {
        return properties;
    }

    public void setProperties(EventCommonPropertiesBean properties) {
        this.properties = properties;
    }

    public String getEventsGlobalProperties() {
        return eventsGlobalProperties;
    }

    public void setEventsGlobalProperties(String eventsGlobalProperties) {
        this.eventsGlobalProperties = eventsGlobalProperties;
    }

    /**
     * Mirrors the outer fields one for one; each build method sets one of them and returns this
     * builder for chaining.
     */
    public static final class Builder {
        private String androidid;
        private String imei;
        private String uuid;
        private String udid;
        private String oaid;
        private String upid;
        private String sn;
        private EventCommonPropertiesBean properties;
        private String eventsGlobalProperties;

        /**
         * Stores the value with no check; null or empty strings are kept as given.
         */
        public Builder buildAndroidid(String val) {
            androidid = val;
            return this;
        }

        public Builder buildImei(String val) {
            imei = val;
            return this;
        }

        public Builder buildUuid(String val) {
            uuid = val;
            return this;
        }

        public Builder buildUdid(String val) {
            udid = val;
            return this;
        }

        public Builder buildOaid(String val) {
            oaid = val;
            return this;
        }

        public Builder buildUpid(String val) {
            upid = val;
            return this;
        }

        public Builder buildSn(String val) {
            sn = val;
            return this;
        }

        public Builder buildProperties(EventCommonPropertiesBean val) {
            properties = val;
            return this;
        }

        public Builder buildEventsGlobalProperties(String val) {
            eventsGlobalProperties = val;
            return this;
        }

        /**
         * Each call creates a new bean; beans built from one builder share the same nested
         * properties object.
         */
        public EventCommonBean build() {
            return new EventCommonBean(this);
        }
    }
}
