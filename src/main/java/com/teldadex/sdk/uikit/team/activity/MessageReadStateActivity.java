/*
 * Shows who has and has not read a message, in two tabs over one list. onCreate reads the message
 * from the intent, wires the views, then asks MsgService for the message's read statistic. On
 * success, parseReadState turns the JSON reply into the readUsers and unreadUsers lists; the list
 * then shows the read users and both tab labels get their counts. Tapping a tab recolors the tabs
 * through updateTabState and gives the list a new ReadStateAdapter over that tab's list, so a tab
 * shows whichever lists the last successful parse left.
 */
package com.teldadex.sdk.uikit.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixtero.laiya.R;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.team.adapter.ReadStateAdapter;
import com.teldadex.sdk.uikit.team.model.ReadUserInfo;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.UcSTARSDKClient;
import com.ixtero.android.sdk.msg.MsgService;
import com.ixtero.android.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageReadStateActivity extends UI {
    private IMMessage message;
    private ImageView readIcon;
    private ImageView unreadIcon;
    private ListView memberListView;
    private TextView readText;
    private TextView unreadText;
    private RelativeLayout readLayout;
    private RelativeLayout unreadLayout;

    /**
     * Both lists are replaced whole by parseReadState, never appended to. They stay empty until a
     * reply has been parsed, so a tab tapped earlier shows nothing.
     */
    private List<ReadUserInfo> readUsers = new ArrayList<>();
    private List<ReadUserInfo> unreadUsers = new ArrayList<>();
    /**
     * The chosen tab gets the first color and a visible icon, and the other tab gets the second
     * color and a hidden icon. An index other than 0 or 1 changes nothing.
     */
    private void updateTabState(int index){//0:代表未读tab   1：代表已读tab
        if (index == 1) {
            readText.setTextColor(0xFF4895FA);
            readIcon.setVisibility(View.VISIBLE);
            unreadText.setTextColor(0xFF697184);
            unreadIcon.setVisibility(View.GONE);
        } else if (index == 0) {
            readText.setTextColor(0xFF697184);
            readIcon.setVisibility(View.GONE);
            unreadText.setTextColor(0xFF4895FA);
            unreadIcon.setVisibility(View.VISIBLE);
        }
    }
    private void initViews(){


        findViewById(com.teldadex.sdk.uikit.ResourceIds.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title= (TextView) findViewById(com.teldadex.sdk.uikit.ResourceIds.new_title);
        title.getPaint().setFakeBoldText(true);

        readLayout= (RelativeLayout) findViewById(com.teldadex.sdk.uikit.ResourceIds.rl_read);
        unreadLayout= (RelativeLayout) findViewById(com.teldadex.sdk.uikit.ResourceIds.rl_unread);
        readText=(TextView)findViewById(com.teldadex.sdk.uikit.ResourceIds.tx_read);
        unreadText =(TextView)findViewById(com.teldadex.sdk.uikit.ResourceIds.tx_unread);
        readIcon=(ImageView)findViewById(com.teldadex.sdk.uikit.ResourceIds.img_read);
        unreadIcon =(ImageView)findViewById(com.teldadex.sdk.uikit.ResourceIds.img_unread);
        // memberListView is assigned further down. This works because these listeners only run on
        // a tap, after initViews has returned.
        readLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//已读
                updateTabState(1);
                ReadStateAdapter readStateAdapter = new ReadStateAdapter(MessageReadStateActivity.this,readUsers);
                memberListView.setAdapter(readStateAdapter);
            }
        });
        unreadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//未读
                updateTabState(0);
                ReadStateAdapter readStateAdapter = new ReadStateAdapter(MessageReadStateActivity.this,unreadUsers);
                memberListView.setAdapter(readStateAdapter);
            }
        });
        memberListView= (ListView)findViewById(com.teldadex.sdk.uikit.ResourceIds.member_list);

    }
    private void initData(){
        // With no message in the intent, no request is made and both tabs stay empty. Failures and
        // exceptions from the request are ignored in the same way.
        if (message!=null){
            UcSTARSDKClient.getService(MsgService.class).getMsgReadStatistic(message).setCallback(new RequestCallback<String>() {
                @Override
                public void onSuccess(String param) {
                    // The read list is shown first, but updateTabState is not called here, so the
                    // tab colors stay as the layout set them.
                    if (!param.isEmpty()&&parseReadState(param)){
                        ReadStateAdapter readStateAdapter = new ReadStateAdapter(MessageReadStateActivity.this,readUsers);
                        memberListView.setAdapter(readStateAdapter);
                        readText.setText("已读("+readUsers.size()+")");
                        unreadText.setText("未读("+unreadUsers.size()+")");
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readstate_list_layout);
        // Read before initData, which returns without a request when this is null.
        message = (IMMessage) getIntent().getSerializableExtra("IMMessage");
        initViews();
        initData();
    }
    /**
     * Returns true only if every step completes. Any exception drops to the outer catch, which
     * returns false, and the caller then leaves the UI untouched. Each of the three keys is
     * fetched in its own try, so a missing key is caught on its own, prints its trace, and leaves
     * an empty string that means an empty list.
     */
    private boolean parseReadState(String resultjson) {
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(resultjson);
            String readedUsers = "";
            try {
                // The array is fetched as JSON text and parsed again below; for example, ["a","b"]
                // gives readAccounts a and b.
                readedUsers = jsonObject.getString("readedUsers");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<String> readAccounts = new ArrayList<>();
            if(readedUsers!=null && !readedUsers.isEmpty()){
                JSONArray readArray = new JSONArray(readedUsers);
                for(int i=0; i<readArray.length(); ++i)
                    readAccounts.add(readArray.get(i).toString());
            }
            String unreadusers = "";
            try {
                unreadusers = jsonObject.getString("unreadUsers");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<String> unreadAccounts = new ArrayList<>();
            if(unreadusers!=null && !unreadusers.isEmpty()){
                JSONArray unreadArray = new JSONArray(unreadusers);
                for(int i=0; i<unreadArray.length(); ++i)
                    unreadAccounts.add(unreadArray.get(i).toString());
            }
            String ext="";
            try {
                ext = jsonObject.getString("ext");
            }catch (Exception e){
                e.printStackTrace();
            }
            String names = "" ;
            String unnames = "";
            // Names come from a nested object whose two values are comma-separated strings. Its
            // keys are lowercase, unlike the top-level keys.
            if(ext!=null && !ext.isEmpty()) {
                JSONObject jo = new JSONObject(ext);
                names = jo.getString("readedusers");
                unnames =jo.getString("unreadusers");
            }
            // Names pair with accounts by position: accounts a and b with "Ann,Bob" give a→Ann and
            // b→Bob. An empty string splits into one empty name.
            String[]readNames =names.split(",");
            String[]unreadNames=unnames.split(",");
            List<ReadUserInfo> readedUserList = new ArrayList<>();
            for (int i=0;i<readAccounts.size();i++){
                ReadUserInfo readUserInfo = new ReadUserInfo();
                readUserInfo.setAccount(readAccounts.get(i));
                readUserInfo.setName(readNames[i]);
                readedUserList.add(readUserInfo);
            }
            // Set before the unread loop runs. An exception in that loop therefore leaves the new
            // read list beside the previous unread list, while the method returns false.
            readUsers =readedUserList;

            List<ReadUserInfo> unreadUserList = new ArrayList<>();
            for (int j=0;j<unreadAccounts.size();j++){
                ReadUserInfo readUserInfo = new ReadUserInfo();
                readUserInfo.setAccount(unreadAccounts.get(j));
                readUserInfo.setName(unreadNames[j]);
                unreadUserList.add(readUserInfo);
            }
            unreadUsers =unreadUserList;
            success = true;
        } catch (Exception e) {
        }
        return success;
    }
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, MessageReadStateActivity.class);
        intent.putExtra("IMMessage", message);
        // Needed so that a Context that is not an Activity can start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
