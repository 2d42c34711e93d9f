/*
 * Feeds a pager with the given fragments in list order. The list is kept by reference, so getCount
 * and getItem follow later changes to it, and a position outside the list throws
 * IndexOutOfBoundsException.
 */
package com.teldadex.zhihui.contact.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of page fragments.
 */
public class GroupPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public GroupPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
