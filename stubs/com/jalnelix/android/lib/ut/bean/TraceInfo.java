// Stand-in for the host's tracking library: a trace event and its builder.
package com.jalnelix.android.lib.ut.bean;

import java.util.HashMap;
import java.util.Map;

public class TraceInfo {
    public static class TraceBuilder {
        private int eventId;
        private String page;
        private String arg1;
        private Map<String, Object> args = new HashMap<>();

        public TraceBuilder() {
        }

        public TraceBuilder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public TraceBuilder setPage(String page) {
            this.page = page;
            return this;
        }

        public TraceBuilder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public TraceBuilder setArgs(Map<String, ?> args) {
            this.args = args == null ? new HashMap<>() : new HashMap<>(args);
            return this;
        }

        public int getEventId() {
            return eventId;
        }

        public String getPage() {
            return page;
        }

        public String getArg1() {
            return arg1;
        }

        public Map<String, Object> getArgs() {
            return new HashMap<>(args);
        }
    }
}
