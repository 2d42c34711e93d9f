// Stand-in for ZoomPreviewPicture's BasePhotoFragment (not served by Maven Central): one page of
// GPreviewActivity. It shows its picture in a zoomable SmoothImageView (the protected imageView that
// subclasses reach), loaded through the loader registered with ZoomMediaLoader (the GIF load for a
// .gif url), with a spinner until the loader reports the end of the load. When the preview was opened
// with setSingleFling(true), a tap closes it.
package com.previewlibrary.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.wight.SmoothImageView;

public class BasePhotoFragment extends Fragment {

    private static final String KEY_ITEM = "key_item";
    private static final String KEY_SINGLE_FLING = "isSingleFling";

    /**
     * In this stub imageView is a plain ImageView subclass, so subclasses get none of the
     * PhotoView methods that the library's SmoothImageView inherits.
     */
    protected SmoothImageView imageView;
    protected View loading;
    private IThumbViewInfo beanViewInfo;

    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass,
                                                IThumbViewInfo item, boolean singleFling) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't make " + fragmentClass.getName(), e);
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        imageView = new SmoothImageView(inflater.getContext());
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(inflater.getContext());
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        beanViewInfo = args == null ? null : args.getParcelable(KEY_ITEM);
        if (args != null && args.getBoolean(KEY_SINGLE_FLING)) {
            imageView.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
        }
        if (beanViewInfo == null || beanViewInfo.getUrl() == null) {
            loading.setVisibility(View.GONE);
            return;
        }
        MySimpleTarget target = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
        String url = beanViewInfo.getUrl();
        if (url.toLowerCase().contains(".gif")) {
            ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, imageView, target);
        } else {
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, imageView, target);
        }
    }

    public IThumbViewInfo getBeanViewInfo() {
        return beanViewInfo;
    }

    @Override
    public void onStop() {
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
        super.onStop();
    }
}
