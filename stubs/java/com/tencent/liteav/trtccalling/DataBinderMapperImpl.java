// Stand-in for TUICalling's generated data binder mapper (the TUICalling module is not served by Maven
// Central, and the Android Gradle plugin that generates mappers doesn't run here). The app's
// com.teldadex.zhihui.DataBinderMapperImpl lists it among its dependencies. It maps the module's one
// binding layout, toast_layout (root tag "layout/toast_layout_0"), to ToastLayoutBinding. In an app
// build a library's R ids are the app's, so the app's R is used here.
package com.tencent.liteav.trtccalling;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixtero.laiya.R;
import com.tencent.liteav.trtccalling.databinding.ToastLayoutBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String TOAST_LAYOUT_TAG = "layout/toast_layout_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.toast_layout) {
            if (TOAST_LAYOUT_TAG.equals(view.getTag())) {
                return new ToastLayoutBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for toast_layout is invalid. Received: " + view.getTag());
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        return TOAST_LAYOUT_TAG.equals(tag) ? R.layout.toast_layout : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
