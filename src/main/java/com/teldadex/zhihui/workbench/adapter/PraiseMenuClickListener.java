/*
 * Shows a small popup for one post row when its comment button is tapped and passes the chosen
 * item to a PraiseMenuItemListener. The listener is built in getView and captures that row's
 * holder, the current account name, the position, the name-to-praise-id map and ids at bind time.
 * onClick stores the position in the adapter's clickedPosition before showing the menu, so the
 * like handling and any later comment post act on this row.
 */
package com.teldadex.zhihui.workbench.adapter;

import android.view.View;

import com.teldadex.zhihui.net.popup.CommentPopup;
import com.teldadex.zhihui.net.popup.PopupItem;
import com.ixtero.laiya.R;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 点击评论按钮时弹出点赞/评论菜单
 */
class PraiseMenuClickListener implements View.OnClickListener {
    final WorkCircleContentAdapter.WorkCircleViewHolder holder;
    final String currentAccount;
    final int position;
    /**
     * Maps each liker's account name to its praise id, as built for this row in getView; the item
     * listener reads it to find the id an unlike request needs.
     */
    final HashMap praiseNames;
    final String shareId;
    final String accountId;
    final WorkCircleContentAdapter adapter;

    PraiseMenuClickListener(WorkCircleContentAdapter adapter, WorkCircleContentAdapter.WorkCircleViewHolder viewHolder, String currentAccount, int position, HashMap praiseNames, String shareId, String accountId) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.currentAccount = currentAccount;
        this.position = position;
        this.praiseNames = praiseNames;
        this.shareId = shareId;
        this.accountId = accountId;
    }

    @Override
    public void onClick(View v) {
        // The popup is 165 by 40 dp, converted to pixels with the adapter's screen density.
        CommentPopup menu = new CommentPopup(adapter.context, adapter.dp2px(165), adapter.dp2px(40));
        // A hidden praise text counts as no likes, so the first item offers a like.
        String praiseText = "";
        if (holder.praiseText.isShown()) {
            praiseText = holder.praiseText.getText().toString();
        }
        // A whole entry of the comma-joined names decides whether the first item offers cancel or
        // like.
        boolean liked = Arrays.asList(praiseText.split(",")).contains(currentAccount);
        String text = liked ? "取消" : "赞";
        menu.addItem(new PopupItem(adapter.context, text, R.drawable.work_circle_parise_choose));
        menu.addItem(new PopupItem(adapter.context, "评论", R.drawable.work_circle_comment));

        // Must be set before the menu shows, because the item listener and startComment read
        // clickedPosition rather than this listener's position.
        adapter.clickedPosition = position;
        menu.setListener(new PraiseMenuItemListener(this, liked, praiseText));
        menu.showAt(v);
    }

}
