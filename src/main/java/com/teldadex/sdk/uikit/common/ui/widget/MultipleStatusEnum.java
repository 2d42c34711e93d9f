package com.teldadex.sdk.uikit.common.ui.widget;

import com.ixtero.laiya.R;

/**
 * The states a {@link MultipleStatusView} shows: a message and an icon (none while loading).
 */
public enum MultipleStatusEnum {
    LOADING_DATA("加载中...", 0),
    EMPTY("暂无数据", R.drawable.ic_no_data),
    NO_DATA("暂无数据", R.drawable.ic_no_data),
    NET_ERROR("网络异常，请稍后重试", R.drawable.loading_failed),
    LOAD_FAIL("加载失败", R.drawable.loading_failed),
    NO_PERMISSION("暂无权限查看", R.drawable.icon_no_authentication);

    public final String message;
    public final int resId;

    MultipleStatusEnum(String message, int resId) {
        this.message = message;
        this.resId = resId;
    }
}
