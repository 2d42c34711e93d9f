/*
 * Lets the user choose which circle modules are shown and in what order. loadSettings fetches all
 * modules and splits them by hideType into a draggable shown list and a hidden list placed in that
 * list's footer, and keeps a snapshot of the loaded order in originalItems. onAdd and onDelete
 * move items between the two lists and record them in changedItems, while drag gestures reorder
 * the shown list. hasChanges compares the current order with the snapshot and with changedItems;
 * saveSettings posts every item with a descending sort value and a hideType that matches its list.
 * The save button and the back key both go through hasChanges, and back asks whether to save
 * first.
 */
package com.teldadex.zhihui.main.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.recyclerview.callback.ItemDragAndSwipeCallback;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemDragListener;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.main.adapter.BoardSettingAdapter;
import com.teldadex.zhihui.main.adapter.BoardSettingDragAdapter;
import com.teldadex.zhihui.main.adapter.BoardSettingHeaderAdapter;
import com.teldadex.zhihui.main.model.BoardInfoItem;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 圈子管理页面
 */

public class BoardSettingActivity extends UI implements View.OnClickListener, BoardSettingAdapter.OnAddClickListener, BoardSettingDragAdapter.OnDeleteClickListener, OnItemDragListener {
    private RecyclerView settingList;
    private RecyclerView addList;
    private RecyclerView headerList;
    private TextView saveButton;
    private BoardSettingDragAdapter dragAdapter;
    private BoardSettingAdapter addAdapter;
    private BoardSettingHeaderAdapter headerAdapter;
    private MultipleStatusView statusView;
    private CommonDialog confirmDialog;

    /**
     * Replaced by the item count on each successful load; saveSettings numbers items downward from
     * it.
     */
    private int sortBase = 7;
    /**
     * Items moved between the two lists; contains() keeps out duplicates and nothing removes
     * entries, so moving an item back and forth still counts as a change.
     */
    private List<BoardInfoItem> changedItems = new ArrayList<>();
    /**
     * Snapshot of the loaded order, shown items first and then hidden ones, compared by name in
     * hasChanges.
     */
    private List<BoardInfoItem> originalItems = new ArrayList<>();

    /**
     * 加载圈子设置
     */
    private void loadSettings() {
        ApiServices.getRetrofitService().getCircleMenuList(1)
                .enqueue(new Callback<BaseResponse<List<BoardInfoItem>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<List<BoardInfoItem>>> call, Throwable t) {
                        showStatus(MultipleStatusEnum.NET_ERROR);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<List<BoardInfoItem>>> call, Response<BaseResponse<List<BoardInfoItem>>> response) {
                        BaseResponse<List<BoardInfoItem>> baseResponse = response.body();
                        if (baseResponse == null) {
                            showStatus(MultipleStatusEnum.LOAD_FAIL);
                            return;
                        }
                        // A non-200 code or a null or empty result shows the empty state, which
                        // also leaves the save button disabled.
                        if (baseResponse.code != 200 || baseResponse.result == null || baseResponse.result.size() <= 0) {
                            showStatus(MultipleStatusEnum.EMPTY);
                            return;
                        }
                        saveButton.setEnabled(true);
                        settingList.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                        // 重新计算排序基数
                        sortBase = baseResponse.result.size();
                        if (sortBase == 0) {
                            // 务必保证有一项数据在里面
                            saveButton.setEnabled(false);
                            saveButton.setAlpha(0.6f);
                        }
                        List<BoardInfoItem> addItems = new ArrayList<>();
                        List<BoardInfoItem> showItems = new ArrayList<>();
                        // A hideType of 0 puts an item in the draggable shown list; any other
                        // value puts it in the hidden list.
                        for (BoardInfoItem item : baseResponse.result) {
                            if (item.getHideType() == 0) {
                                showItems.add(item);
                            } else {
                                addItems.add(item);
                            }
                        }
                        originalItems.clear();
                        // Shown then hidden is the same order in which hasChanges builds its
                        // current list, so positions line up index by index.
                        originalItems.addAll(showItems);
                        originalItems.addAll(addItems);
                        addAdapter.setNewData(addItems);
                        dragAdapter.setNewData(showItems);
                    }
                });
    }

    /**
     * UI相关
     */
    @SuppressLint("InflateParams")
    private void initView() {
        saveButton = findViewById(R.id.tvSaveSetting);
        saveButton.setOnClickListener(this);
        statusView = findViewById(R.id.statusView);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);

        settingList = findViewById(R.id.settingRecyclerView);
        settingList.setLayoutManager(new LinearLayoutManager(this));
        dragAdapter = new BoardSettingDragAdapter(settingList);
        settingList.setAdapter(dragAdapter);

        // Header and footer are inflated without a parent and attached to the drag adapter, so the
        // whole page scrolls as one list; the inner lists refuse vertical scrolling and have
        // nested scrolling turned off so they lay out in full inside it.
        View headLayout = LayoutInflater.from(this).inflate(R.layout.item_header_board_setting, null);
        headerList = headLayout.findViewById(R.id.headerRecyclerView);
        headerList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        headerList.setNestedScrollingEnabled(false);

        View footLayout = LayoutInflater.from(this).inflate(R.layout.footer_board_setting_layout, null);
        addList = footLayout.findViewById(R.id.addRecyclerView);
        addList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        addList.setNestedScrollingEnabled(false);

        dragAdapter.addHeaderView(headLayout);
        dragAdapter.addFooterView(footLayout);

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(dragAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(settingList);
        // Ties dragging to the ivDragImage view in each row of the shown list.
        dragAdapter.enableDragItem(itemTouchHelper, R.id.ivDragImage, false);
        dragAdapter.setOnDeleteClickListener(this);
        dragAdapter.setOnItemDragListener(this);

        addAdapter = new BoardSettingAdapter(addList);
        addList.setAdapter(addAdapter);
        addAdapter.setOnAddClickListener(this);

        headerAdapter = new BoardSettingHeaderAdapter(headerList);
        headerList.setAdapter(headerAdapter);
    }

    /**
     * 是否有修改
     *
     * @return true：有变动；false：未变动
     */
    private boolean hasChanges() {
        boolean hasChanges = false;
        List<BoardInfoItem> newItems = new ArrayList<>();
        // Both lists together always hold the same items as the snapshot, because items only move
        // between them. Example: original [A, B, C] with C hidden; dragging B above A gives [B, A,
        // C] and index 0 differs, so the result is true.
        newItems.addAll(dragAdapter.getData());
        newItems.addAll(addAdapter.getData());
        for (int i = 0; i < originalItems.size(); i++) {
            BoardInfoItem newItem = newItems.get(i);
            BoardInfoItem originalItem = originalItems.get(i);
            // 1、先判断位置是否调整过
            if (!TextUtils.equals(newItem.getName(), originalItem.getName())) {
                hasChanges = true;
                break;
            }
        }
        // Even when every position matches, any item moved between the lists still counts as a
        // change; for example, C moved to the end of the shown list keeps the order [A, B, C].
        if (!hasChanges) {
            if (changedItems.size() > 0) {
                hasChanges = true;
            }
        }
        return hasChanges;
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        LoadingDialogManager.show(this, "保存中...");
        List<BoardInfoItem> changeList = new ArrayList<>();
        // Example: with sortBase 5, three shown items and two hidden ones, the shown items get
        // sorts 5, 4 and 3 and the hidden ones 2 and 1. Each item's hideType is also set to match
        // the list it ends in.
        int changeSort = 0;
        for (BoardInfoItem item : dragAdapter.getData()) {
            item.setSort(sortBase - changeSort);
            item.setHideType(0);
            changeList.add(item);
            changeSort++;
        }
        for (BoardInfoItem item : addAdapter.getData()) {
            item.setSort(sortBase - changeSort);
            item.setHideType(1);
            changeList.add(item);
            changeSort++;
        }
        // The whole list is posted, not only the changed items.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(changeList));
        ApiServices.getRetrofitService().saveCircleSetting(body)
                .enqueue(new Callback<BaseResponse<Object>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                        LoadingDialogManager.dismiss();
                        GlobalToastUtils.showNormalShort(R.string.net_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                        LoadingDialogManager.dismiss();
                        if (response == null) {
                            GlobalToastUtils.showNormalShort(R.string.net_error);
                        } else {
                            // The toast reads the success text on code 200, otherwise the server's
                            // message if it has one, otherwise the HTTP status message.
                            GlobalToastUtils.showNormalShort(response.body() != null && response.body().code == 200 ? "保存成功"
                                    : response.body() != null && !TextUtils.isEmpty(response.body().getMessage()) ? response.body().getMessage() : response.message());
                        }
                        // Only a response with code 200 ends the page with RESULT_OK. Any other
                        // response keeps the page open.
                        if (response != null && response.body() != null && response.body().code == 200) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With nothing changed, back leaves the page without asking.
        if (!hasChanges()) {
            finish();
            return;
        }
        // The dialog is built once and reused. Cancel leaves without saving; Save calls
        // saveSettings, which closes the page only after a code-200 reply.
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog(this);
            confirmDialog.setMessage("是否保存自定义操作?");
            confirmDialog.setNegativeButton("取消", v -> {
                confirmDialog.dismiss();
                finish();
            });
            confirmDialog.setPositiveButton("保存", v -> {
                confirmDialog.dismiss();
                saveSettings();
            });
            confirmDialog.setCanceledOnTouchOutside(true);
        }
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSaveSetting) {
            if (hasChanges()) {
                saveSettings();
            } else {
                GlobalToastUtils.showNormalShort("无修改");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_setting);
        ActionBarConfig actionBarConfig = new ActionBarConfig();
        actionBarConfig.title = "  ";
        setToolBar(R.id.toolbar, actionBarConfig);
        initView();
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the dialog, whose button handlers point back to this activity.
        confirmDialog = null;
        super.onDestroy();
    }

    /**
     * item添加事件回调
     *
     * @param item     item
     * @param position 位置
     */
    @Override
    public void onAdd(BoardInfoItem item, int position) {
        // 此时要移除addList中的数据，将item添加到dragList中
        addAdapter.remove(position);
        // Moves the tapped item from the hidden list to the end of the shown list and marks it
        // shown.
        addAdapter.notifyDataSetChanged();

        item.setHideType(0);
        dragAdapter.addData(item);
        dragAdapter.notifyDataSetChanged();
        if (!changedItems.contains(item)) {
            changedItems.add(item);
        }
    }

    /**
     * item删除事件回调
     *
     * @param item     item
     * @param position 位置
     */
    @Override
    public void onDelete(BoardInfoItem item, int position) {
        // 至少得保留一项数据
        if (dragAdapter.getData().size() == 1) {
            GlobalToastUtils.showNormalShort("至少得添加一个模块!");
            return;
        }
        // Moves the item to the end of the hidden list and marks it hidden, then removes it from
        // the shown list by its position.
        item.setHideType(1);
        addAdapter.addData(item);
        addAdapter.notifyDataSetChanged();

        dragAdapter.remove(position);
        dragAdapter.notifyDataSetChanged();
        if (!changedItems.contains(item)) {
            changedItems.add(item);
        }
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        // While a row is dragged it gets a rounded white background and its bottom line is hidden;
        // the notifyDataSetChanged in onItemDragEnd rebinds the rows to restore their normal look.
        LinearLayout layout = viewHolder.itemView.findViewById(R.id.dragBoardLayout);
        if (layout != null) {
            layout.setBackground(getResources().getDrawable(R.drawable.shape_white_raidus_8dp));
            viewHolder.itemView.findViewById(R.id.dragBottomLine).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        // 样式恢复
        dragAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the list, shows the given state in the status view, and disables and dims the save
     * button.
     */
    private void showStatus(MultipleStatusEnum status) {
        saveButton.setEnabled(false);
        settingList.setVisibility(View.GONE);
        statusView.setStatus(status);
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.6f);
    }
}
