// Stand-in for ZoomPreviewPicture's preview screen (com.github.yangchaojiang, not served by Maven
// Central): a black full-screen ViewPager with one page fragment (BasePhotoFragment or the class
// GPreviewBuilder.setUserFragment named) per picture, opened at the given index, with a dot or "n/total"
// indicator. Must be declared in the app's manifest.
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;

public class GPreviewActivity extends FragmentActivity {

    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_TYPE = "type";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_FRAGMENT = "className";

    private ArrayList<IThumbViewInfo> images;
    private TextView indicator;
    private GPreviewBuilder.IndicatorType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = getIntent().getParcelableArrayListExtra(KEY_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        String typeName = getIntent().getStringExtra(KEY_TYPE);
        type = typeName == null ? GPreviewBuilder.IndicatorType.Dot : GPreviewBuilder.IndicatorType.valueOf(typeName);
        final boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        final Class<? extends BasePhotoFragment> fragmentClass = fragmentClass(getIntent().getStringExtra(KEY_FRAGMENT));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = Math.round(32 * getResources().getDisplayMetrics().density);
        root.addView(indicator, params);
        setContentView(root);

        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return BasePhotoFragment.getInstance(fragmentClass, images.get(position), singleFling);
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int position = Math.max(0, Math.min(getIntent().getIntExtra(KEY_POSITION, 0), images.size() - 1));
        pager.setCurrentItem(position, false);
        showIndicator(position);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends BasePhotoFragment> fragmentClass(String name) {
        if (name == null) {
            return BasePhotoFragment.class;
        }
        try {
            return (Class<? extends BasePhotoFragment>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no preview fragment class " + name, e);
        }
    }

    private void showIndicator(int position) {
        if (images.size() <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        if (type == GPreviewBuilder.IndicatorType.Number) {
            indicator.setText((position + 1) + "/" + images.size());
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < images.size(); i++) {
                dots.append(i == position ? '●' : '○');
            }
            indicator.setText(dots);
        }
    }
}
