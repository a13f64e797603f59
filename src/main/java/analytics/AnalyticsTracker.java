/*
 * Sends ad revenue and level-win events to Facebook app events through the logger and current
 * activity held in AppContext. logRevenueEvent needs the Facebook SDK initialized, turns the ad
 * type into an event name, puts it in a bundle and logs the revenue, then writes a debug line.
 * logLevelWin sends a caller-named event with an empty bundle. Every label and key comes from
 * StringDecoder.
 */
package analytics;

import strings.StringDecoder;


import ad.loader.AppContext;

import app.util.AppLog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public final class AnalyticsTracker {

    // Singleton instance
    public static final AnalyticsTracker instance = new AnalyticsTracker();

    // Encoded per-ad-type values, decoded at class load
    public static final String eventThreeOrSeven = StringDecoder.decode("", "");
    public static final String eventTwo = StringDecoder.decode("", "");
    public static final String eventOne = StringDecoder.decode("", "");
    public static final String eventFive = StringDecoder.decode("", "");
    public static final String eventFour = StringDecoder.decode("", "");

    // Logs revenue events to Facebook based on ad type
    public static void logRevenueEvent(int adType, double revenue) {
        String eventName;
        String errorMessage;
        String logMessage;
        
        // Without an initialized SDK it logs an error and returns, so no debug line is written
        // either.
        if (!FacebookSdk.isInitialized()) {
            errorMessage = StringDecoder.decode("", "");
            AppLog.logError(AppLog.defaultTag, errorMessage);
            return;
        }

        // Types 3 and 7 share one name; any other type, such as 0 or 6, falls to the empty name.
        switch (adType) {
            case 1:
                eventName = eventOne;
                break;
            case 2:
                eventName = eventTwo;
                break;
            case 3:
            case 7:
                eventName = eventThreeOrSeven;
                break;
            case 4:
                eventName = eventFour;
                break;
            case 5:
                eventName = eventFive;
                break;
            default:
                eventName = "";
                break;
        }

        // An empty name ends the call before anything is sent or logged.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        Activity activity = AppContext.currentActivityRef.get();

        // With no current activity the Facebook event is skipped, but the debug line below is
        // still written.
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), eventName);
            bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            
            AppEventsLogger appEventsLogger = AppContext.appEventsLogger;
            if (appEventsLogger != null) {
                appEventsLogger.logEvent(StringDecoder.decode("", ""), revenue, bundle);
            }
        }

        logMessage = StringDecoder.decode("", "") + revenue + StringDecoder.decode("", "");
        
        AppLog.logDebug(AppLog.defaultTag, logMessage);
    }

    // Logs the level-win event that the online config names, with its value
    public static void logLevelWin(String eventName, double value) {
        AppEventsLogger appEventsLogger = AppContext.appEventsLogger;
        // Unlike logRevenueEvent, a missing SDK or logger is dropped silently here, with no error
        // log.
        if (FacebookSdk.isInitialized() && appEventsLogger != null) {
            appEventsLogger.logEvent(eventName, value, new Bundle());
        }
    }
}
