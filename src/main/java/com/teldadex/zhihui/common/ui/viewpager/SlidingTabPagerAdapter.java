package com.teldadex.zhihui.common.ui.viewpager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldadex.sdk.uikit.common.fragment.TabFragment;

/**
 * Pager adapter over a fixed array of tab pages. It follows the pager's page changes: the page
 * that becomes current is told so (TabFragment.onCurrent), which lets it load its content.
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    protected final Fragment[] pageFragments;

    protected final Context context;

    private final ViewPager pager;

    public SlidingTabPagerAdapter(FragmentManager fm, int count, Context context, ViewPager pager) {
        super(fm);
        this.pageFragments = new Fragment[count];
        this.context = context;
        this.pager = pager;
        pager.addOnPageChangeListener(this);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pageFragments[position];
    }

    /**
     * A page keeps its id while the tab list changes, so a rebuilt adapter finds the page the
     * fragment manager already holds for that fragment class.
     */
    @Override
    public long getItemId(int position) {
        return pageFragments[position].getClass().getName().hashCode();
    }

    /**
     * Tells the page at this position that it is the current tab.
     */
    public void onCurrent(int position) {
        if (position >= 0 && position < pageFragments.length && pageFragments[position] instanceof TabFragment) {
            ((TabFragment) pageFragments[position]).onCurrent();
        }
    }

    @Override
    public void onPageSelected(int position) {
        onCurrent(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
