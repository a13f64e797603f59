/*
 * Listener for a CompoundButton such as a checkbox or switch, and each toggle takes effect
 * immediately.
 */
package app.ui;

import ad.loader.AppContext;

import android.widget.CompoundButton;

public final class DebugLogToggleListener implements CompoundButton.OnCheckedChangeListener {

    // Stores the checked state in AppContext.debugMode
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
        AppContext.INSTANCE.setDebugMode(enabled);
    }

}
