package com.welriren.washio.applications;

/**
 * Robolectric starts this in place of WashioApplication: each test is a new start of the app, so the sign-in
 * library's process-wide state from the test before is cleared first.
 */
public class TestWashioApplication extends WashioApplication {
    @Override
    public void onCreate() {
        // Cleared before super.onCreate so that the app's own set-up starts Parse from scratch.
        com.parse.ParseTestHooks.destroy();
        super.onCreate();
    }
}
