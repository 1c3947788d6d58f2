/*
 * Callback contract whose one method receives a context, a tracking event name and a metadata map.
 */
package com.talvivel.android.interfaces;

import android.content.Context;

import java.util.HashMap;

public interface TalvivelMetaDataCallbackable {
    void onCallback(Context context, String trackingEvent, HashMap<String, Object> metaData);
}
