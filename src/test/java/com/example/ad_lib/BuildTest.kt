/*
 * Checks that getSDKVersionName returns the library's version string resource, and that the test
 * panel layout inflates with a TabLayout and a ViewPager2 in place.
 */
package com.example.ad_lib

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.example.ad_lib.sdk.WCommercialSDK
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test
    fun versionNameAndTestPanelLayoutComeFromTheLibraryResources() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.wonder_os_google_version), WCommercialSDK.getSDKVersionName(context))
        // The inflater gets an AppCompat theme because Material's TabLayout will not inflate under
        // the plain application theme.
        val themed = ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        val root = LayoutInflater.from(themed).inflate(R.layout.wsdk_activity_test_panel, null)
        assertTrue(root.findViewById<android.view.View>(R.id.tabLayout) is TabLayout)
        assertTrue(root.findViewById<android.view.View>(R.id.viewPager) is ViewPager2)
    }
}
