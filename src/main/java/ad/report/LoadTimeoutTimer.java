/*
 * A countdown bound to one loader, which does nothing until its owner calls start.
 */
package ad.report;

import strings.StringDecoder;


import app.util.AppLog;

import android.os.CountDownTimer;

public final class LoadTimeoutTimer extends CountDownTimer {

    public final CountDownLoader loader;

    // Timer that monitors ad load timeout and marks loader as timed out if still LOADING
    public LoadTimeoutTimer(CountDownLoader loader, long timeoutMillis) {
        // It ticks each second, but only onFinish acts, once timeoutMillis has passed.
        super(timeoutMillis, 1000L);
        this.loader = loader;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // No-op
    }

    @Override
    public final void onFinish() {
        // A loader that is LOADED, READY, FAILED or IDLE by the deadline keeps its state. Only
        // LOADING becomes TIMEOUT, and its ad unit id is logged.
        if (loader.getState() == AdState.LOADING) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(loader.getAdUnitId());
            stringBuilder.append(StringDecoder.decode("", ""));
            
            AppLog.logDebug(AppLog.defaultTag, stringBuilder.toString());
            
            loader.setState(AdState.TIMEOUT);
        }
    }

}
