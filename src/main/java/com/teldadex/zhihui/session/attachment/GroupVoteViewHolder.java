/*
 * Shows a group vote message as a broadcast-style card with the vote topic. When a vote URL can be
 * built, it also shows a see-detail link that opens that URL in a browser. The base URL is looked
 * up in AppConfigCache for this session and account, and the vote id is appended to it. Every view
 * is looked up inside setupContent, because initSubviews is empty.
 */
package com.teldadex.zhihui.session.attachment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldadex.sdk.uikit.cache.AppConfigCache;
import com.teldadex.sdk.uikit.common.ui.imageview.MsgThumbImageView;
import com.teldadex.sdk.uikit.session.extension.GroupVoteAttachement;
import com.teldadex.sdk.uikit.session.item.BaseMessageViewHolder;
import com.ixtero.android.SDKGlobal;
import com.ixtero.laiya.R;

public class GroupVoteViewHolder extends BaseMessageViewHolder {


    @Override
    protected void setupContent() {
        GroupVoteAttachement attachement = (GroupVoteAttachement) message.getAttachment();
        if (attachement != null) {
            LinearLayout root = findView(R.id.message_broadcast_layout);
            root.setVisibility(View.VISIBLE);
            TextView title = findView(R.id.broadcast_title);
            TextView content = findView(R.id.broadcast_content);
            LinearLayout detailLayout = findView(R.id.broadcast_see_detail_layout);
            TextView see_detail = findView(R.id.broadcast_see_detail);
            MsgThumbImageView img = findView(R.id.broadcast_img);

            String sessionId = message.getSessionId();
            String baseUrl = AppConfigCache.getInstance().getString("groupvoteurl", sessionId, SDKGlobal.currAccount() + "@chat.example", null);
            // A missing base URL gives an empty string, so the detail layout is not made visible
            // and no listener is set. Otherwise a base ending in ?a=1 with vote id 9 becomes
            // ?a=1&voteid=9.
            final String url = baseUrl == null ? "" : baseUrl + "&voteid=" + attachement.getVoteId();

            title.setVisibility(View.VISIBLE);
            title.setText(attachement.getTopic());
            if (!TextUtils.isEmpty(url)) {
                detailLayout.setVisibility(View.VISIBLE);
                see_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        intent.setAction(Intent.ACTION_VIEW);
                        // This uses an implicit ACTION_VIEW intent, so the system picks which app
                        // handles the URL.
                        context.startActivity(intent); //启动浏览器
                    }
                });
            }

        }
    }

    @Override
    protected boolean isCenterAligned() {
        // The card is centered only in the session whose id is notice_broadcast.
        return "notice_broadcast".equals(message.getSessionId());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.nim_message_item_broadcast;
    }

    @Override
    protected void initSubviews() {

    }

    @Override
    protected int getLeftBackgroundRes() {
        return 0;
    }

    @Override
    protected int getRightBackgroundRes() {
        return 0;
    }
}
