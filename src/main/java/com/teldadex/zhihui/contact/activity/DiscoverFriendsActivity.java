/*
 * Lists the device's phone contacts and marks the ones that match existing accounts. start asks
 * for the contacts permission group before launching. initData fetches the user's own profile to
 * decide whether rows are selectable, then reads the contacts and posts their numbers to the
 * server. Returned users are matched back onto the local entries to fill in usernames. An activity
 * result carrying "isPersonAuth" can later change the selectable flag.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.media.PermissionRequester;
import com.teldadex.zhihui.contact.adapter.DiscoverFriendsAdapter;
import com.teldadex.zhihui.contact.model.LocalContacts;
import com.teldadex.zhihui.main.model.MineInfoModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 发现好友
 */
public class DiscoverFriendsActivity extends BaseUIActivity {

    private RecyclerView localContactsView;
    private DiscoverFriendsAdapter contactsAdapter;

    public static void start(Context context) {
        // The screen opens only from PermissionRequester's grant callback.
        PermissionRequester.requestPermission(context, "android.permission-group.CONTACTS", () -> {
            context.startActivity(new Intent(context, DiscoverFriendsActivity.class));
        });
    }

    /**
     * 获取本地通讯录通讯录
     */
    private void loadLocalContacts() {
        // The dialog shown here is dismissed in either callback of uploadContacts.
        LoadingDialogManager.show(this,"");
        List<LocalContacts> contacts = new ArrayList<>();
        List<String> mobiles = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Rows come sorted by "sort_key" ascending, and the contacts and mobiles lists are filled
        // in step, in the same order.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, "sort_key ASC");
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // After trimming, every inner space is removed too, so "12 34" is stored as "1234".
            String mobile = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim().replace(" ", "");
            LocalContacts localContacts = new LocalContacts();
            localContacts.setName(name);
            localContacts.setMobile(mobile);
            contacts.add(localContacts);
            mobiles.add(mobile);
        }
        cursor.close();
        uploadContacts(contacts, mobiles);
    }

    private void loadMineInfo() {
        ApiServices.getRetrofitService().getMineInfo(UserPrefs.getAccount()).enqueue(new BaseCallback<MineInfoModel>() {
            @Override
            protected void handleError(String msg) {
            }

            @Override
            protected void handleData(MineInfoModel data) {
                // Rows become selectable only when the user's profile reports authentication.
                contactsAdapter.setSelectable(data.getUser().isAuthentication());
            }
        });
    }

    @Override
    protected void initData() {
        // Both requests start here; the contacts query itself runs synchronously on the calling
        // thread before the upload is queued.
        loadMineInfo();
        loadLocalContacts();
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title);
        title.setText("发现好友");
        localContactsView = findViewById(com.ixtero.laiya.R.id.localContacts);
        contactsAdapter = new DiscoverFriendsAdapter(localContactsView);
        localContactsView.setAdapter(contactsAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(com.ixtero.laiya.R.id.fl_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data updates selectability; it defaults to false when the
        // extra is absent.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isPersonAuth = data.getBooleanExtra("isPersonAuth", false);
                contactsAdapter.setSelectable(isPersonAuth);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.ixtero.laiya.R.layout.activity_discover_friends;
    }


    private void uploadContacts(List<LocalContacts> localContacts, List<String> mobiles) {
        // The request body is the JSON array of the cleaned mobile strings.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(mobiles));
        ApiServices.getRetrofitService().getSimpleUserListByMobiles(requestBody).enqueue(new BaseCallback<List<LocalContacts>>() {
            @Override
            protected void handleError(String msg) {
                // On error the local contacts are still shown, without usernames, and the message
                // is toasted.
                contactsAdapter.setNewData(localContacts);
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(msg);
            }

            @Override
            protected void handleData(List<LocalContacts> data) {
                LoadingDialogManager.dismiss();
                for (LocalContacts remote : data) {
                    // Matching uses indexOf, so it depends on LocalContacts.equals, and only the
                    // first matching local entry receives the username.
                    int index = localContacts.indexOf(remote);
                    if (index > -1) {
                        localContacts.get(index).setUsername(remote.getUsername());
                    }
                }
                contactsAdapter.setNewData(localContacts);
            }
        });
    }
}
