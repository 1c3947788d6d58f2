/*
 * App-wide constants: web page addresses built from ConfigBase's server root, support phone, SMS
 * and email, and the API switch copied from ConfigBase.
 */
package com.welriren.washio.applications;

import android.content.Context;

import com.brademex.washiocore.ConfigBase;
import com.welriren.washio.BuildConfig;

public final class Config {

    public static final boolean USE_V2_API = ConfigBase.USE_V2_API;

    // the web pages live beside the API, under the server root setting
    public static final String TERMS_URL = ConfigBase.server() + "/terms";
    /**
     * These are computed once when Config loads, from a root that ConfigBase itself fixes at class
     * load, so the addresses do not change while the app runs.
     */
    public static final String FAQ_URL = ConfigBase.server() + "/faq";
    public static final String PRIVACY_POLICY_URL = ConfigBase.server() + "/privacy";
    public static final String EULA_URL = ConfigBase.server() + "/eula";
    public static final String WASHIO_VIDEO = ConfigBase.server() + "/video";
    public static final String WASHIO_BLOG = ConfigBase.server() + "/blog";
    public static final String WASHIO_PHONE = "8005550199";
    public static final String WASHIO_SMS = "8005550199";
    public static final String WASHIO_EMAIL = "support@washio.example";

    public static String getMode(Context context) {
        // The context is not used; the result is the build type compiled into BuildConfig.
        return BuildConfig.BUILD_TYPE;
    }
}
