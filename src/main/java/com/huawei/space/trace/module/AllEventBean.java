/*
 * Holds one upload payload: a shared EventCommonBean, written by fastjson under the key
 * events_common, and a list of EventBean entries under events. Instances come only from the nested
 * Builder, whose build passes itself to the private constructor; the setters can still replace
 * either part afterwards.
 */
package com.huawei.space.trace.module;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * AllEventBean
 *
 */
public class AllEventBean {
    @JSONField(name = "events_common")
    private EventCommonBean eventsCommon;
    private ArrayList<EventBean> events;

    private AllEventBean(Builder builder) {
        this.events = builder.events;
        this.eventsCommon = builder.eventsCommon;
    }

    public EventCommonBean getEventsCommon() {
        return eventsCommon;
    }

    public void setEventsCommon(EventCommonBean eventsCommon) {
        this.eventsCommon = eventsCommon;
    }

    public ArrayList<EventBean> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventBean> events) {
        this.events = events;
    }

    /**
     * Each build call yields a new bean holding the same list and common-bean references as the
     * builder; nothing is copied.
     */
    public static final class Builder {
        private ArrayList<EventBean> events;
        private EventCommonBean eventsCommon;

        public Builder buildEvents(ArrayList<EventBean> val) {
            events = val;
            return this;
        }

        public Builder buildEventsCommon(EventCommonBean val) {
            eventsCommon = val;
            return this;
        }

        public AllEventBean build() {
            return new AllEventBean(this);
        }
    }
}
