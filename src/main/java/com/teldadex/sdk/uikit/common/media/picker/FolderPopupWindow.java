/*
 * Pops up a full-screen list of albums below an anchor view, backed by an ImageFoldersAdapter that
 * starts with the first album selected. Callers register for folder taps through getAdapter. A tap
 * outside the window dismisses it.
 */
package com.teldadex.sdk.uikit.common.media.picker;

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

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.common.media.picker.model.AlbumInfo;
import com.teldadex.sdk.uikit.common.ui.ptr.PopupLayoutUtil;

import java.util.List;

public class FolderPopupWindow extends PopupWindow {

    private RecyclerView recyclerView;
    private Context context;
    private ImageFoldersAdapter adapter;
    private List<AlbumInfo> albums;

    public FolderPopupWindow(Context context, List<AlbumInfo> albums) {
        this.context = context;
        this.albums = albums;
        initContent();
    }

    private void setupPopup(View contentView) {
        setContentView(contentView);
        int[] screenSize = PopupLayoutUtil.getScreenSize(context);

        setWidth(screenSize[0]);
        setHeight(screenSize[1]);
        // A non-null background is what lets PopupWindow treat outside touches and the back key as
        // dismiss events on older platform versions.
        setBackgroundDrawable(new ColorDrawable());

        setOutsideTouchable(true);
        setFocusable(true);

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the event continue to normal handling after the dismiss.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private void initContent() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_image_folders, null);
        recyclerView = contentView.findViewById(ResourceIds.rv_main_imageFolders);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Index 0 marks the first album as selected when the window is built.
        adapter = new ImageFoldersAdapter(context, albums, 0);
        recyclerView.setAdapter(adapter);
        setupPopup(contentView);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 适配 android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Exposes the adapter so callers can register a FolderClickListener.
     */
    public ImageFoldersAdapter getAdapter() {
        return adapter;
    }
}
