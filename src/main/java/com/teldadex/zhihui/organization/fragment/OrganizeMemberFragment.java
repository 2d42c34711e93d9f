/*
 * Lists the members of one domain and lets users with the edit permission change a member's
 * external position or remove a member. onCreate reads the domain from the arguments, and the list
 * is fetched again on every onResume. The adapter reports duty and delete taps back through the
 * listener this class implements. Each edit or delete shows a loading dialog and sends the access
 * token with the member's uri. On a 200 code it changes the adapter row in place instead of
 * reloading, and the server's message is shown as a toast either way.
 */
package com.teldadex.zhihui.organization.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.dialog.InputDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.zhihui.organization.adapter.MainMemberAdapter;
import com.teldadex.zhihui.organization.model.MainMemberModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKSharedPreferences;
import com.ixtero.laiya.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrganizeMemberFragment extends Fragment implements MainMemberAdapter.MemberActionListener {
    private RecyclerView membersView;

    /**
     * The last list received in loadMembers; the same list object is handed to the adapter and is
     * replaced wholesale on each load.
     */
    public List<MainMemberModel> members;
    private MainMemberAdapter adapter;
    private MultipleStatusView statusView;
    private InputDialog dutyDialog;
    private String domain;

    /**
     * Must run after membersView is found. The editor flag is read once here, so a permission
     * change only takes effect when the view is rebuilt. The empty-state view is shown while the
     * adapter has no rows.
     */
    private void initView() {
        boolean isEditor = PermissionManager.getInstance().hasPermission("org_member_edit");
        membersView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MainMemberAdapter(membersView, isEditor);
        statusView = new MultipleStatusView(getContext());
        statusView.setStatus(MultipleStatusEnum.EMPTY);
        adapter.setEmptyView(statusView);
        membersView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set by newInstance; without them domain stays null and is passed to the
        // request as is.
        if (getArguments() != null) {
            domain = getArguments().getString("fkdomain");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organize_member, container, false);
        membersView = view.findViewById(R.id.rv_members);
        initView();
        return view;
    }

    /**
     * Fetching on each resume makes changes made on other screens appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMembers();
    }

    /**
     * Stores the domain under the "fkdomain" key that onCreate reads back.
     */
    public static OrganizeMemberFragment newInstance(String fkdomain) {
        OrganizeMemberFragment fragment = new OrganizeMemberFragment();
        Bundle args = new Bundle();
        args.putString("fkdomain", fkdomain);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only one dialog is open at a time, so a second tap while it is showing does nothing. The
     * current duty is pre-filled unless it equals the "not set" placeholder, in which case the
     * field starts empty. Input is capped at 12 characters. An empty entry shows a toast and keeps
     * the dialog open; a non-empty one starts updateDuty and then closes the dialog.
     */
    @Override
    public void onDutyClick(View view, MainMemberModel item, int pos) {
        if (dutyDialog != null && dutyDialog.isShowing()) {
            return;
        }
        dutyDialog = new InputDialog(getActivity());
        dutyDialog.setTitleText("修改对外岗位");
        dutyDialog.setHint("请输入岗位名称");
        dutyDialog.setInputText(TextUtils.equals("未设置", item.getDuty()) ? "" : item.getDuty());
        dutyDialog.setMaxLength(12, false);
        dutyDialog.setInputType(InputType.TYPE_CLASS_TEXT);
        dutyDialog.setNegativeButton(R.string.cancel, btnView -> dutyDialog.dismiss());
        dutyDialog.setPositiveButton(R.string.ok, btnView -> {
            String content = dutyDialog.getInputText();
            if (TextUtils.isEmpty(content)) {
                GlobalToastUtils.showNormalShort("请输入岗位名称");
                return;
            }
            updateDuty(item, pos, content);
            dutyDialog.dismiss();
        });
        dutyDialog.setCanceledOnTouchOutside(false);
        dutyDialog.show();
    }

    /**
     * On a 200 code the row at the tapped position is removed and the whole list is redrawn. Any
     * other code keeps the row and only shows the server's message.
     */
    @Override
    public void onDeleteClick(View view, MainMemberModel item, int position) {
        String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
        LoadingDialogManager.show(getActivity(), "删除中...");
        ApiServices.getRetrofitService().deleteMainMember(accessToken, item.getUri()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                // Skips all UI work, including dismissing the loading dialog, when the fragment is
                // no longer attached.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.dismiss();
                BaseResponse<Object> body = response.body();
                // Retrofit gives a null body when the call completed without a successful payload,
                // for example on an error HTTP status; that case is reported as a network error.
                if (body == null) {
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                    return;
                }
                if (body.code == 200) {
                    adapter.remove(position);
                    adapter.notifyDataSetChanged();
                }
                GlobalToastUtils.showNormalShort(body.message);
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }
        });
    }

    /**
     * Sends the new duty for the member's uri. Only after a 200 code is the local item changed,
     * and then just that row is redrawn, so the list shows the accepted value without a reload.
     */
    private void updateDuty(MainMemberModel item, int position, String duty) {
        String accessToken = SDKSharedPreferences.getInstance().getAccessToken();
        LoadingDialogManager.show(getActivity(), "修改中...");
        ApiServices.getRetrofitService().updateOrganizeDuty(accessToken, item.getUri(), duty).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse<Object> body = response.body();
                if (body == null) {
                    GlobalToastUtils.showNormalShort(R.string.net_error);
                    return;
                }
                if (body.code == 200) {
                    adapter.getItem(position).setDuty(duty);
                    adapter.notifyItemChanged(position);
                }
                GlobalToastUtils.showNormalShort(body.message);
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }
        });
    }

    /**
     * Fetches members for the stored domain without a token. A missing body shows a generic
     * abnormal-data message. A body without a result shows the server's message. A result replaces
     * all of the adapter's data.
     */
    public void loadMembers() {
        ApiServices.getRetrofitService().getDomainMembers(domain).enqueue(new Callback<BaseResponse<List<MainMemberModel>>>() {
            @Override
            public void onResponse(Call<BaseResponse<List<MainMemberModel>>> call, Response<BaseResponse<List<MainMemberModel>>> response) {
                BaseResponse<List<MainMemberModel>> body = response.body();
                if (body == null || body.getResult() == null) {
                    if (isAdded()) {
                        GlobalToastUtils.showNormalShort(body == null ? getString(R.string.abnormal_data) : body.getMessage());
                    }
                    return;
                }
                members = body.getResult();
                adapter.setNewData(members);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseResponse<List<MainMemberModel>>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                if (!isAdded()) {
                    return;
                }
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }
        });
    }
}
