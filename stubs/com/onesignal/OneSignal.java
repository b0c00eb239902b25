/*
 * Stand-in for the OneSignal push SDK, only the calls MyApplication makes. No push service is
 * reached: init only records the settings.
 */
package com.onesignal;

import android.content.Context;

/**
 * Records the log levels and init settings only; init() starts nothing, unlike OneSignal, which
 * registers the device for push.
 */
public class OneSignal {
    public enum LOG_LEVEL { VERBOSE, NONE }

    public enum OSInFocusDisplayOption { Notification }

    static LOG_LEVEL logLevel = LOG_LEVEL.NONE;
    static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
        OneSignal.logLevel = logLevel;
        OneSignal.visualLogLevel = visualLogLevel;
    }

    public static Builder startInit(Context ctx) {
        return new Builder();
    }

    public static class Builder {
        OSInFocusDisplayOption displayOption;
        boolean unsubscribeWhenDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public void init() {
        }
    }
}
