/*
 * Shows honor images with their names, each with a delete button. A delete tap opens a
 * confirmation dialog, and confirming calls deleteHonor. deleteHonor shows a loading dialog, sends
 * the item's uri to the deleteByUriList endpoint and, on success, removes the row at its bound
 * position and refreshes the list. On error it closes the loading dialog and shows a retry toast.
 */
package com.teldadex.zhihui.organization.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.List;

public class OrganizeHonorAdapter extends BaseQuickAdapter<OrganizeStyleModel.MultimediaFileModel,BaseViewHolder> {
    public OrganizeHonorAdapter(RecyclerView recyclerView, List<OrganizeStyleModel.MultimediaFileModel> mData) {
        super(recyclerView, R.layout.item_organize_honor, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizeStyleModel.MultimediaFileModel item, int position, boolean isScrolling) {
        helper.setText(R.id.honorName, item.getName());
        // 使用Glide加载图片
        Glide.with(mContext)
                .load(item.getFileUrl())
                .into((ImageView) helper.getView(R.id.honorImage));

        // 设置删除按钮点击事件
        helper.getView(R.id.deleteButton).setOnClickListener(v -> {
            // Each tap builds a new dialog. Both buttons dismiss it, and only the positive button
            // goes on to delete.
            CommonDialog dialog = new CommonDialog(mContext);
            dialog.setMessage("是否要删除该荣誉资质?");
            dialog.setPositiveButton("确定", button -> {
                dialog.dismiss();
                deleteHonor(position, item.getUri());
            });
            dialog.setNegativeButton("取消", button -> {
                dialog.dismiss();
            });
            dialog.show();
        });
    }

    private void deleteHonor(int position,String uri) {
        LoadingDialogManager.show(mContext, "正在保存");
        // The endpoint takes a list of uris, so a single honor is sent as a one-element array.
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(uri);
        ApiServices.getRetrofitService().deleteByUriList(jsonArray).enqueue(new BaseCallback() {
            @Override
            protected void handleData(Object data) {
                // The payload is cast and passed on, but handleDeleteSuccess never reads it; a
                // successful reply alone triggers the removal.
                handleDeleteSuccess((String) data);
            }

            protected  void handleDeleteSuccess(String data) {
                LoadingDialogManager.dismiss();
                // Removes by the position captured at bind time, then rebinds every row so the
                // positions held by other rows' delete handlers match their new places.
                mData.remove(position);
                notifyDataSetChanged();
            }

            @Override
            protected void handleError(String errorMsg) {
                // On failure the local list is left unchanged, so the honor stays visible.
                LoadingDialogManager.dismiss();
                GlobalToastUtils.showNormalShort("删除失败，请重试");
            }
        });
    }
}
