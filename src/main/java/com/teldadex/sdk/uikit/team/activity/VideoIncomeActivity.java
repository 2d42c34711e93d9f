/*
 * Shows an incoming video-call prompt with the caller's avatar and name taken from the message's
 * attachment. Accepting reads the conference id from the attachment's result JSON and opens
 * MeetingMainActivity with it. It also passes the session, the attachment name, and the current
 * user's account, display name and avatar URL, then closes the prompt; refusing just closes it. A
 * static reference to the live instance lets finishActivity close the prompt from elsewhere, and
 * onNewIntent rebinds when a new call arrives while the prompt is on top.
 */
package com.teldadex.sdk.uikit.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.ResourceIds;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.imageview.HeadImageView;
import com.teldadex.sdk.uikit.session.helper.AvatarLoader;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.avchat.AVChatAttachmentImpl;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.android.util.JsonHelper;

public class VideoIncomeActivity extends UI {
    private HeadImageView headView ;
    private TextView creatorName;
    private LinearLayout okButton;
    private LinearLayout refuseButton;
    private IMMessage message;
    /**
     * Points at the most recently created prompt; finishActivity finishes it if set.
     */
    private static  VideoIncomeActivity instance;
    public static void startVideoIncome (Context context, IMMessage message){
        Intent intent = new Intent();
        intent.setClass(context,VideoIncomeActivity.class);
        intent.putExtra("EXTRA_MESSAGE",message);
        // With SINGLE_TOP, a second call arriving while this prompt is on top reaches onNewIntent
        // instead of opening a new screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    public static void finishActivity() {
        if (instance != null) {
            instance.finish();
        }
    }
    private void initViews(){
        headView = (HeadImageView)findViewById(ResourceIds.img_head);
        creatorName =(TextView)findViewById(ResourceIds.tv_creator);
        TextView tv_tips = (TextView)findViewById(ResourceIds.tv_tips);
        okButton=(LinearLayout)findViewById(ResourceIds.ll_ok);
        refuseButton=(LinearLayout)findViewById(ResourceIds.ll_refuse);
    }
    private void bindData(){

        // Requires the message's attachment to be an AVChatAttachmentImpl. initViews must run
        // first so that the views exist.
        AVChatAttachmentImpl attachment = (AVChatAttachmentImpl)message.getAttachment();
        headView.loadAvatar(attachment.getCreatorid());
        creatorName.setText(attachment.getCreatorname());
        // Parsed to an int on accept, so conferenceId must hold integer text or the click throws
        // NumberFormatException.
        String id = JsonHelper.getString(JsonHelper.parse(attachment.getResultjson()), "conferenceId");

        // setOnClickListener replaces any earlier listener, so after onNewIntent the buttons act
        // on the new message.
        okButton.setOnClickListener(view -> {
            MeetingMainActivity.start(VideoIncomeActivity.this,Integer.parseInt(id),message.getSessionId(),attachment.getName(),
                    SDKGlobal.currAccount(),attachment.getCreatorid(),UcUserInfoCache.getInstance().getUserDisplayName(SDKGlobal.currAccount()),
                    AvatarLoader.getInstance().buildAvatarUrl(SDKGlobal.currAccount()));
            finish();
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vidyo_dialog_layout);
        instance =this;
        initViews();
        // Read after initViews and before bindData, which needs both.
        message = (IMMessage)getIntent().getSerializableExtra("EXTRA_MESSAGE");
        bindData();
    }

    /**
     * A call that comes while the prompt is on top (SINGLE_TOP) replaces the one shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        message = (IMMessage)getIntent().getSerializableExtra("EXTRA_MESSAGE");
        bindData();
    }

}
