/*
 * Test-screen fragment with five checkboxes, one per ad kind, each showing and toggling whether
 * that kind is removed. refreshView sets every box from WCommercialSDK.isRemoveAd and attaches a
 * listener built with that state. onViewCreated draws the boxes and starts refreshLoop in the
 * view-lifecycle scope, and onDestroyView clears liveView.
 */
package com.example.ad_lib.test

import app.ui.AllAdToggleListener
import app.ui.BannerAdToggleListener
import app.ui.InsertAdToggleListener
import app.ui.NativeAdToggleListener
import app.ui.RewardAdToggleListener
import app.ui.refreshLoop
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.AdBanType
import kotlinx.coroutines.launch

class FragmentTwo : Fragment() {

    // Root view while it lives; read by refreshLoop
    var liveView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wsdk_fragment_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before refreshLoop launches, so liveView already holds this view when the loop
        // starts.
        liveView = view
        refreshView(view)
        // The viewLifecycleOwner scope cancels the loop when the view is destroyed, rather than
        // when the fragment is.
        viewLifecycleOwner.lifecycleScope.launch {
            refreshLoop(this@FragmentTwo, this)
        }
    }

    override fun onDestroyView() {
        // Dropping the reference lets the destroyed view be collected while the fragment itself
        // lives on.
        liveView = null
        super.onDestroyView()
    }

    /**
     * Public way to redraw the boxes; it does the same work as refreshView.
     */
    fun refresh(view: View) {
        refreshView(view)
    }

    // Shows each ban state; each listener holds the state it was built with
    fun refreshView(view: View) {
        view.findViewById<CheckBox>(R.id.cb_remove_all).run {
            // Detaching the listener first stops the programmatic isChecked change from firing the
            // old listener as if the user had tapped the box.
            setOnCheckedChangeListener(null)
            isChecked = WCommercialSDK.isRemoveAd(AdBanType.ALL)
            // A fresh listener is built on each refresh with the state just set, so it never holds
            // a stale one.
            setOnCheckedChangeListener(AllAdToggleListener(isChecked, this@FragmentTwo, view))
        }
        // The remaining four boxes repeat the same detach, set and reattach steps for their own ad
        // kind.
        view.findViewById<CheckBox>(R.id.cb_remove_banner).run {
            setOnCheckedChangeListener(null)
            isChecked = WCommercialSDK.isRemoveAd(AdBanType.BANNER)
            setOnCheckedChangeListener(BannerAdToggleListener(isChecked, this@FragmentTwo, view))
        }
        view.findViewById<CheckBox>(R.id.cb_remove_insert).run {
            setOnCheckedChangeListener(null)
            isChecked = WCommercialSDK.isRemoveAd(AdBanType.INSERT)
            setOnCheckedChangeListener(InsertAdToggleListener(isChecked, this@FragmentTwo, view))
        }
        view.findViewById<CheckBox>(R.id.cb_remove_native).run {
            setOnCheckedChangeListener(null)
            isChecked = WCommercialSDK.isRemoveAd(AdBanType.NATIVE)
            setOnCheckedChangeListener(NativeAdToggleListener(isChecked, this@FragmentTwo, view))
        }
        view.findViewById<CheckBox>(R.id.cb_remove_reward).run {
            setOnCheckedChangeListener(null)
            isChecked = WCommercialSDK.isRemoveAd(AdBanType.REWARD)
            setOnCheckedChangeListener(RewardAdToggleListener(isChecked, this@FragmentTwo, view))
        }
    }
}
