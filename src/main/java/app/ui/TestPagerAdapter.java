/*
 * Feeds ViewPager2 from a list of fragments held by the caller: the page count is the list size,
 * and each position returns the list entry at that index.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.example.ad_lib.test.TestPanelActivity;

import java.util.List;

public final class TestPagerAdapter extends FragmentStateAdapter {

    public final List fragments;

    // ViewPager2 adapter for the test panel pages
    public TestPagerAdapter(TestPanelActivity testPanelActivity, List list) {
        super(testPanelActivity);
        this.fragments = list;
    }

    @Override
    public final int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public final Fragment createFragment(int position) {
        // Each entry must be a Fragment, or the cast throws ClassCastException.
        return (Fragment) this.fragments.get(position);
    }

}
