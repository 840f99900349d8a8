// Stand-in for the tracking library's custom event (module, event id, arg1, args) and its builder.
package com.jalnelix.android.lib.ut.api;

import java.util.Map;

public class UTEventInfo {
    private String module;
    private int eventId;
    private String arg1;
    private Map<String, ?> args;

    public String getModule() {
        return module;
    }

    public int getEventId() {
        return eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public Map<String, ?> getArgs() {
        return args;
    }

    public static class Builder {
        private final UTEventInfo info = new UTEventInfo();

        public Builder setModule(String module) {
            info.module = module;
            return this;
        }

        public Builder setEventId(int eventId) {
            info.eventId = eventId;
            return this;
        }

        public Builder setArg1(String arg1) {
            info.arg1 = arg1;
            return this;
        }

        public Builder setArgs(Map<String, ?> args) {
            info.args = args;
            return this;
        }

        public UTEventInfo build() {
            return info;
        }
    }
}
