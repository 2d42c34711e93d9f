/*
 * A popup that shows a folder list in a RecyclerView backed by FileFolderAdapter, with the first
 * folder selected at the start. It opens sized to the screen and closes on a touch outside it. On
 * API 24 and above, showing it under an anchor shrinks its height to the space below that anchor.
 * Callers reach the adapter through getAdapter, for example to register a folder click listener.
 */
package com.teldadex.zhihui.file;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.ptr.PopupLayoutUtil;
import com.ixtero.laiya.R;

import java.util.List;

public class FolderPopupWindow extends PopupWindow {
    private Context context;
    private List<String> folders;

    private RecyclerView recyclerView;
    private FileFolderAdapter adapter;

    /**
     * Gives callers the adapter so they can set its click listener, which the popup itself never
     * sets.
     */
    public FileFolderAdapter getAdapter() {
        return adapter;
    }

    /**
     * The list is passed on to the adapter, not copied here.
     */
    public FolderPopupWindow(Context context, List<String> data) {
        this.context = context;
        this.folders = data;

        initViews();
    }

    /**
     * 设置窗体
     */
    private void setupWindow(View view) {

        setContentView(view);//设置弹出窗体的布局

        //设置宽
        int[] windowSize = PopupLayoutUtil.getScreenSize(context);
        // As used here, index 0 of the screen size is the width and index 1 the height.
        setWidth(windowSize[0]);
        //设置高
        setHeight(windowSize[1]);

        setBackgroundDrawable(new ColorDrawable());

        setOutsideTouchable(true);// true:设置触摸外面时消失

        setFocusable(true);//设置能否获取到焦点

        // 触摸窗体外部时关闭
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // An outside touch dismisses the popup. Returning false leaves the event
                // unconsumed for normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.window_image_folders, null);
        recyclerView = view.findViewById(R.id.rv_main_imageFolders);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Position 0 starts selected, so the first folder shows the check.
        adapter = new FileFolderAdapter(context, folders, 0);
        recyclerView.setAdapter(adapter);
        setupWindow(view);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and above, the height becomes the display height minus the anchor's visible
        // bottom. For example, 1920 − 300 = 1620. Below API 24, the full screen height from
        // setupWindow is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
