/*
 * Hosts three test fragments in a ViewPager2 that is linked to a TabLayout, and keeps the system
 * bars hidden. In onCreate it stores itself in AppContext.loadingActivityRef, which
 * FragmentThree's purchase buttons need. onDestroy resets and destroys the native ads through
 * NativeAdManager, then clears that reference.
 */
package com.example.ad_lib.test

import strings.StringDecoder

import ad.loader.NativeAdManager
import ad.loader.AppContext
import app.ui.TestPagerAdapter
import app.util.AppLog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import android.os.Bundle
import com.example.ad_lib.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.SoftReference

class TestPanelActivity : AppCompatActivity() {

    lateinit var viewPager: ViewPager2

    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wsdk_activity_test_panel)
        // Called again in onResume, because bars shown by a swipe or while the activity was paused
        // would otherwise stay visible.
        hideNavigationBar()

        val application = AppContext.getApplication()
        // A SoftReference does not keep the activity alive by itself. Readers must handle get()
        // returning null, and onDestroy clears it explicitly.
        AppContext.loadingActivityRef = SoftReference(this)

        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)

        // 创建 Fragment 列表
        val fragmentOne = FragmentOne()
        val fragmentTwo = FragmentTwo()
        val fragmentThree = FragmentThree()

        val fragmentList = listOf<Fragment>(
            fragmentOne, fragmentTwo, fragmentThree
        )

        // 配置 ViewPager2 适配器
        viewPager.adapter = TestPagerAdapter(this, fragmentList)
        viewPager.isUserInputEnabled = true // 允许左右滑动

        // 绑定 TabLayout
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                // Positions 0 to 2 get fixed titles. Any later position would get a shared prefix
                // plus its 1-based number, so position 3 would end in 4. Only three fragments are
                // supplied, though.
                0 -> StringDecoder.decode("", "")
                1 -> StringDecoder.decode("", "")
                2 -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "") + (position + 1)
            }
        }.attach()

    }

    override fun onResume() {
        super.onResume()
        hideNavigationBar()
    }

    private fun hideNavigationBar() {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // The bars can be shown again briefly with a swipe while staying hidden by default.
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
    }

    override fun onDestroy() {
        // The ads are cleaned up and the reference cleared before super.onDestroy, so this
        // activity is no longer reachable through AppContext.
        NativeAdManager.resetCurrentAd()
        NativeAdManager.destroyNativeAds()
        AppContext.loadingActivityRef.clear()
        AppLog.logDebug(AppLog.defaultTag, StringDecoder.decode("", ""))
        super.onDestroy()
    }

    companion object
}
