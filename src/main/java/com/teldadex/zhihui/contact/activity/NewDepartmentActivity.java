/*
 * One screen both creates a department and edits or deletes an existing one; the isNewDepartment
 * extra chooses the mode. startForCreate and startForEdit pack the extras that initView copies
 * into fields. Tapping the parent row opens SelectDepartActivity, and its single choice comes back
 * through onActivityResult into selectedDeparts, which save then reads. Save checks the name,
 * shows a loading dialog and sends a JSON body to insertGroup or updateGroup; delete calls
 * deleteDepartById. When a reply carries code 200, create, update and delete each set RESULT_OK
 * with is_update_all=true and finish, and create and update also post RxBus events so other
 * screens refresh.
 */
package com.teldadex.zhihui.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.google.gson.JsonObject;
import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.util.common.string.StringUtils;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.databinding.ActivityNewDepartmentBinding;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.Data;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.utils.PermissionManager;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.laiya.R;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @描述 新建&编辑部门
 */
public class NewDepartmentActivity extends BaseUIActivity<ActivityNewDepartmentBinding> {

    private boolean isNewDepartment;  // 新建部门和编辑部门二合一的界面
    private boolean isRoot; // 在新建部门模式下，如果isRoot为TRUE，说明创建到了根部
    private String fkDomain; // 组织ID
    /**
     * Parents chosen in the picker. Save uses the entry at index 0 as the parent id, and an empty
     * list means the caller's pgroupId is used.
     */
    private ArrayList<DepartModel> selectedDeparts = new ArrayList<>();

    private String groupId;  // 仅仅是编辑部门需要传递的值
    private String groupName;

    /**
     * The parent id given by the caller. It is the fallback parent on save and the id posted on
     * the RxBus after create and update.
     */
    private String pgroupId;
    private String pgroupName;

    // 启动新建部门页面，参数：组织ID，是否是新建部门， 父部门ID，父部门名称
    public static void startForCreate(Activity act, String organizeId, boolean isNewDepartment, String pgroupId,
                                      String pgroupName, boolean isRoot) {
        // The result is requested with code 333 so the caller sees is_update_all on success. These
        // extra keys, such as the lowercase "pgroupid", must match the keys initView reads.
        Intent intent = new Intent(act, NewDepartmentActivity.class);

        intent.putExtra("fkDomain", organizeId);
        intent.putExtra("isNewDepartment", isNewDepartment);
        intent.putExtra("pgroupid", pgroupId);
        intent.putExtra("pgroupName", pgroupName);
        intent.putExtra("isRoot", isRoot);

        act.startActivityForResult(intent, 333);
    }

    // 启动程序编辑部门页面，参数：是否是新建部门、部门ID、部门名称、父部门ID和父部门名称
    public static void startForEdit(Activity act, boolean isNewDepartment, String groupId, String groupName,
                                    String pgroupId, String pgroupName) {
        // No fkDomain or isRoot extra is put here, so in edit mode initView reads them as null and
        // false.
        Intent intent = new Intent(act, NewDepartmentActivity.class);
        intent.putExtra("isNewDepartment", isNewDepartment);

        intent.putExtra("groupid", groupId);
        intent.putExtra("groupName", groupName);

        intent.putExtra("pgroupid", pgroupId);
        intent.putExtra("pgroupName", pgroupName);

        act.startActivityForResult(intent, 333);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_department;
    }

    @Override
    protected void initView() {
        // A missing extra reads as false, so a launch without it opens in edit mode.
        isNewDepartment = getIntent().getBooleanExtra("isNewDepartment", false);
        isRoot = getIntent().getBooleanExtra("isRoot", false);

        pgroupName = getIntent().getStringExtra("pgroupName");
        pgroupId = getIntent().getStringExtra("pgroupid");
        fkDomain = getIntent().getStringExtra("fkDomain");

        if (isNewDepartment) {
            getBinding().titleBar.tvTitle.setText("新建部门");
            getBinding().newDepartmentView.setVisibility(View.VISIBLE);
            getBinding().tvDelete.setVisibility(View.GONE);
        } else {
            getBinding().titleBar.tvTitle.setText("编辑部门");

            // groupId and groupName are read only in edit mode. In create mode they stay null, so
            // deleteDepart returns at once.
            groupId = getIntent().getStringExtra("groupid");
            groupName = getIntent().getStringExtra("groupName");
            getBinding().etDepartName.setText(groupName);

            getBinding().newDepartmentView.setVisibility(View.GONE);
            // 有删除权限才显示删除按钮
            boolean hasDeletePermission = PermissionManager.getInstance().hasPermission("user_del");
            getBinding().tvDelete.setVisibility(hasDeletePermission ? View.VISIBLE : View.GONE);
        }
        getBinding().tvParentDepart.setText(pgroupName);

        // $selectedDeparts是选中的父部门，如果为空，就使用$pgroupId来指向父部门
        enableUri = isNewDepartment ? pgroupId : groupId;
        // Unless isRoot is set, the picker is seeded with one checked entry. In create mode that
        // entry is the current parent; in edit mode it is the edited department itself. At root
        // the list is left as it is, so it stays empty until the user picks something.
        getBinding().llSelectParent.setOnClickListener((View v) -> {
            if (!isRoot) {
                // 更新下上端的默认路径；如果是在根目录下新建，父部门就是根了
                selectedDeparts.clear();
                DepartModel df = new DepartModel();
                df.setChecked(true);
                df.setName(isNewDepartment ? pgroupName : groupName);
                df.setId(isNewDepartment ? pgroupId : groupId);
                selectedDeparts.add(df);
            }
            //启动选择部门
            Intent intent = new Intent(NewDepartmentActivity.this, SelectDepartActivity.class);
            intent.putParcelableArrayListExtra("contact_select_depart", selectedDeparts);
            intent.putExtra("is_single_choice", true);
            intent.putExtra("enable_uri", enableUri);
            intent.putExtra("organize_id", fkDomain);
            // enable_uri carries the parent id in create mode and the department's own id in edit
            // mode. Request code 321 is the code onActivityResult checks.
            startActivityForResult(intent, 321);
        });
    }

    // 选择部门时传入的 enable_uri，更新部门时作为 uri 提交
    private String enableUri;

    @Override
    protected void initListener() {
        getBinding().titleBar.flBack.setOnClickListener((View v) -> finish());
        // 保存部门
        getBinding().tvSave.setOnClickListener((View v) -> {
            // The name is trimmed before the empty check, so a name of only spaces is rejected.
            // This assignment also overwrites the groupName field, which the update success
            // handler then posts.
            groupName = getBinding().etDepartName.getText().toString().trim();
            if (StringUtils.isEmpty(groupName)) {
                GlobalToastUtils.showNormalShort("请输入部门名称");
                return;
            }

            // Both callbacks of createDepart and of updateDepart dismiss this dialog.
            LoadingDialogManager.show(this, "");
            if (isNewDepartment) {
                createDepart();
            } else {
                updateDepart();
            }
        });
        // 解散部门
        getBinding().tvDelete.setOnClickListener((View v) -> deleteDepart());
    }

    // 选择父部门名称
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker reply (code 321) with RESULT_OK and data is handled. A cancelled picker
        // leaves selectedDeparts as it was, including any seeded entry.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 321) {
            ArrayList<DepartModel> departList = data.getParcelableArrayListExtra("contact_select_depart");
            selectedDeparts.clear();
            selectedDeparts.addAll(departList);
            String departName = "";
            int size = departList.size();
            // The names are joined with "/" after every entry but the last; for example, ["A","B"]
            // gives "A/B". A single choice gives just its name, and an empty list gives "".
            for (int i = 0; i < departList.size(); i++) {
                departName = i != (size - 1) ? departName + departList.get(i).getName() + "/" : departName + departList.get(i).getName();
            }
            getBinding().tvParentDepart.setText(departName);
        }
    }

    // 新建部门
    private void createDepart() {
        // This local groupId shadows the field and holds the new parent id: the first picked
        // department if there is one, otherwise pgroupId.
        String groupId = (selectedDeparts.size() > 0) ? selectedDeparts.get(0).getId() : pgroupId;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("fkDomain", fkDomain);
        jsonObject.addProperty("pgroupid", groupId);
        jsonObject.addProperty("groupname", groupName);
        // The OkHttp RequestBody.create(MediaType, String) overload sends the JSON text as UTF-8.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        ApiServices.getRetrofitService().insertGroup(requestBody).enqueue(new Callback<Data>() {
            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                LoadingDialogManager.dismiss();
                Data data = response.body();
                if (data != null) {
                    // Success is judged by code 200 in the body, not by the HTTP status. Any other
                    // code shows the server's message and keeps the screen open for another try.
                    if (data.getCode() == 200) {
                        GlobalToastUtils.showNormalShort("新建部门成功");
                        // 添加部门，会刷新组织框架
                        RxBus.getDefault().post(pgroupId, "add_department");
                        Intent intent = new Intent();
                        intent.putExtra("is_update_all", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort(data.getMessage());
                    }
                } else {
                    GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                }
            }
        });
    }

    // 删除部门
    private void deleteDepart() {
        // Returns without a message when there is no groupId, which is always the case after a
        // create-mode launch.
        if (TextUtils.isEmpty(groupId)) return;

        ApiServices.getRetrofitService().deleteDepartById(groupId).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                GlobalToastUtils.showNormalShort("删除失败");
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse<Object> body = response.body();
                // A missing body ends the callback with no toast and no result.
                if (body == null) return;

                if (body.getCode() == 200) {
                    GlobalToastUtils.showNormalShort("部门删除成功");

                    Intent intent = new Intent();
                    intent.putExtra("groupid", groupId);
                    intent.putExtra("pgroupid", pgroupId);

                    // The result carries only is_update_all=true, the same contract as create and
                    // update.
                    Intent i = new Intent();
                    i.putExtra("is_update_all", true);
                    setResult(Activity.RESULT_OK, i);

                    finish();
                } else {
                    // The server's message is read straight from the body's message field.
                    GlobalToastUtils.showNormalShort(body.message);
                }
            }
        });
    }

    // 编辑部门
    private void updateDepart() {
        // 值所获取到的数值，就是父部门的ID
        // The edited department itself (left by a picker closed without a choice) is no parent,
        // so the old parent stays.
        String groupId = (selectedDeparts.size() > 0 && !TextUtils.equals(selectedDeparts.get(0).getId(), enableUri))
                ? selectedDeparts.get(0).getId() : pgroupId;
        // Worked example: editing department "7" whose parent is "3". If the picker returns "5",
        // pgroupid is "5". If it leaves the seeded "7", that equals enableUri, so pgroupid stays
        // "3". uri is always enableUri, the edited department's id.
        JsonObject json = new JsonObject();
        json.addProperty("pgroupid", groupId);
        json.addProperty("uri", enableUri);
        json.addProperty("groupname", groupName);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        ApiServices.getRetrofitService().updateGroup(requestBody).enqueue(new Callback<Data>() {

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort(getString(R.string.request_failed));
            }

            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                LoadingDialogManager.dismiss();
                Data data = response.body();

                if (data != null) {
                    if (data.getCode() == 200) {
                        GlobalToastUtils.showNormalShort("部门更新成功");
                        // 首先去刷新当前部门的组织框架
                        IxteRoDepartInfoImpl udi = new IxteRoDepartInfoImpl();
                        udi.setId(pgroupId);
                        udi.setName(groupName);
                        // 刷新部门
                        RxBus.getDefault().post(udi, "update_department");

                        // 刷新部门
                        RxBus.getDefault().post(pgroupId, "add_department");

                        Intent intent = new Intent();
                        intent.putExtra("is_update_all", true);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        GlobalToastUtils.showNormalShort(data.getMessage());
                    }
                } else {
                    GlobalToastUtils.showNormalShort(getString(R.string.abnormal_data));
                }
            }
        });
    }

    /**
     * Nothing is loaded here; all setup happens in initView and initListener.
     */
    @Override
    protected void initData() {
    }
}
