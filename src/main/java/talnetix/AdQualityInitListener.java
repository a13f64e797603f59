/*
 * Handles the ironSource Ad Quality SDK's init results: success writes a debug log line, and
 * failure is ignored.
 */
package talnetix;

import strings.StringDecoder;


import app.util.AppLog;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

public final class AdQualityInitListener implements ISAdQualityInitListener {

    // AdQuality SDK initialization callback
    @Override
    public final void adQualitySdkInitSuccess() {
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""));
    }

    /**
     * The reason and message are dropped, so an init failure leaves no log.
     */
    @Override
    public final void adQualitySdkInitFailed(ISAdQualityInitError reason, String message) {
        // No-op
    }

}
