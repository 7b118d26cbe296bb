// Stand-in for the host's tracking library: one custom event (id, arg1, args).
package com.jalnelix.android.lib.ut.api;

import java.util.HashMap;
import java.util.Map;

public class UTEventInfo {
    private final int eventId;
    private final String page;
    private final String arg1;
    private final Map<String, String> args;

    private UTEventInfo(Builder b) {
        eventId = b.eventId;
        page = b.page;
        arg1 = b.arg1;
        args = b.args == null ? new HashMap<>() : new HashMap<>(b.args);
    }

    public static Builder newBuilder() {
        return new Builder();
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

    public Map<String, String> getArgs() {
        return args;
    }

    public static class Builder {
        private int eventId;
        private String page;
        private String arg1;
        private Map<String, String> args;

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setArg1(String arg1) {
            this.arg1 = arg1;
            return this;
        }

        public Builder setArgs(Map<String, String> args) {
            this.args = args;
            return this;
        }

        public UTEventInfo build() {
            return new UTEventInfo(this);
        }
    }
}
