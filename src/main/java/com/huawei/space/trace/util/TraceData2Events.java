/*
 * Converts one TraceDataBean into an EventBean for upload, mapping its sid to the event type,
 * action to the event name and timestamp to the event time.
 */
package com.huawei.space.trace.util;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.huawei.space.trace.module.EventBean;
import com.huawei.space.trace.module.TraceDataBean;

import java.util.Map;

/**
 * TraceData2Events class
 *
 */
public class TraceData2Events {
    private TraceData2Events() {
        // do nothing
    }

    /**
     * Returns null for a null input; for any other input the two session fields are set to empty
     * strings.
     */
    public static EventBean convert(TraceDataBean traceData) {
        if (null == traceData) {
            return null;
        }
        String eventTime = traceData.getTimestamp();
        String event = traceData.getAction();
        String properties = traceData.getDetail();
        String uid = traceData.getUid();
        String ip = traceData.getIp();
        String mac = traceData.getMac();
        String version = traceData.getVersion();

        // An empty or null detail parses to null; the properties then hold only the four entries
        // below.
        JSONObject eventPropertiesJsonObject = JSONObject.parseObject(properties);
        if (eventPropertiesJsonObject == null) {
            eventPropertiesJsonObject = new JSONObject();
        }
        // Round-tripping through a JSON string turns the parsed object into a plain map of String
        // to Object.
        Map<String, Object> eventProperties = JSONObject.parseObject(eventPropertiesJsonObject.toJSONString(),
                new TypeReference<Map<String, Object>>() {
                });
        // These four entries are put after parsing, so they replace same-named keys from the
        // detail: a detail of {"uid":"x","a":1} with uid u1 yields a, plus uid u1, version, ip and
        // mac.
        if (eventProperties != null) {
            eventProperties.put("uid", uid);
            eventProperties.put("version", version);
            eventProperties.put("ip", ip);
            eventProperties.put("mac", mac);
        }
        String type = traceData.getSid();

        return new EventBean.Builder().buildType(type)
                                      .buildEvent(event)
                                      .buildEventTime(eventTime)
                                      .buildProperties(eventProperties)
                                      .buildFirstSessionEvent("")
                                      .buildEventSessionName("")
                                      .build();
    }
}
