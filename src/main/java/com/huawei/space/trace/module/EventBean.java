/*
 * Describes one event in an upload payload: its type, time, name, two session fields and a
 * free-form map of properties. Values are set through the chained Builder, which passes itself to
 * the private constructor; fastjson writes the annotated fields under the keys named in their
 * annotations and the other fields under their own names.
 */
package com.huawei.space.trace.module;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * EventBean
 *
 */
public class EventBean {

    private String type;
    @JSONField(name = "eventtime")
    private String eventTime;
    private String event;
    @JSONField(name = "event_session_name")
    private String eventSessionName;
    @JSONField(name = "first_session_event")
    private String firstSessionEvent;
    private Map<String, Object> properties;

    /**
     * Copies each builder field by reference; any field the builder never set stays null,
     * including the properties map.
     */
    private EventBean(Builder builder) {
        type = builder.type;
        eventTime = builder.eventTime;
        event = builder.event;
        eventSessionName = builder.eventSessionName;
        firstSessionEvent = builder.firstSessionEvent;
        properties = builder.properties;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this event.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventSessionName() {
        return eventSessionName;
    }

    public void setEventSessionName(String eventSessionName) {
        this.eventSessionName = eventSessionName;
    }

    public String getFirstSessionEvent() {
        return firstSessionEvent;
    }

    public void setFirstSessionEvent(String firstSessionEvent) {
        this.firstSessionEvent = firstSessionEvent;
    }

    /**
     * Every build method stores its value and returns the same builder, so calls chain in any
     * order; a later call for the same field replaces the earlier value.
     */
    public static final class Builder {
        private String type;
        private String eventTime;
        private String event;
        private String eventSessionName;
        private String firstSessionEvent;
        private Map<String, Object> properties;

        public Builder buildType(String val) {
            type = val;
            return this;
        }

        public Builder buildEventTime(String val) {
            eventTime = val;
            return this;
        }

        public Builder buildEvent(String val) {
            event = val;
            return this;
        }

        public Builder buildEventSessionName(String val) {
            eventSessionName = val;
            return this;
        }

        public Builder buildFirstSessionEvent(String val) {
            firstSessionEvent = val;
            return this;
        }

        public Builder buildProperties(Map<String, Object> val) {
            properties = val;
            return this;
        }

        /**
         * Can be called more than once; each call gives a separate EventBean sharing the builder's
         * current values.
         */
        public EventBean build() {
            return new EventBean(this);
        }
    }
}
