/*
 * Edits an organization's style pictures and videos in two lists, each backed by an
 * OrganizeStyleImageEditAdapter filled from the OrganizeStyleModel in the intent. Save sends the
 * picture list first and then, from that request's success callback, the video list. Each is sent
 * as a batchSave with the group URI and a type number. The screen closes only after both requests
 * succeed, and an error at either step shows a toast and stops there.
 */
package com.teldadex.zhihui.organization;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.activity.BaseUIActivity;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.zhihui.organization.adapter.OrganizeStyleImageEditAdapter;
import com.teldadex.zhihui.organization.dto.OrganizeStyleParam;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;
import com.ypx.imagepicker.bean.MimeType;

import java.util.ArrayList;
import java.util.List;

public class EditOrganizeStyleActivity extends BaseUIActivity {

    private RecyclerView videoRecycler;
    private RecyclerView imageRecycler;
    private OrganizeStyleImageEditAdapter videoAdapter;
    private OrganizeStyleImageEditAdapter imageAdapter;
    private OrganizeStyleModel organizeStyle;

    // Saves the pictures (type 3) first, then the videos (type 4)
    private void saveAttachments(int type) {
        // Each call rebuilds the attachment list from the matching adapter's current data, so the
        // edits made in the lists are what gets saved.
        LoadingDialogManager.show(this, "正在保存");
        OrganizeStyleParam param = new OrganizeStyleParam();
        param.setGroupUri(organizeStyle.getGroupUri());
        param.setType(type);
        ArrayList<OrganizeStyleModel.MultimediaFileModel> attachmentList = new ArrayList<>();
        param.setAttachmentList(attachmentList);
        List<OrganizeStyleModel.MultimediaFileModel> data = type == 3 ? imageAdapter.getData() : videoAdapter.getData();
        for (OrganizeStyleModel.MultimediaFileModel multimediaFileModel : data) {
            // skip the add-image placeholder entry
            if (!"lingzhuyun://addImage".equals(multimediaFileModel.getFileUrl())) {
                attachmentList.add(multimediaFileModel);
            }
        }
        ApiServices.getRetrofitService().batchSave(param).enqueue(new BaseCallback<OrganizeStyleModel>() {
            @Override
            protected void handleData(OrganizeStyleModel model) {
                // Chaining from the success callback keeps the two saves in order: a type 3
                // success starts the type 4 save, and a type 4 success ends the flow. If the video
                // save fails, the picture save has already been sent and is not undone here.
                if (type == 3) {
                    saveAttachments(4);
                } else {
                    LoadingDialogManager.dismiss();
                    finish();
                }
            }

            @Override
            protected void handleError(String msg) {
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("保存失败，请重试");
            }
        });
    }

    public static void launch(Context context, OrganizeStyleModel model) {
        Intent intent = new Intent(context, EditOrganizeStyleActivity.class);
        intent.putExtra("OrganizeStyleModel", model);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_organize_style;
    }

    @Override
    protected void initData() {
        organizeStyle = (OrganizeStyleModel) getIntent().getSerializableExtra("OrganizeStyleModel");
        // initView must run first, because the adapters are created there. Video data comes from
        // getGroupStyleVideo and picture data from getGroupStylePicList.
        videoAdapter.setNewData(organizeStyle.getGroupStyleVideo());
        imageAdapter.setNewData(organizeStyle.getGroupStylePicList());
    }

    @Override
    protected void initView() {
        videoRecycler = findViewById(R.id.rvSelectVideo);
        // The video adapter gets the extra arguments 3 and a video MIME filter, while the picture
        // adapter below uses the two-argument form.
        videoAdapter = new OrganizeStyleImageEditAdapter(videoRecycler, null, 3, MimeType.ofVideo());
        videoRecycler.setAdapter(videoAdapter);
        imageRecycler = findViewById(R.id.rvSelectImage);
        imageAdapter = new OrganizeStyleImageEditAdapter(imageRecycler, null);
        imageRecycler.setAdapter(imageAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(view -> {
            EditOrganizeStyleActivity.this.finish();
        });
        findViewById(R.id.saveButton).setOnClickListener(view -> {
            saveAttachments(3);
        });
    }
}
