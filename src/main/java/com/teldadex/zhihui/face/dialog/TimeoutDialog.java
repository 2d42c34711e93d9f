/*
 * Timeout dialog with two buttons, recollect and return, whose clicks it forwards to a
 * TimeoutListener. The layout and window width are built in onCreate, so they apply when the
 * dialog is first shown. The listener can be set at any time; a click with no listener set does
 * nothing.
 */
package com.teldadex.zhihui.face.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.idl.face.platform.utils.DensityUtils;
import com.ixtero.laiya.R;

/**
 * 超时弹窗
 */
public class TimeoutDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for inflating the layout in setupViews.
     */
    private Context mContext;
    private TimeoutDialog.TimeoutListener mListener;

    public TimeoutDialog(Context context) {
        super(context, R.style.faceDefaultDialog);
        mContext = context;
    }

    private void setupViews() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.face_dialog_time_out, null);
        this.setContentView(layout);
        Window dialogWindow = getWindow();
        // 设置Dialog水平居中
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置dialog宽度为屏幕宽度减去40dp
        int width = DensityUtils.px2dip(getContext(), DensityUtils.getDisplayWidth(getContext())) - 40;
        lp.width = DensityUtils.dip2px(getContext(), width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        Button btnRecollect = layout.findViewById(R.id.face_btn_dialog_recollect);
        btnRecollect.setOnClickListener(this);
        Button btnReturn = layout.findViewById(R.id.face_btn_dialog_return);
        btnReturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.face_btn_dialog_recollect: {
                if (mListener != null) {
                    mListener.onRecollect();
                }
                break;
            }
            case R.id.face_btn_dialog_return: {
                if (mListener != null) {
                    mListener.onReturn();
                }
                break;
            }
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupViews must follow super.onCreate because it replaces the content view and edits the
        // window attributes.
        setupViews();
    }

    public void setListener(TimeoutListener listener) {
        mListener = listener;
    }

    public interface TimeoutListener {

        /**
         * 重新采集
         */
        void onRecollect();

        /**
         * 返回
         */
        void onReturn();
    }

}
