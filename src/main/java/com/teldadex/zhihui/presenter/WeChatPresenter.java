package com.teldadex.zhihui.presenter;

import android.content.Context;
import android.widget.Toast;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * The app's look of the picture picker (WeChat style): it tells the user why picked items were
 * left out, and remembers what the caller picks for (selectType, e.g. pictures or a video).
 */
public class WeChatPresenter implements IPickerPresenter {

    private int selectType;

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public void tip(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
