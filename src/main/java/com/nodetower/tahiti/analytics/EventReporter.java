/*
 * Writes each event as one info line: the event id, a space, then the Bundle's toString, which the
 * tests compare exactly.
 */
package com.nodetower.tahiti.analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Reports analytics events. The analytics backend is not part of this project, so each event and
 * its params are written to the log under one tag.
 */
public class EventReporter {

    private static final String LOG_TAG = "EventReporter";

    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String eventId, Bundle params) {
        Log.i(LOG_TAG, eventId + " " + params);
    }
}
