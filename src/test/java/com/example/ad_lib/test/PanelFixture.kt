package com.example.ad_lib.test

import androidx.fragment.app.Fragment
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.SdkFixture

/** Opens the panel the way a game does: WCommercialSDK.showTestPanel() from the registered activity. */
object PanelFixture {
    fun open(game: android.app.Activity): ActivityController<TestPanelActivity> {
        WCommercialSDK.showTestPanel()
        SdkFixture.idle()
        val intent = shadowOf(game).nextStartedActivity
        assertEquals(TestPanelActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(TestPanelActivity::class.java, intent).setup()
    }

    /** Pages the panel to [index] and returns that tab's fragment. */
    inline fun <reified T : Fragment> page(panel: TestPanelActivity, index: Int): T {
        panel.viewPager.setCurrentItem(index, false)
        SdkFixture.idle()
        return panel.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }
}
