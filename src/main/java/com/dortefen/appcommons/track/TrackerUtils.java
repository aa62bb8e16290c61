/*
 * Static helpers shared by the tracking views. One turns a view's id into its resource entry name;
 * the others record a click or long click with Tracker, attaching Parameters from the tracking
 * listener when it provides them.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class TrackerUtils {

    public static void dealClick(Context context, TrackOnClickListener l, String name, EventType eventType) {

        // There are three outcomes: no listener, or a listener that returns null, records only
        // name, context and event type; a non-null result is sent along with them.
        if (null != l) {
            Parameters parameters = l.getOnClickParameters(name, context, eventType);
            if (null != parameters) {
                Tracker.track(name, context, parameters,eventType);
            } else {
                Tracker.track(name, context, eventType);
            }
        } else {
            Tracker.track(name, context, eventType);
        }
    }

    public static void dealLongClick(Context context, TrackOnLongClickListener l, String name, EventType eventType) {
        if (null != l) {
            Parameters parameters = l.getOnLongClickParameters(name, context, eventType);
            if (null != parameters) {
                Tracker.track(name, context, parameters,eventType);
            } else {
                Tracker.track(name, context, eventType);
            }
        } else {
            Tracker.track(name, context, eventType);
        }
    }

    /** The name of the view's id in resources, or null when the view has no id from resources. */
    public static String getIdName(View view) {
        try {
            // For a view whose id is View.NO_ID, the lookup finds no entry and throws
            // NotFoundException.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

}
