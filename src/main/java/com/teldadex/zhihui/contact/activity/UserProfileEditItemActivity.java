/*
 * Edits one profile item chosen by an int key: key 2 shows a gender radio group, and every other
 * key shows a text field titled by key, with 个人简介 as the fallback. Save sends the value through
 * UserInfoUpdater.updateByKey under a field name picked from the key, with a loading dialog shown
 * until the reply. On code 200 it refreshes the cached user info, returns the value with RESULT_OK
 * and finishes. On any other code it stays open with a toast, so the user can try again.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teldadex.sdk.uikit.UserPrefs;
import com.teldadex.sdk.uikit.cache.UcUserInfoCache;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.user.info.UserInfoUpdater;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallbackWrapper;
import com.ixtero.android.sdk.uinfo.constant.GenderEnum;
import com.ixtero.android.sdk.uinfo.constant.UserInfoFieldEnum;

/**
 * 编辑个人资料的一项（昵称 1、性别 2、签名 6、职务 8、简介 9）：保存到服务器后，把新值按
 * UserProfileSettingActivity 读取的键（nickname、gender、sign_name、job_duty、introduce）返回。
 */
public class UserProfileEditItemActivity extends UI {

    private static final String EXTRA_KEY = "edit_key";
    private static final String EXTRA_VALUE = "edit_value";

    private int key;
    private EditText input;
    private RadioGroup genderGroup;

    public static void start(Activity activity, int key, String value) {
        Intent intent = new Intent(activity, UserProfileEditItemActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_VALUE, value);
        // The caller's onActivityResult sees request code 1000; a null value leaves the text field
        // empty.
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0 and falls through to the text branch, where it is titled and
        // saved as the introduction.
        key = getIntent().getIntExtra(EXTRA_KEY, 0);
        String value = getIntent().getStringExtra(EXTRA_VALUE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (key == 2) {
            setTitle("性别");
            genderGroup = new RadioGroup(this);
            addGender(GenderEnum.MALE, "男", value);
            addGender(GenderEnum.FEMALE, "女", value);
            root.addView(genderGroup);
        } else {
            setTitle(key == 1 ? "昵称" : key == 6 ? "个性签名" : key == 8 ? "职务" : "个人简介");
            input = new EditText(this);
            input.setText(value);
            root.addView(input);
        }
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> save());
        root.addView(save);
        setContentView(root);
    }

    private void addGender(GenderEnum gender, String label, String current) {
        RadioButton button = new RadioButton(this);
        // The button id is the gender's value, so the checked id that save reads is the value to
        // send.
        button.setId(gender.getValue());
        button.setText(label);
        genderGroup.addView(button);
        // current is the stored gender as a string: a value of 1 matches the string "1". When
        // nothing matches, no button is checked.
        if (String.valueOf(gender.getValue()).equals(current)) {
            genderGroup.check(gender.getValue());
        }
    }

    private void save() {
        String value;
        String field;
        if (key == 2) {
            // -1 is RadioGroup's id for no selection; saving then does nothing and shows no
            // message.
            if (genderGroup.getCheckedRadioButtonId() == -1) {
                return;
            }
            value = String.valueOf(genderGroup.getCheckedRadioButtonId());
            field = UserInfoFieldEnum.GENDER.getValue();
        } else {
            value = input.getText().toString().trim();
            // Only the nickname must be non-empty; the other text items may be saved blank after
            // trimming.
            if (key == 1 && TextUtils.isEmpty(value)) {
                GlobalToastUtils.showNormalShort("昵称不能为空");
                return;
            }
            // Server field names differ from the result keys set below: key 6 is sent as signature
            // but returned as sign_name, and key 8 is sent as job but returned as job_duty.
            field = key == 1 ? UserInfoFieldEnum.Name.getValue() : key == 6 ? "signature" : key == 8 ? "job" : "introduce";
        }
        LoadingDialogManager.show(this, "");
        final String saved = value;
        UserInfoUpdater.updateByKey(field, saved, new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                LoadingDialogManager.dismiss();
                if (code != 200) {
                    GlobalToastUtils.showNormalShort("保存失败");
                    return;
                }
                // Refetches the cached profile of the UserPrefs account from the server before
                // returning, with no callback.
                UcUserInfoCache.getInstance().getUserInfoFromRemote(UserPrefs.getAccount(), null);
                Intent data = new Intent();
                if (key == 2) {
                    // saved came from String.valueOf of a radio button id, so this parse cannot
                    // fail.
                    data.putExtra("gender", Integer.parseInt(saved));
                } else {
                    data.putExtra(key == 1 ? "nickname" : key == 6 ? "sign_name" : key == 8 ? "job_duty" : "introduce", saved);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
