/*
 * Mirrors one client message: a type string that names the request and a datas map that holds that
 * request's own fields.
 */
package com.huawei.toolkit.traceservice.bean;

import java.util.Map;

/**
 * 客户端消息体：{"type": "...", "datas": {...}}
 */
public class CommonRequest {
    private String type;

    private Map<String, Object> datas;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, Object> datas) {
        this.datas = datas;
    }
}
