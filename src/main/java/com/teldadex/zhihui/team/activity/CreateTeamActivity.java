/*
 * Creates a team from a preselected mix of departments and users. start packs the team type and
 * that member list into the intent; onCreate reads them, builds the views, then loadTeamMarks
 * posts the type and member ids to the server. The server replies with a JSON list of
 * TeamMarkModel options shown in a RecyclerView. The first option, or the one the user taps,
 * overwrites teamType and fkDomain, which submit validates against before createTeam hands
 * everything to TeamCreator. A creation failure with code 103 opens a real-name certification
 * prompt.
 */
package com.teldadex.zhihui.team.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.dialog.NormalIconDialog;
import com.teldadex.zhihui.main.activity.NameCertificationActivity;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.team.TeamCreator;
import com.teldadex.zhihui.team.TeamMarkAdapter;
import com.teldadex.zhihui.team.model.TeamMarkModel;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.team.constant.TeamTypeEnum;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 创建群
 */
public class CreateTeamActivity extends UI implements View.OnClickListener {

    private TextView titleView;
    private EditText nameEdit;    // 群名称

    /**
     * Lists the server-provided team options; its adapter's selected position marks the option
     * whose type and domain are in use.
     */
    private RecyclerView markList;
    private TeamMarkAdapter markAdapter;
    /**
     * Stays as the layout defines it until loadTeamMarks receives at least one option, then is
     * enabled.
     */
    private TextView createButton;
    /**
     * Replaced in onCreate by the "teamType" extra, and later by the type of the chosen option.
     */
    private TeamTypeEnum teamType = TeamTypeEnum.Normal;    // 群类型

    /**
     * 群备注列表数据
     */
    private List<TeamMarkModel> markModels = new ArrayList<>();
    /**
     * Mixed list of IxteRoDepartInfo and IxteRoUserInfo from the intent; loadTeamMarks skips
     * entries of any other type.
     */
    private List<Object> memberList;
    /**
     * Null until an option is loaded or tapped; passed through to TeamCreator as the team's
     * domain.
     */
    private String fkDomain;

    /**
     * Uses find, so one listed character anywhere is enough: "Team#1" returns true because of '#',
     * while "研发部" returns false. Both ASCII and full-width punctuation are in the set.
     */
    private boolean containsSpecialChar(String name) {
        Pattern p = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher m = p.matcher(name);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * Advanced types require a non-empty trimmed name; other types accept an empty name and check
     * special characters only when one is given. The isDefault flag passed to createTeam picks the
     * TeamCreator call: false for the two advanced types, true for the rest.
     */
    private void submit() {
        final String teamName = nameEdit.getText().toString().trim();

        if (TeamTypeEnum.AdvancedInner == teamType || TeamTypeEnum.Advanced == teamType) {
            if (StringUtils.isEmpty(teamName)) {
                GlobalToastUtils.showNormalShort(R.string.team_name_toast);
                return;
            }
            if (containsSpecialChar(teamName)) {
                GlobalToastUtils.showNormalShort("不能包含特殊字符");
                return;
            }
            createTeam(false, fkDomain, teamType, teamName, memberList);

        } else {
            if (!StringUtils.isEmpty(teamName)) {
                if (containsSpecialChar(teamName)) {
                    GlobalToastUtils.showNormalShort("不能包含特殊字符");
                    return;
                }
            }
            createTeam(true, fkDomain, teamType, teamName, memberList);
        }

    }

    private void initView() {
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = "  ";
        setToolBar(R.id.toolbar, actionBarConfig);

        titleView = (TextView) findView(androidx.media.R.id.title);

        nameEdit = (EditText) findView(R.id.editName);

        markList = (RecyclerView) findView(R.id.teamMarkList);
        markAdapter = new TeamMarkAdapter(markList, markModels);
        markList.setAdapter(markAdapter);
        // The listener reads the markModels field on each tap, so it sees the list that
        // loadTeamMarks swapped in, not the empty list given to the adapter.
        markList.addOnItemTouchListener(new OnItemClickListener<TeamMarkAdapter>() {
            @Override
            public void onItemClick(TeamMarkAdapter adapter, View view, int position) {
                teamType = TeamTypeEnum.typeOfValue(markModels.get(position).getTeamType());
                fkDomain = markModels.get(position).getFkDomain();
                adapter.setSelectedPosition(position);
            }
        });

        createButton = (TextView) findView(R.id.createButton);

        // Decided from the intent's type before any option loads; tapping a different option later
        // does not update this title, hint or button text.
        if (TeamTypeEnum.Advanced == teamType) {
            titleView.setText("创建高级群");
            nameEdit.setHint("（必填）请输入");
            createButton.setText("创建高级群");
        }

        createButton.setOnClickListener(this);

        // 群类型说明
        findView(R.id.markHelp).setOnClickListener(this);

    }

    private void showNoticeDialog() {
        // Offsets are character indexes into this text: 4–32 covers the first description after
        // "内部群：" and 38–70 the second after the two newlines and "普通群：", leaving the labels in the
        // default color. Editing the text means recomputing both ranges.
        SpannableStringBuilder ssb = new SpannableStringBuilder("内部群：企业内部安全沟通群，仅限内部员工加入，离职员工自动退群。\n\n普通群：不受企业组织架构约束的群，您可以将不同架构内的好友拉入群内沟通。");
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 4, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 38, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CommonDialog dialog = ConfirmDialog.create(this, null, ssb, this.getString(R.string.ok), true, null);
        dialog.show();
        dialog.setMessageGravity(Gravity.LEFT);
    }

    /**
     * 请求群类型
     */
    private void loadTeamMarks() {
        // Each id is appended with a trailing comma, e.g. users "a" and "b" give "a,b,", trimmed
        // below to "a,b". With no entries of a kind the string stays empty and is sent as "".
        String userIds = "";
        String deptIds = "";
        for (Object member : memberList) {
            if (member instanceof IxteRoDepartInfo) {
                IxteRoDepartInfo model = (IxteRoDepartInfo) member;
                deptIds += model.getId() + ",";
            } else if (member instanceof IxteRoUserInfo) {
                IxteRoUserInfo model = (IxteRoUserInfo) member;
                userIds += model.getAccount() + ",";
            }
        }

        if (userIds.length() > 1) {
            userIds = userIds.substring(0, userIds.length() - 1);
        }
        if (deptIds.length() > 1) {
            deptIds = deptIds.substring(0, deptIds.length() - 1);
        }

        LoadingDialogManager.show(this, "");
        JsonObject jsonObject = new JsonObject();
        // The server expects an "action" name plus a "body" property holding the inner object
        // serialized as a JSON string, not as a nested object.
        jsonObject.addProperty("action", "teamaddgettypes");

        JsonObject bodyObject = new JsonObject();
        // Uses the type from the intent, since no option has been chosen yet.
        bodyObject.addProperty("teamType", teamType.getValue());
        bodyObject.addProperty("userIds", userIds);
        bodyObject.addProperty("deptIds", deptIds);
        jsonObject.addProperty("body", String.valueOf(bodyObject));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiServices.getRetrofitService().getTeamMark(body).enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable e) {
                // The loading dialog is dismissed on both failure and response, so it never stays
                // open after the call ends.
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {

                LoadingDialogManager.dismiss();
                BaseResponse<String> responseModel = response.body();
                if (responseModel != null) {
                    // Only a 200 code with a non-null result updates the screen; any other
                    // response just closes the loader, leaving the button as it was.
                    if (responseModel.code == 200) {
                        String result = responseModel.result;
                        if (result != null) {
                            markModels = JSON.parseArray(result, TeamMarkModel.class);
                            markAdapter.setNewData(markModels);
                            // The first item is marked selected even if the parsed list is empty;
                            // type and domain are only taken from it when at least one option
                            // exists.
                            markAdapter.setSelectedPosition(0);

                            if (markModels != null && markModels.size() > 0) {
                                createButton.setEnabled(true);
                                teamType = TeamTypeEnum.typeOfValue(markModels.get(0).getTeamType());
                                fkDomain = markModels.get(0).getFkDomain();
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createButton:
                submit();
                break;
            case R.id.markHelp:
                showNoticeDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_team_activity);
        // Overwrites the field's default; a missing extra leaves teamType null.
        teamType = (TeamTypeEnum) getIntent().getSerializableExtra("teamType");
        // The list must hold IxteRoDepartInfo or IxteRoUserInfo entries for loadTeamMarks to send
        // any ids.
        memberList = (List<Object>) getIntent().getSerializableExtra("memberAccounts");
        // Runs before loadTeamMarks because the response callback uses markAdapter and
        // createButton, which initView creates.
        initView();

        loadTeamMarks();
    }

    public static void start(Context context, ArrayList<Object> data, TeamTypeEnum teamType) {
        Intent intent = new Intent();
        intent.setClass(context, CreateTeamActivity.class);
        intent.putExtra("teamType", teamType);
        // The list goes in as a Serializable extra, so its elements must be serializable too.
        intent.putExtra("memberAccounts", data);
        context.startActivity(intent);
    }

    /**
     * The two advanced types get the "cannot create group" title; all other types get the "cannot
     * create discussion group" one.
     */
    private void showCertificationDialog(final TeamTypeEnum teamType) {
        String title = "暂时无法创建讨论组";
        if (teamType == TeamTypeEnum.AdvancedInner || teamType == TeamTypeEnum.Advanced) {
            title = "暂时无法创建普通群";
        }

        final NormalIconDialog dialog = new NormalIconDialog(this, R.drawable.icon_dialog_notify,
                title, "您暂未完成实名认证，请先完成实名认证", "暂不实名", "去实名");
        // The dialog closes only through its two buttons; confirming also opens
        // NameCertificationActivity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogClickListener(new NormalIconDialog.OnDialogClickListener() {
            @Override
            public void onClickCancel(View view) {
                dialog.dismiss();
            }

            @Override
            public void onClickConfirm(View view) {
                dialog.dismiss();
                startActivity(new Intent(CreateTeamActivity.this, NameCertificationActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * 创建群
     *
     * @param domain
     * @param teamType
     * @param teamName
     */
    private void createTeam(boolean isDefault, String domain, final TeamTypeEnum teamType, String teamName, List<Object> uuuu_usermodels) {
        // This screen reacts only to failure code 103; success, other failure codes and exceptions
        // add nothing here. Both branches pass the same arguments and differ only in which
        // TeamCreator method they call.
        if (isDefault) {
            TeamCreator.createTeamWithMembers(CreateTeamActivity.this, domain, teamType,
                    teamName, uuuu_usermodels, true, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailed(int errorCode) {
                            if (errorCode == 103) { // 未实名认证，提示前往实名认证
                                showCertificationDialog(teamType);
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
        } else {
            TeamCreator.createAdvancedTeam(CreateTeamActivity.this, domain, teamType,
                    teamName, uuuu_usermodels, true, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                        }

                        @Override
                        public void onFailed(int errorCode) {
                            if (errorCode == 103) { // 未实名认证，提示前往实名认证
                                showCertificationDialog(teamType);
                            }
                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }
                    });
        }
    }

}
