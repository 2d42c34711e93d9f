/*
 * Carries out the popup choice for the row captured by a PraiseMenuClickListener: position 0
 * toggles the current account's like and position 1 opens the comment box in the hosting activity.
 * A like or unlike first edits the row's praise text and visibility in place, then sends a
 * SocialActionTask request whose URL is built by ApiUrls. The liked flag and praiseText are
 * snapshots taken when the menu was built, not reread from the view. A like also records true in
 * the adapter's praisedStates for clickedPosition, which later changes where an unlike looks up
 * its praise id.
 */
package com.teldadex.zhihui.workbench.adapter;

import android.text.TextUtils;
import android.view.View;

import com.teldadex.zhihui.net.SocialActionTask;
import com.teldadex.zhihui.net.model.ApiUrls;
import com.teldadex.zhihui.net.popup.CommentPopup;
import com.teldadex.zhihui.net.popup.PopupItem;
import com.teldadex.zhihui.workbench.activity.WorkCircleActivity;

/**
 * 处理弹出菜单中点赞/取消和评论项的点击
 */
class PraiseMenuItemListener implements CommentPopup.OnItemClickListener2 {
    final boolean liked;
    final String praiseText;
    final PraiseMenuClickListener menu;

    PraiseMenuItemListener(PraiseMenuClickListener menu,boolean liked, String praiseText) {
        this.menu = menu;
        this.liked = liked;
        this.praiseText = praiseText;
    }

    @Override
    public void onItemClick(PopupItem item, int position) {
        // The adapter's context is cast to WorkCircleActivity here and in the comment case, so the
        // adapter must be created with that activity.
        SocialActionTask socialActionTask = new SocialActionTask((WorkCircleActivity) menu.adapter.context);
        switch (position) {
            case 0:
                String url;
                if (liked) {
                    Boolean praised = menu.adapter.praisedStates.get(menu.adapter.clickedPosition);

                    String praiseId;

                    // A row liked from this menu takes its praise id from commentTexts, filled
                    // through setCommentText, because the name-to-id map only holds likes that
                    // came with the row's data at bind time.
                    if (menu.adapter.praisedStates != null && praised != null && praised) {
                        praiseId = menu.adapter.commentTexts.get(menu.adapter.clickedPosition);
                    } else {
                        praiseId = (String) menu.praiseNames.get(menu.currentAccount);
                    }
                    // Without a praise id nothing changes on screen and no unlike request is sent.
                    if (!TextUtils.isEmpty(praiseId)) {
                            if (praiseText.contains(menu.currentAccount)) {
                                // When the text is exactly the current name, that account is the
                                // only liker, so the text is cleared and the whole praise layout
                                // is hidden.
                                if (!TextUtils.isEmpty(menu.currentAccount) && menu.currentAccount.equals(praiseText)) {
                                    menu.holder.praiseText.setText(praiseText.replace(menu.currentAccount, ""));
                                    menu.holder.praiseLayout.setVisibility(View.GONE);
                                } else {
                                    // Drops the entries equal to the name and rejoins the
                                    // non-empty parts. For example, "a,me,b" becomes "a,b".
                                    String[] newPraise = praiseText.split(",");
                                    StringBuffer buf = new StringBuffer();
                                    for (String name : newPraise) {
                                        if (!TextUtils.isEmpty(name) && !name.equals(menu.currentAccount)) {
                                            buf.append("," + name);
                                        }
                                    }
                                    String joined = buf.toString();
                                    // Drops the leading comma that every appended part carries.
                                    String out = joined.substring(1, joined.length());
                                    menu.holder.praiseText.setText(out);
                                }
                            }
                        // The request goes out after the text is updated, without waiting for its
                        // result.
                        url = ApiUrls.buildUnlikeUrl(ApiUrls.host, praiseId);
                        socialActionTask.execute(url);
                    }
                } else {
                    // The first like on a row must make the comments, praise layout, icon and text
                    // visible, since getView hides them all when a post has no praises.
                    if (TextUtils.isEmpty(praiseText)) {
                        if (!menu.holder.commentsLayout.isShown()) {
                            menu.holder.commentsLayout.setVisibility(View.VISIBLE);
                        }
                        if (!menu.holder.praiseLayout.isShown()) {
                            menu.holder.praiseLayout.setVisibility(View.VISIBLE);
                        }
                        if (!menu.holder.praiseIcon.isShown()) {
                            menu.holder.praiseIcon.setVisibility(View.VISIBLE);
                        }
                        if (!menu.holder.praiseText.isShown()) {
                            menu.holder.praiseText.setVisibility(View.VISIBLE);
                        }
                    menu.holder.praiseText.setText(menu.currentAccount);
                    } else {
                        // With names already shown, the account is appended after a comma,
                        // matching the comma-joined form getView writes.
                        menu.holder.praiseText.append("," + menu.currentAccount);
                    }

                    url = ApiUrls.buildLikeUrl(ApiUrls.host, menu.shareId, menu.currentAccount, menu.accountId);
                    socialActionTask.execute(url);

                    // Records the like by list position, which later makes an unlike on this row
                    // read its praise id from commentTexts.
                    menu.adapter.praisedStates.put(menu.adapter.clickedPosition, true);
                }
                break;
            case 1:
                ((WorkCircleActivity) menu.adapter.context).showCommentBox();
                break;
        }

    }

}
