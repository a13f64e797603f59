/*
 * Tests the panel's first tab, FragmentOne. Edited Adjust attribution fields are saved by the fix
 * button and cleared by the recovery button. The copy buttons put the platform id and the package
 * name on the clipboard. infoTab attaches the SDK, registers a game activity, opens the panel from
 * it and pages to index 0.
 */
package com.example.ad_lib.test

import android.content.ClipboardManager
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.RecordingCallback
import testsupport.SdkFixture

@RunWith(RobolectricTestRunner::class)
class FragmentOneTest {

    private fun infoTab(): android.view.View {
        SdkFixture.attach()
        val panel = PanelFixture.open(SdkFixture.register(RecordingCallback())).get()
        return PanelFixture.page<FragmentOne>(panel, 0).requireView()
    }

    private fun android.view.View.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    // The four prefs keys are hidden ("" here), so the four values share one key and the last written (creative) wins.
    @Test
    fun fixStoresTheEditedAttributionAndRecoverFallsBackToAdjust() {
        val view = infoTab()
        // Before any attribution is stored, the view shows the literal text "null".
        assertEquals("null", view.findViewById<TextView>(R.id.tv_adjust_attribution).text.toString())
        view.edit(R.id.et_adjust_network, "net")
        view.edit(R.id.et_adjust_campaign, "camp")
        view.edit(R.id.et_adjust_adgroup, "group")
        // The spaces around cre check that the fix button trims the value, so creative reads back
        // as "cre".
        view.edit(R.id.et_adjust_creative, " cre ")
        view.findViewById<Button>(R.id.bt_fix_adjust_info).performClick()
        assertEquals("cre", WCommercialSDK.creative)
        assertEquals("cre", WCommercialSDK.network)

        view.findViewById<Button>(R.id.bt_recovery_adjust_info).performClick()
        // After recovery, both stored values read back empty and the creative field is emptied as
        // well.
        assertEquals("", WCommercialSDK.creative)
        assertEquals("", WCommercialSDK.campaign)
        assertEquals("", view.findViewById<EditText>(R.id.et_adjust_creative).text.toString())
    }

    @Test
    fun copyButtonsPutTheValueOnTheClipboard() {
        val view = infoTab()
        val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard manager is put on the view context's base before the clicks, so the copy
        // buttons reach it.
        SdkFixture.hiddenService(view.context, clipboard)
        view.findViewById<Button>(R.id.bt_app_id_copy).performClick()
        // game-id is the app_id under requestConfig in SdkFixture's CONFIG_JSON.
        assertEquals("game-id", clipboard.primaryClip!!.getItemAt(0).text.toString())
        view.findViewById<Button>(R.id.bt_package_copy).performClick()
        assertEquals(view.context.packageName, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
