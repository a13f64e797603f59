// Stand-in for com.google.android.gms.ads.AdView (AdMob banner): a real (empty) View of the ad size's height; loadAd
// calls onAdLoaded back on the main thread, and once the loaded ad is in a window it counts an impression
// (onAdImpression, then the paid-event listener with an AdValue of AdValue.testValueMicros); a tap reports onAdClicked.
// Java, as the callers use both the property and the getter forms (adUnitId / getAdUnitId()).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private AdSize adSize;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (responseInfo != null && adListener != null) adListener.onAdClicked();
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isCollapsible() {
        return false;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            responseInfo = new ResponseInfo(new AdapterResponseInfo("stand-in"));
            impressed = false;
            if (adListener != null) adListener.onAdLoaded();
            if (isAttachedToWindow()) countImpression();
        });
    }

    public void destroy() {
        adListener = null;
        onPaidEventListener = null;
        responseInfo = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        countImpression();
    }

    private void countImpression() {
        if (responseInfo == null || impressed) return;
        impressed = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(0, "USD", AdValue.getTestValueMicros()));
            }
        });
    }
}
