/*
 * Shows the message history of one conversation, scrolled to a single message that arrives as a
 * serialized extra under the "anchor" key. onCreate inflates the layout and toolbar, then calls
 * parseIntent, which takes the session id and type from that message and sets the title. Those
 * values build the SessionContainer and MessageListPanel. The activity acts as its own
 * MessageHandler with fixed answers, and it releases the panel in onDestroy.
 */
package com.teldadex.zhihui.session.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.session.handler.MessageHandler;
import com.teldadex.sdk.uikit.session.handler.SessionContainer;
import com.teldadex.sdk.uikit.session.module.list.MessageListPanel;
import com.teldadex.sdk.uikit.helper.SessionTitleHelper;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.msg.constant.SessionTypeEnum;
import com.ixtero.android.sdk.msg.model.IMMessage;
import com.ixtero.laiya.R;

/**
 * sdk打开搜索结果的消息列表
 */

public class DisplayMessageActivity extends UI implements MessageHandler {

    // model
    private String sessionId;
    private SessionTypeEnum sessionType;
    private static String anchorExtraKey = "anchor";
    private IMMessage anchorMessage;
    // view
    private MessageListPanel messageListPanel;


    /**
     * Runs from onCreate after the toolbar is set, so the session title it sets lands on that
     * toolbar.
     */
    protected void parseIntent() {
        anchorMessage = (IMMessage) getIntent().getSerializableExtra(anchorExtraKey);
        // A missing anchor shows a toast and finishes, and sessionId and sessionType stay null.
        if(anchorMessage == null){
            GlobalToastUtils.showNormalShort("本消息内容无法显示");
            finish();
            return ;
        }
        sessionId = anchorMessage.getSessionId();
        sessionType = anchorMessage.getSessionType();
        setTitle(SessionTitleHelper.getTitle(sessionId, sessionType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view= LayoutInflater.from(this).inflate(R.layout.message_history_activity,null);
        setContentView(view);
        setToolBar(R.id.toolbar, new ActionBarConfig());
        // This must come before the SessionContainer is built, because it is the only place
        // sessionId and sessionType are assigned.
        parseIntent();

        SessionContainer sessionConfig = new SessionContainer(this,sessionId,sessionType,this);
        // The anchor is passed so the panel can place the list at the searched message.
        messageListPanel = new MessageListPanel(sessionConfig, view, anchorMessage, true,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The panel is torn down after the activity's own teardown.
        messageListPanel.onDestroy();
    }

    @Override
    public boolean interceptMessage(IMMessage message) {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {

    }
}
