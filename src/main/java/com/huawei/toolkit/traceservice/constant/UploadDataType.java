/*
 * Enumerates the kinds of data uploads, each tagged with a type string returned by getType.
 */
package com.huawei.toolkit.traceservice.constant;

/**
 * 上报数据的枚举
 */
public enum UploadDataType {
    // 国家信息
    BASESETTING_COUNTRYCODE("setCountryCode"),
    // 文件保存归宿
    BASESETTING_TRACEFILESAVEADDRESS("setTraceFileSaveAddress"),
    // 公共代理
    BASESETTING_PUBLICPROXY("setPublicProxy"),
    // trace
    UPLOADDATA_TRACE("trace");

    // 类型
    private String type;

    /**
     * Each constant stores its type string unchanged.
     */
    UploadDataType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
