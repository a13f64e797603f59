package ad.loader;

import android.os.CountDownTimer;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

public final class AdjustCountdownTimer extends CountDownTimer {

    // Countdown timer for Adjust attribution (16 second timeout)
    public AdjustCountdownTimer() {
        super(16000L, 1000L); // 16 second timeout, 1 second ticks
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // No-op
    }

    // Called when countdown finishes: notify callback with success/failure state
    @Override
    public final void onFinish() {
        if (AppContext.adjustAttribution == null) {
            WCommercialSDKCallBack callback = AppContext.callBack;
            if (callback != null) {
                callback.onAdjustCallBack(false);
            }
        } else {
            WCommercialSDKCallBack callback = AppContext.callBack;
            if (callback != null) {
                callback.onAdjustCallBack(true);
            }
        }
        AppContext.adjustCallbackPending = false;
    }

}
