/*
 * Builds the fragment pages for the main screen's sliding tabs from a list of MainTabItem configs.
 * The constructor fills the inherited pageFragments array, reusing a fragment of the same class
 * already held by the FragmentManager before creating a new one. It wires each MainTabFragment
 * back to this adapter with its tab config. Page count and titles come from the same list, and
 * every page reports POSITION_NONE so the ViewPager rebuilds them on a data change.
 */
package com.teldadex.zhihui.main.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.teldadex.zhihui.common.ui.viewpager.SlidingTabPagerAdapter;
import com.teldadex.zhihui.main.fragment.MainTabFragment;
import com.teldadex.zhihui.main.model.MainTabItem;

import java.util.List;

/**
 * 主页面 tab 页容器
 */
public class MainTabPagerAdapter extends SlidingTabPagerAdapter {

    List<MainTabItem> tabItems;

    public MainTabPagerAdapter(FragmentManager fm, Context context, ViewPager viewPager, List<MainTabItem> data) {
        // The application context is passed up instead of the given one, and the page count handed
        // to the parent equals the number of tab items.
        super(fm, data.size(), context.getApplicationContext(), viewPager);
        this.tabItems = data;
        for (MainTabItem item : tabItems) {
            Fragment fragment = null;
            try {
                // 优先复用 FragmentManager 中已有的同类 Fragment
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f.getClass() == item.fragmentClass) {
                            fragment = (MainTabFragment) f;
                            break;
                        }
                    }
                }
                if (fragment == null) {
                    fragment = item.fragmentClass.newInstance();
                }
                if (fragment instanceof MainTabFragment) {
                    ((MainTabFragment) fragment).setPagerAdapter(this);
                    ((MainTabFragment) fragment).setTabConfig(item);
                }
                // Pages are stored by each item's index, not by list order, so every index must
                // fall in 0..size-1; if instantiation throws, that slot stays unfilled.
                pageFragments[item.index] = fragment;

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    public int getTabCount() {
        return tabItems.size();
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getText(tabItems.get(position).titleRes);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the ViewPager that every page is stale after notifyDataSetChanged,
        // so all pages are re-created or re-attached rather than kept in place.
        return POSITION_NONE;
    }


}
