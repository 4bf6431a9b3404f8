/** Stand-in for the Facebook Audience Network SDK's AdSettings: debug settings. */
package com.facebook.ads;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }

    public static void setDebugBuild(boolean debug) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
