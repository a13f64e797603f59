package app.ui;

import ad.loader.AdSdkManager;

import android.widget.CompoundButton;

public final class AdEnabledListener implements CompoundButton.OnCheckedChangeListener {

    // Stores the checked state in AdSdkManager.debugMode
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        AdSdkManager.debugMode = enabled;
    }

}
