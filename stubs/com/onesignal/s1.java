/*
 * Stand-in for the OneSignal push SDK (class OneSignal under its short name), only the calls
 * MyApplication makes. No push service is reached: init only records the settings.
 */
package com.onesignal;

import android.content.Context;

public class s1 {
    public enum y { VERBOSE, NONE }

    public enum b0 { Notification }

    static y logLevel = y.NONE;
    static y visualLogLevel = y.NONE;

    public static void j1(y logLevel, y visualLogLevel) {
        s1.logLevel = logLevel;
        s1.visualLogLevel = visualLogLevel;
    }

    public static p p1(Context ctx) {
        return new p();
    }

    public static class p {
        b0 displayOption;
        boolean unsubscribeWhenDisabled;

        public p a(b0 option) {
            displayOption = option;
            return this;
        }

        public p c(boolean unsubscribe) {
            unsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public void b() {
        }
    }
}
