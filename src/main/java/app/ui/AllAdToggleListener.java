/*
 * Turns a switch change into a WCommercialSDK.setRemoveAd call for AdBanType.ALL, then asks the
 * fragment to refresh the stored view.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.example.ad_lib.sdk.WCommercialSDK;
import com.example.ad_lib.sdk.enums.AdBanType;
import com.example.ad_lib.test.FragmentTwo;

public final class AllAdToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final boolean removeAd;
    public final FragmentTwo fragment;
    public final View view;

    // Test panel toggle for removal of ALL ads
    public AllAdToggleListener(boolean removeAd, FragmentTwo fragmentTwo, View view) {
        this.removeAd = removeAd;
        this.fragment = fragmentTwo;
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The checked state is ignored: the value is the inverse of removeAd fixed at
        // construction, so removeAd true sends false on every change.
        WCommercialSDK.INSTANCE.setRemoveAd(AdBanType.ALL, !this.removeAd);
        this.fragment.refreshView(this.view);
    }

}
