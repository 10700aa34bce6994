/*
 * Holds eleven string properties common to all events of a payload, such as version strings,
 * model, package name, channel and library details. It is nested inside EventCommonBean and filled
 * through the chained Builder; each field's annotation gives the JSON key, always starting with an
 * underscore, that fastjson uses in place of the Java name.
 */
package com.huawei.space.trace.module;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * EventCommonPropertiesBean
 *
 */
public class EventCommonPropertiesBean {
    /**
     * The key comes from the annotation, not from the field or getter name, so renaming the field
     * or its accessors leaves the JSON output unchanged, while editing the name value changes the
     * key written for this property.
     */
    @JSONField(name = "_rom_ver")
    private String romVer;
    @JSONField(name = "_emui_ver")
    private String emuiVer;
    @JSONField(name = "_model")
    private String model;
    @JSONField(name = "_mcc")
    private String mcc;
    @JSONField(name = "_mnc")
    private String mnc;
    @JSONField(name = "_package_name")
    private String packageName;
    @JSONField(name = "_app_ver")
    private String appVer;
    @JSONField(name = "_lib_ver")
    private String libVer;
    @JSONField(name = "_channel")
    private String channel;
    @JSONField(name = "_lib_name")
    private String libName;
    /**
     * Kept as a String like the other fields, so whatever flag text the builder receives is
     * written verbatim.
     */
    @JSONField(name = "_oaid_tracking_flag")
    private String oaidTrackingFlag;

    /**
     * Assigns all eleven builder values; any the builder never set remain null.
     */
    private EventCommonPropertiesBean(Builder builder) {
        romVer = builder.romVer;
        emuiVer = builder.emuiVer;
        model = builder.model;
        mcc = builder.mcc;
        mnc = builder.mnc;
        packageName = builder.packageName;
        appVer = builder.appVer;
        libVer = builder.libVer;
        channel = builder.channel;
        libName = builder.libName;
        oaidTrackingFlag = builder.oaidTrackingFlag;
    }

    /**
     * The getters and setters that follow are plain accessors; the setters let a caller change a
     * value after build without going through the builder.
     */
    public String getRomVer() {
        return romVer;
    }

    public void setRomVer(String romVer) {
        this.romVer = romVer;
    }

    public String getEmuiVer() {
        return emuiVer;
    }

    public void setEmuiVer(String emuiVer) {
        this.emuiVer = emuiVer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getLibVer() {
        return libVer;
    }

    public void setLibVer(String libVer) {
        this.libVer = libVer;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getOaidTrackingFlag() {
        return oaidTrackingFlag;
    }

    public void setOaidTrackingFlag(String oaidTrackingFlag) {
        this.oaidTrackingFlag = oaidTrackingFlag;
    }

    /**
     * Holds the same eleven fields; each build method sets one, returns this builder, and
     * overwrites any earlier value for that field.
     */
    public static final class Builder {
        private String romVer;
        private String emuiVer;
        private String model;
        private String mcc;
        private String mnc;
        private String packageName;
        private String appVer;
        private String libVer;
        private String channel;
        private String libName;
        private String oaidTrackingFlag;

        /**
         * Accepts any string, including null or empty, without checking its format.
         */
        public Builder buildRomVer(String val) {
            romVer = val;
            return this;
        }

        public Builder buildEmuiVer(String val) {
            emuiVer = val;
            return this;
        }

        public Builder buildModel(String val) {
            model = val;
            return this;
        }

        public Builder buildMcc(String val) {
            mcc = val;
            return this;
        }

        public Builder buildMnc(String val) {
            mnc = val;
            return this;
        }

        public Builder buildPackageName(String val) {
            packageName = val;
            return this;
        }

        public Builder buildAppVer(String val) {
            appVer = val;
            return this;
        }

        public Builder buildLibVer(String val) {
            libVer = val;
            return this;
        }

        public Builder buildChannel(String val) {
            channel = val;
            return this;
        }

        public Builder buildLibName(String val) {
            libName = val;
            return this;
        }

        public Builder buildOaidTrackingFlag(String val) {
            oaidTrackingFlag = val;
            return this;
        }

        /**
         * Creates a fresh bean from the builder's current values each time it is called, so one
         * builder can produce several beans.
         */
        public EventCommonPropertiesBean build() {
            return new EventCommonPropertiesBean(this);
        }
    }
}
