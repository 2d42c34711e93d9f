/*
 * Shows the user's schedules in two swipeable lists, pending (to-do plus expired) and finished,
 * filled by one network load and reloaded after add, detail, status-change and pull-to-refresh
 * events. loadSchedules replaces both adapters' data and switches between the scroll view and a
 * status view showing loading, empty, network-error or load-fail states. Tapping an item's status
 * flips it locally at once, sends the update, then reloads on success or reverts the flag on
 * failure. Swiping a row reveals a delete button that asks for confirmation before calling the
 * remove API and updating counts and visibility locally. Tapping a header arrow rotates it and
 * animates that list open or closed, and the two expand flags record the result.
 */
package com.teldadex.zhihui.schedule.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.teldadex.sdk.uikit.common.activity.UI;
import com.teldadex.sdk.uikit.common.ui.dialog.CommonDialog;
import com.teldadex.sdk.uikit.common.ui.dialog.LoadingDialogManager;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusEnum;
import com.teldadex.sdk.uikit.common.ui.widget.MultipleStatusView;
import com.teldadex.sdk.uikit.media.ScreenHelper;
import com.teldadex.sdk.uikit.model.ActionBarConfig;
import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.schedule.adapter.ScheduleSwipeAdapter;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.teldadex.zhihui.schedule.model.DailyTaskResult;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.laiya.R;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 日程列表
 */
public class ScheduleListActivity extends UI implements View.OnClickListener, ScheduleSwipeAdapter.ItemActionListener, OnRefreshListener {

    /**
     * Request code for ScheduleAddActivity; onActivityResult reloads the lists for any OK result
     * that carries data.
     */
    private static final int REQUEST_ADD = 242;

    /**
     * Detail screens use two consecutive request codes so onActivityResult can tell which list the
     * opened item came from: 240 for pending, 241 for finished.
     */
    private static final int REQUEST_DETAIL_DEAL = 240;
    private static final int REQUEST_DETAIL_FINISH = REQUEST_DETAIL_DEAL + 1;

    private SmartRefreshLayout refreshLayout;

    private ImageView ivDealArrow, ivFinishImage;
    private TextView tvFinishNumber, tvDealNumber;

    private SwipeRecyclerView rvFinishList;
    private SwipeRecyclerView rvDealList;
    private ScheduleSwipeAdapter mDealAdapter, mFinishAdapter;
    /**
     * Arrow rotations shared by both headers and built in createRotateAnimations; onClick uses
     * Down2Up when a list becomes expanded and Up2Down when it collapses.
     */
    private RotateAnimation mRotateDown2Up, mRotateUp2Down;

    // 是否展开了待处理和已完成
    private boolean isDealExpand = true;
    /**
     * Both lists start expanded; loadSchedules keeps a list GONE while its flag is false, even
     * when data arrives for it.
     */
    private boolean isFinishExpand = true;
    private MultipleStatusView statusView;
    private NestedScrollView scrollView;

    /**
     * Gives every row of both lists a single right-side delete button, red and 50dp square;
     * because there is only one menu item, the click listeners below act on the row position
     * alone.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackgroundColor(getResources().getColor(R.color.color_red_FF3D3D));
        deleteItem.setImage(R.drawable.ic_schedule_delete);
        deleteItem.setHeight(ScreenHelper.dpToPx(this, 50.0F));
        deleteItem.setWidth(ScreenHelper.dpToPx(this, 50.0F));
        rightMenu.addMenuItem(deleteItem);
    };
    /**
     * Delete handler for the pending list: it closes the menu first, then asks for confirmation
     * with list index 0, so deleteSchedule removes the row from mDealAdapter.
     */
    private OnItemMenuClickListener dealMenuClickListener = (menuBridge, position) -> {
        menuBridge.closeMenu();
        showDeleteConfirm(mDealAdapter.getItem(position), 0, position);
    };
    /**
     * Delete handler for the finished list; list index 1 sends the removal to mFinishAdapter.
     */
    private OnItemMenuClickListener finishMenuClickListener = (menuBridge, position) -> {
        menuBridge.closeMenu();
        showDeleteConfirm(mFinishAdapter.getItem(position), 1, position);
    };

    /**
     * Finds the views and wires both lists with the same swipe menu but separate delete listeners.
     * The status view starts in the loading state and stays there until the first response
     * replaces it.
     */
    private void initView() {
        ActionBarConfig config = new ActionBarConfig();
        config.title = "  ";
        setToolBar(R.id.toolbar, config);
        ivDealArrow = findViewById(R.id.ivDealArrow);
        ivFinishImage = findViewById(R.id.ivFinishImage);
        tvFinishNumber = findViewById(R.id.tvFinishNumber);
        tvDealNumber = findViewById(R.id.tvDealNumber);
        rvFinishList = findViewById(R.id.rvFinishList);
        rvDealList = findViewById(R.id.rvDealList);
        scrollView = findViewById(R.id.nsvScheduleList);
        findViewById(R.id.slAddSchedule).setOnClickListener(this);
        ivDealArrow.setOnClickListener(this);
        ivFinishImage.setOnClickListener(this);
        statusView = (MultipleStatusView) findViewById(R.id.listStatusView);
        statusView.setStatus(MultipleStatusEnum.LOADING_DATA);

        mDealAdapter = new ScheduleSwipeAdapter(rvDealList);
        rvDealList.setLayoutManager(new LinearLayoutManager(this));
        rvDealList.setSwipeMenuCreator(swipeMenuCreator);
        rvDealList.setOnItemMenuClickListener(dealMenuClickListener);
        // Item-view swiping is turned off, so the only swipe action on a row is the menu from
        // swipeMenuCreator.
        rvDealList.setItemViewSwipeEnabled(false);
        rvDealList.setAdapter(mDealAdapter);

        mFinishAdapter = new ScheduleSwipeAdapter(rvFinishList);
        rvFinishList.setLayoutManager(new LinearLayoutManager(this));
        rvFinishList.setSwipeMenuCreator(swipeMenuCreator);
        rvFinishList.setOnItemMenuClickListener(finishMenuClickListener);
        rvFinishList.setItemViewSwipeEnabled(false);
        rvFinishList.setAdapter(mFinishAdapter);
        // Both adapters report taps to this activity, which tells them apart by object identity in
        // onStatusClick and onItemClick.
        mDealAdapter.setItemActionListener(this);
        mFinishAdapter.setItemActionListener(this);
        // When the activity is started with is_add_schedule true (see startScheduleList), it opens
        // the add screen 200 ms later through the activity handler. That result comes back under
        // REQUEST_ADD.
        if (getIntent().getBooleanExtra("is_add_schedule", false)) {
            getHandler().postDelayed(() -> startActivityForResult(new Intent(this, ScheduleAddActivity.class), REQUEST_ADD), 200);
        }
        findViewById(R.id.llScheduleSearch).setOnClickListener(this);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Down2Up turns the arrow from -180 to 0 degrees about its centre, and Up2Down turns it from 0
     * to -180. Each runs once, linearly, for 500 ms after a 10 ms offset, and fillAfter holds the
     * final angle so the arrow stays turned.
     */
    private void createRotateAnimations() {

        mRotateDown2Up = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUp2Down = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDown2Up.setInterpolator(new LinearInterpolator());
        mRotateDown2Up.setDuration(500);
        mRotateDown2Up.setRepeatCount(0);
        mRotateDown2Up.setFillAfter(true);
        mRotateDown2Up.setStartOffset(10);

        mRotateUp2Down.setInterpolator(new LinearInterpolator());
        mRotateUp2Down.setDuration(500);
        mRotateUp2Down.setRepeatCount(0);
        mRotateUp2Down.setFillAfter(true);
        mRotateUp2Down.setStartOffset(10);
    }

    /**
     * Shrinks the view linearly from its current measured height to zero over 50 ms. For example,
     * a 300 px view at interpolatedTime 0.5 gets height 300 - 150 = 150. willChangeBounds
     * returning true tells the animation framework that the view's bounds change on each frame.
     */
    public void collapse(final View view) {
        final int height = view.getMeasuredHeight();
        view.getContext().getResources().getDisplayMetrics();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                // On the last frame the view becomes GONE instead of receiving height 0. Its
                // layout height keeps the last shrunken value, which expand overwrites.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(50);
        view.startAnimation(animation);
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to get its full content
     * height. It then shows the view at 1 px and grows it linearly. On the final frame it restores
     * WRAP_CONTENT so that later data changes can still resize the list.
     */
    public void expand(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                view.getLayoutParams().height = interpolatedTime == 1
                    ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Duration is one millisecond per 5 dp of content, using integer division. For example,
        // 600 px at density 3 is 200 dp, which gives 40 ms.
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density) / 5);
        view.startAnimation(animation);
    }

    /**
     * Only OK results that carry data are handled. Detail results reload the lists when a
     * click_position extra is present (not -1), and add results always reload; both reloads show
     * the loading dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            DailyTaskModel updateSchedule = (DailyTaskModel) data.getSerializableExtra("schedule_data");
            if (data == null) {
                return;
            }
            int clickPosition = data.getIntExtra("click_position", -1);
            if (requestCode == REQUEST_DETAIL_DEAL) {
                if (clickPosition != -1) {
                    loadSchedules(true);
                }
            } else if (requestCode == REQUEST_DETAIL_FINISH) {
                if (clickPosition != -1) {
                    loadSchedules(true);
                }
            } else if (requestCode == REQUEST_ADD) {
                loadSchedules(true);
            }
        }
    }

    /**
     * An arrow tap flips its expand flag first, and the rotation and height animation then follow
     * the new value; clearAnimation drops the previous rotation before the next one starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llScheduleSearch:
                startActivity(new Intent(this, ScheduleSearchActivity.class));
                break;
            case R.id.ivDealArrow:
                isDealExpand = !isDealExpand;
                ivDealArrow.clearAnimation();
                ivDealArrow.setAnimation((isDealExpand ? mRotateDown2Up : mRotateUp2Down));
                ivDealArrow.startAnimation((isDealExpand ? mRotateDown2Up : mRotateUp2Down));
                if (isDealExpand) {
                    expand(rvDealList);
                } else {
                    collapse(rvDealList);
                }
                break;
            case R.id.ivFinishImage:
                isFinishExpand = !isFinishExpand;
                ivFinishImage.clearAnimation();
                ivFinishImage.setAnimation((isFinishExpand ? mRotateDown2Up : mRotateUp2Down));
                ivFinishImage.startAnimation((isFinishExpand ? mRotateDown2Up : mRotateUp2Down));
                if (isFinishExpand) {
                    expand(rvFinishList);
                } else {
                    collapse(rvFinishList);
                }
                break;
            case R.id.slAddSchedule:
                startActivityForResult(new Intent(this, ScheduleAddActivity.class), REQUEST_ADD);
                break;
        }
    }

    /**
     * initView must run before loadSchedules because the network callbacks use the adapters and
     * views it assigns. The first load skips the dialog because the status view already shows
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        initView();
        createRotateAnimations();
        loadSchedules(false);
    }

    /**
     * Optimistic toggle: a pending item is set to status 1 and a finished item to 0, and the row
     * is redrawn at once before the server update is sent. The item stays in its current list
     * until the reload after a successful update moves it, and revertItemStatus undoes the flag if
     * the update fails.
     */
    @Override
    public void onStatusClick(ScheduleSwipeAdapter adapter, DailyTaskModel item, int position) {
        if (adapter == mDealAdapter) {
            mDealAdapter.getItem(position).setStatus(1);
            mDealAdapter.notifyItemChanged(position);
            updateScheduleStatus(adapter, position, 1, item);
        } else if (adapter == mFinishAdapter) {
            mFinishAdapter.getItem(position).setStatus(0);
            mFinishAdapter.notifyItemChanged(position);
            updateScheduleStatus(adapter, position, 0, item);
        }
    }

    /**
     * Opens the detail screen for the item's uri with the request code of its list and passes the
     * row position along.
     */
    @Override
    public void onItemClick(ScheduleSwipeAdapter adapter, DailyTaskModel item, int position) {
        if (adapter == mDealAdapter) {
            ScheduleDetailActivity.startForResult(this, item.getUri(), REQUEST_DETAIL_DEAL, position);
        } else if (adapter == mFinishAdapter) {
            ScheduleDetailActivity.startForResult(this, item.getUri(), REQUEST_DETAIL_FINISH, position);
        }
    }

    /**
     * Entry point for other screens; isAddSchedule makes initView open the add screen right after
     * creation. The caller receives results under request code 210.
     */
    public static void startScheduleList(Activity activity, boolean isAddSchedule) {
        Intent intent = new Intent(activity, ScheduleListActivity.class);
        intent.putExtra("is_add_schedule", isAddSchedule);
        activity.startActivityForResult(intent, 210);
    }

    /**
     * Fetches the to-do, expired and done lists in one call. showDialog adds a blocking loading
     * dialog; the first load and pull-to-refresh pass false. Both callbacks end the refresh
     * indicator and dismiss any dialog.
     */
    private void loadSchedules(boolean showDialog) {
        if (showDialog) {
            LoadingDialogManager.show(this, "");
        }
        ApiServices.getRetrofitService().getScheduleList().enqueue(new Callback<BaseResponse<DailyTaskResult>>() {
            @Override
            public void onFailure(Call<BaseResponse<DailyTaskResult>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                refreshLayout.finishRefresh();
                scrollView.setVisibility(View.GONE);
                statusView.setStatus(MultipleStatusEnum.NET_ERROR);
                statusView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<BaseResponse<DailyTaskResult>> call,
                Response<BaseResponse<DailyTaskResult>> response) {
                refreshLayout.finishRefresh();
                LoadingDialogManager.dismiss();
                // 清空数据
                if (mDealAdapter.getData() != null) {
                    mDealAdapter.getData().clear();
                    mDealAdapter.notifyDataSetChanged();
                }
                if (mFinishAdapter.getData() != null) {
                    mFinishAdapter.getData().clear();
                    mFinishAdapter.notifyDataSetChanged();
                }
                BaseResponse baseResponse = response.body();
                // Only code 200 with a non-null result counts as success. Any other body,
                // including the null body Retrofit gives for a non-2xx HTTP reply, shows
                // LOAD_FAIL, while NET_ERROR is reserved for onFailure.
                if (baseResponse != null && baseResponse.code == 200 && baseResponse.result != null) {
                    DailyTaskResult model = (DailyTaskResult) baseResponse.result;
                    List<DailyTaskModel> todoList = model.getTodoList();
                    List<DailyTaskModel> expireList = model.getExpireList();
                    List<DailyTaskModel> doneList = model.getDoneList();
                    // The empty state is shown only when all three lists are null or empty.
                    if (isListEmpty(todoList) && isListEmpty(expireList) && isListEmpty(doneList)) {
                        statusView.setStatus(MultipleStatusEnum.EMPTY);
                        statusView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        return;
                    } else {
                        statusView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    // Expired items are flagged so the adapter can tell them apart, and they are
                    // appended after the to-do items in the same pending list.
                    if (!isListEmpty(expireList)) {
                        for (DailyTaskModel taskModel : expireList) {
                            taskModel.setExpire(true);
                        }
                    }
                    // The pending list is visible only while expanded and when to-do or expired
                    // has items. For example, 3 items in a collapsed list stay GONE until the
                    // arrow expands it.
                    rvDealList.setVisibility(!isDealExpand || (isListEmpty(todoList) && isListEmpty(expireList)) ? View.GONE : View.VISIBLE);
                    // The pending count is the sum of to-do and expired items; for example, 2
                    // to-do plus 1 expired shows 3 in tvDealNumber.
                    mDealAdapter.setNewData(todoList);
                    mDealAdapter.addData(expireList);
                    mDealAdapter.notifyDataSetChanged();
                    rvFinishList.setVisibility(!isFinishExpand || isListEmpty(doneList) ? View.GONE : View.VISIBLE);
                    mFinishAdapter.setNewData(doneList);
                    mFinishAdapter.notifyDataSetChanged();
                    tvDealNumber.setText(String.valueOf(mDealAdapter.getItemCount()));
                    tvFinishNumber.setText(String.valueOf(mFinishAdapter.getItemCount()));
                } else {
                    statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                    statusView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 删除日程
     */
    private void deleteSchedule(DailyTaskModel item, int position, int clickPosition) {
        // position is the list index (0 for pending, anything else for finished), and
        // clickPosition is the row within that list. On code 200 the row is removed locally
        // without a reload. A non-200 reply toasts the server message, a null body toasts a
        // generic failure, and a network failure toasts the network error.
        ApiServices.getRetrofitService().removeByIdDailyTask(item.getUri()).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse != null) {
                    String toastTips;
                    if (baseResponse.code == 200) {
                        if (mDealAdapter.getItemCount() == 0 && mFinishAdapter.getItemCount() == 0) {
                            statusView.setStatus(MultipleStatusEnum.LOAD_FAIL);
                            statusView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                        // Index 0 comes from dealMenuClickListener; every other value is treated
                        // as the finished list.
                        if (position == 0) {
                            mDealAdapter.remove(clickPosition);
                            mDealAdapter.notifyDataSetChanged();
                            tvDealNumber.setText(String.valueOf(mDealAdapter.getItemCount()));
                            // A list emptied by deletion is hidden, in the same way loadSchedules
                            // hides a list that arrives empty.
                            if (mDealAdapter.getItemCount() == 0) {
                                rvDealList.setVisibility(View.GONE);
                            }
                        } else {
                            mFinishAdapter.remove(clickPosition);
                            mFinishAdapter.notifyDataSetChanged();
                            tvFinishNumber.setText(String.valueOf(mFinishAdapter.getItemCount()));
                            if (mFinishAdapter.getItemCount() == 0) {
                                rvFinishList.setVisibility(View.GONE);
                            }
                        }
                        // Once both lists are empty after the removal, the screen switches to the
                        // same empty status that loadSchedules shows when the server returns no
                        // schedules.
                        if (mDealAdapter.getItemCount() == 0 && mFinishAdapter.getItemCount() == 0) {
                            statusView.setStatus(MultipleStatusEnum.EMPTY);
                            statusView.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                        toastTips = "删除成功";
                    } else {
                        toastTips = baseResponse.message;
                    }
                    GlobalToastUtils.showNormalShort(toastTips);
                } else {
                    GlobalToastUtils.showNormalShort("删除失败");
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads without the loading dialog; the refresh indicator is ended inside
     * loadSchedules' callbacks.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadSchedules(false);
    }

    /**
     * 更新日程状态
     */
    private void updateScheduleStatus(ScheduleSwipeAdapter adapter, int position, int status,
        DailyTaskModel item) {
        // Request body is a JSON object with the item's uri and the new status, 0 or 1, sent as
        // UTF-8 JSON.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uri", item.getUri());
        jsonObject.addProperty("status", status);
        RequestBody body =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        ApiServices.getRetrofitService().updateDailyTask(body).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                LoadingDialogManager.dismiss();
                revertItemStatus(adapter, position);
                GlobalToastUtils.showNormalShort(R.string.net_error);
            }

            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                LoadingDialogManager.dismiss();
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    revertItemStatus(adapter, position);
                    GlobalToastUtils.showNormalShort(R.string.abnormal_data);
                    return;
                }
                // On success the activity reloads everything with the dialog, so the item moves to
                // its new list. A non-200 reply toasts the server message and reverts the local
                // flag.
                if (baseResponse.code == 200) {
                    loadSchedules(true);
                } else {
                    GlobalToastUtils.showNormalShort(baseResponse.message);
                    revertItemStatus(adapter, position);
                }
            }
        });
    }

    /**
     * 日程转状态失败，撤回状态
     */
    private void revertItemStatus(ScheduleSwipeAdapter adapter, int originPosition) {
        if (adapter == mDealAdapter) {
            mDealAdapter.getItem(originPosition).setStatus(0);
            mDealAdapter.notifyItemChanged(originPosition);
        } else if (adapter == mFinishAdapter) {
            mFinishAdapter.getItem(originPosition).setStatus(1);
            mFinishAdapter.notifyItemChanged(originPosition);
        }
    }

    /**
     * The dialog closes only through its buttons, not by an outside touch. The confirm button
     * closes it and starts the delete, passing the list index and row unchanged.
     */
    private void showDeleteConfirm(DailyTaskModel item, int position, int clickPosition) {
        CommonDialog deleteDialog = new CommonDialog(this);
        deleteDialog.setMessage(String.format("确定要删除吗?"));
        deleteDialog.setNegativeButton("取消", v -> {
            deleteDialog.dismiss();
        });
        deleteDialog.setPositiveButton("确定", view -> {
            deleteDialog.dismiss();
            deleteSchedule(item, position, clickPosition);
        });
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    /**
     * A null list and an empty list both count as empty.
     */
    private boolean isListEmpty(List data) {
        return data == null || data.isEmpty();
    }
}
