/*
 * Edits an organization's product display images as a single list in an
 * OrganizeStyleImageEditAdapter, filled from the OrganizeStyleModel passed by launch. Saving
 * collects the adapter's entries, minus the placeholder, into a batchSave with type 1 and the
 * group URI kept from initData. It logs the parameter, then closes the screen on success or shows
 * a toast on failure.
 */
package com.teldadex.zhihui.organization;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.organization.adapter.OrganizeStyleImageEditAdapter;
import com.teldadex.zhihui.organization.dto.OrganizeStyleParam;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class EditProductDisplayActivity extends BaseUIActivity {

    private RecyclerView imageRecycler;
    private OrganizeStyleImageEditAdapter imageAdapter;
    private TextView saveButton;

    private OrganizeStyleModel organizeStyle;
    private String groupUri;
    private List<OrganizeStyleModel.MultimediaFileModel> productDisplayList;

    public static void launch(Context context, OrganizeStyleModel model) {
        Intent intent = new Intent(context, EditProductDisplayActivity.class);
        intent.putExtra("OrganizeStyleModel", model);
        context.startActivity(intent);
    }

    /**
     * The group URI comes in as a parameter, taken from the field set in initData, rather than
     * being read from the model here.
     */
    private void saveProductDisplay(String groupUri) {
        LoadingDialogManager.show(this, "正在保存");
        OrganizeStyleParam param = new OrganizeStyleParam();
        param.setGroupUri(groupUri);
        // Type 1 is what this screen sends, while the style screen sends 3 and 4 for its two
        // lists.
        param.setType(1);
        ArrayList<OrganizeStyleModel.MultimediaFileModel> attachmentList = new ArrayList<>();
        param.setAttachmentList(attachmentList);
        // The adapter's data is read at save time, so additions and removals made in the list are
        // included.
        List<OrganizeStyleModel.MultimediaFileModel> data = imageAdapter.getData();
        for (OrganizeStyleModel.MultimediaFileModel multimediaFileModel : data) {
            // skip the add-image placeholder entry
            if (!"lingzhuyun://addImage".equals(multimediaFileModel.getFileUrl())) {
                attachmentList.add(multimediaFileModel);
            }
        }
        // The parameter's string form is written to the debug log under the batchSave tag before
        // the request is sent.
        Log.d("batchSave", "batchSave: " + param.toString());
        ApiServices.getRetrofitService().batchSave(param).enqueue(new BaseCallback<OrganizeStyleModel>() {
            @Override
            protected void handleData(OrganizeStyleModel model) {
                LoadingDialogManager.dismiss();
                finish();
            }

            @Override
            protected void handleError(String msg) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("保存失败，请重试");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // R in this file is androidx.media.R because of the import, so app resources must be named
        // with the full com.ixtero.laiya.R.
        return com.ixtero.laiya.R.layout.activity_edit_product_display;
    }

    @Override
    protected void initData() {
        organizeStyle = (OrganizeStyleModel) getIntent().getSerializableExtra("OrganizeStyleModel");
        groupUri = organizeStyle.getGroupUri();
        productDisplayList = organizeStyle.getProductDisplayList();
        // The same list object from the model is handed to the adapter, and initView must already
        // have created imageAdapter.
        imageAdapter.setNewData(productDisplayList);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title)).setText("编辑产品展示");
        imageRecycler = findViewById(com.ixtero.laiya.R.id.rvSelectImage);
        imageAdapter = new OrganizeStyleImageEditAdapter(imageRecycler, null);
        imageRecycler.setAdapter(imageAdapter);
        saveButton = findViewById(com.ixtero.laiya.R.id.saveButton);
    }

    @Override
    protected void initListener() {
        findViewById(com.ixtero.laiya.R.id.fl_back).setOnClickListener(view -> {
            EditProductDisplayActivity.this.finish();
        });
        saveButton.setOnClickListener(view -> {
            saveProductDisplay(groupUri);
        });
    }
}
