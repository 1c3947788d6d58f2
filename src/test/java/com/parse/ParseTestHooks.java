package com.parse;

/** Clears Parse's process-wide state after a test, as a new process of the app would start without it. */
public final class ParseTestHooks {
    /**
     * Call after each test that set up Parse, so the next test sets it up from scratch.
     */
    public static void destroy() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
