package ad.report;

import strings.StringDecoder;


import app.util.AppLog;

import android.os.CountDownTimer;

public final class RetryTimer extends CountDownTimer {

    public final CountDownLoader session;

    // Timer that monitors ad load timeout and marks session as timed out if still LOADING
    public RetryTimer(CountDownLoader session, long timeoutMillis) {
        super(timeoutMillis, 1000L);
        this.session = session;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // No-op
    }

    @Override
    public final void onFinish() {
        CountDownLoader tracker = this.session;
        if (tracker.getState() == AdState.LOADING) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(tracker.getAdUnitId());
            stringBuilder.append(StringDecoder.decode("", ""));
            
            AppLog.logDebug(AppLog.defaultTag, stringBuilder.toString());
            
            tracker.setState(AdState.TIMEOUT);
        }
    }

}
