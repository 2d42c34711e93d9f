/*
 * Base for main-screen tabs that defers building their content. onCreateView returns only an empty
 * container. The first onTabShown that finds a view clears that container, inflates
 * tabConfig.layoutRes into it, and calls the subclass's initContentView exactly once. setTabConfig
 * must be called before the tab is shown or titled, because inflateContent and setTitle read
 * tabConfig.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldadex.sdk.uikit.common.fragment.TabFragment;
import com.teldadex.zhihui.common.ui.viewpager.SlidingTabPagerAdapter;
import com.teldadex.zhihui.main.activity.MainActivity;
import com.teldadex.zhihui.main.model.MainTabItem;
import com.ixtero.laiya.R;

/**
 * 主框架一级tab页面的基类。
 */
public abstract class MainTabFragment extends TabFragment {

    private MainTabItem tabConfig;

    /**
     * Stays false until inflation succeeds, so an onTabShown that arrives before the view exists
     * is retried on the next one.
     */
    private boolean loaded = false;

    private SlidingTabPagerAdapter pagerAdapter;

    /**
     * 完成内容区填充，填充成功返回true，否则返回false。
     */
    private boolean inflateContent() {
        View rootView = getView();
        ViewGroup viewGroup = (ViewGroup) rootView;
        if (viewGroup != null) {
            // Existing children are removed first, so the tab layout replaces the container's
            // contents rather than adding to them.
            viewGroup.removeAllViewsInLayout();
            View.inflate(viewGroup.getContext(), tabConfig.layoutRes, viewGroup);
        }

        return rootView != null;
    }

    public void setTabConfig(MainTabItem config) {
        this.tabConfig = config;
    }

    public void setPagerAdapter(SlidingTabPagerAdapter adapter) {
        this.pagerAdapter = adapter;
    }

    /**
     * Shows this title on the page's tab.
     */
    public void setTitle(String title) {
        // Outside MainActivity the title is silently ignored.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setTabTitle(tabConfig.index, title);
        }
    }

    /**
     * The tab of this page was tapped while it was already shown.
     */
    public void onTabReselected() {
    }

    @Override
    public void onTabShown() {
        super.onTabShown();
        if (!loaded) {
            if (inflateContent()) {
                loaded = true;
                // view inflated
                initContentView();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_tab_fragment_container, container, false);
    }

    protected abstract void initContentView();

}
