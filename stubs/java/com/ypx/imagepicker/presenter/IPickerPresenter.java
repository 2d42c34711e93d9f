// Stand-in for YImagePicker's IPickerPresenter (com.ypx.yimagepicker, not served by Maven Central): the
// app's hook into the picker (the app's WeChatPresenter implements it). The picker here is the system's
// document picker, so the only hook it calls is tip, to tell the user why picked items were left out.
package com.ypx.imagepicker.presenter;

import android.content.Context;

import java.io.Serializable;

public interface IPickerPresenter extends Serializable {
    void tip(Context context, String msg);
}
