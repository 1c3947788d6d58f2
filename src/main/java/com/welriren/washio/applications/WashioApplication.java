/*
 * At process start, sets up ConfigBase first, then Firebase, then Parse pointed at the server
 * root's /parse/ path, then the Facebook SDK and Parse's Facebook helper.
 */
package com.welriren.washio.applications;

import android.app.Application;

import com.brademex.washiocore.ConfigBase;
import com.facebook.FacebookSdk;
import com.firebase.client.Firebase;
import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.welriren.washio.R;

public class WashioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the stored tokens and the Stripe and Firebase server settings are in
        // place before the other libraries start.
        ConfigBase.init(this);
        Firebase.setAndroidContext(this);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(ConfigBase.server() + "/parse/")
                .build());
        // The Facebook SDK is initialised before ParseFacebookUtils, which is set up on top of it.
        FacebookSdk.sdkInitialize(this);
        ParseFacebookUtils.initialize(this);
    }
}
