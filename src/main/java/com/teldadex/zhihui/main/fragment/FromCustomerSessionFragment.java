/*
 * Shows the customer-service queue as a list and lets a team manager take over a customer.
 * initData fetches the queue through CustomerQueueLoader, copies the customers into the list the
 * adapter holds, and toggles the empty view. Pull-to-refresh runs it, and so does a timer every 5
 * seconds once startPolling is called. A tap checks that the customer is not already with the
 * current account and that the last fetch marked the user as manager. It then asks the service to
 * take over the queuing or chatting session and, on success, tells the owning
 * CustomerServiceFragment to select a session. stopPolling, also run from onDestroy, cancels the
 * timer.
 */
package com.teldadex.zhihui.main.fragment;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drakeet.multitype.MultiTypeAdapter;
import com.teldadex.sdk.uikit.common.fragment.BaseUIFragment;
import com.teldadex.sdk.uikit.common.ui.dialog.ConfirmDialog;
import com.teldadex.sdk.uikit.session.binder.OnItemClickListener;
import com.teldadex.zhihui.binder.QueueItemBinder;
import com.teldadex.zhihui.main.helper.CustomerQueueLoader;
import com.teldadex.zhihui.databinding.FragmentFromCustomerSessionBinding;
import com.tencent.liteav.GlobalToastUtils;
import com.ixtero.android.SDKGlobal;
import com.ixtero.android.retrofitnetwork.entity.AgentOperateReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersRes;
import com.ixtero.android.retrofitnetwork.entity.IxteroVisitorStatue;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.serviceonline.ServiceOnlineService;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;
import com.ixtero.laiya.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FromCustomerSessionFragment extends BaseUIFragment<FragmentFromCustomerSessionBinding> {
    private static final Handler mainHandler = new Handler();
    private MultiTypeAdapter adapter;
    private CustomerQueueLoader customerQueueLoader;
    private CustomerServiceFragment customerServiceFragment;
    /**
     * The same list instance is given to the adapter in initView, so updates change it in place
     * rather than replacing it.
     */
    public List<IxteroVisitorStatue> customers;
    /**
     * Set from each non-null fetch result; it stays false until the first one arrives, so taps
     * before then get the not-a-leader dialog.
     */
    private boolean isManager = false;
    /**
     * Both are null while polling is stopped; stopPolling resets them so the next startPolling
     * builds new ones, since a cancelled Timer cannot schedule again.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * The loader is created once per fragment and reused by every fetch.
     */
    public FromCustomerSessionFragment() {
        customerQueueLoader = new CustomerQueueLoader();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_from_customer_session;
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    protected void initView() {
        customers = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        adapter.register(IxteroVisitorStatue.class, new QueueItemBinder(customerListener));
        adapter.setItems(customers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        getBinding().recyclerView.setAdapter(adapter);
        // A pull refetches straight away; the spinner stops when the fetch reports back.
        getBinding().swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initData();
                    }
                }
        );
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Passes mainHandler and a tag, which the listener receives back along with the result.
        customerQueueLoader.fetch(mainHandler, true, "FromCustomerSessionFragment", new CustomerQueueLoader.QueuingCustomersListener<FetchQueuingCustomersRes>() {
            @Override
            public void onCustomersLoaded(FetchQueuingCustomersRes itemData, String tag) {
                // A null result keeps the current list but still stops the refresh spinner.
                if (itemData == null){
                    getBinding().swipeRefresh.setRefreshing(false);
                    return;
                }
                List<IxteroVisitorStatue> customers = itemData.getCustomers();
                isManager = itemData.isManager();
                getBinding().swipeRefresh.setRefreshing(false);
                // The empty view follows the new result: it is shown for null or empty customers
                // and hidden otherwise.
                if (customers == null || customers.size() == 0){
                    getBinding().emptyView.setVisibility(View.VISIBLE);
                }else {
                    getBinding().emptyView.setVisibility(View.GONE);
                }
                // The local customers shadows the field, hence the qualified name; the field is
                // cleared and refilled in place so the adapter's reference stays valid, and a null
                // list from the result leaves it empty.
                FromCustomerSessionFragment.this.customers.clear();
                if (customers != null) {
                    FromCustomerSessionFragment.this.customers.addAll(customers);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Schedules initData at once and then every 5000 ms on the Timer's own thread, reusing any
     * existing timer and task.
     */
    public void startPolling(){
        if (timer == null){
            timer = new Timer();
        }
        if (timerTask == null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    initData();
                }
            };
        }
        timer.schedule(timerTask, 0, 5000);
    }

    /**
     * Cancelling the timer and the task stops further runs; a run already in progress is not
     * interrupted.
     */
    public void stopPolling(){
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    /**
     * Receives the owner to notify after a takeover; while it is null, a successful takeover does
     * nothing more.
     */
    public void setCustomerServiceFragment(CustomerServiceFragment customerServiceFragment){
        this.customerServiceFragment = customerServiceFragment;
    }

    private OnItemClickListener<IxteroVisitorStatue> customerListener = new OnItemClickListener<IxteroVisitorStatue>() {
        @Override
        public void onItemClick(int position, IxteroVisitorStatue data) {

            // A customer whose check seat equals the current account is already in this user's
            // session, so only a toast is shown.
            if (SDKGlobal.currAccount().equals(data.getCheckSeat())){
                GlobalToastUtils.showNormalShort("该客户已在会话中，不需要接管");
                return;
            }
            if (isManager){
                AgentOperateReq agentOperateReq = new AgentOperateReq();
                agentOperateReq.setSessionId(data.getSessionid());
                agentOperateReq.setFromUsername(SDKGlobal.currAccount());
                // Status type 2 uses the queuing-customer takeover and every other type the
                // chatting-customer takeover; both send the session id with the current account as
                // the from user, and both show 接管失败 on failure or exception.
                if (data.getStatueType() == 2){
                    SDKGlobal.getService(ServiceOnlineService.class).takeQueuingCustomer(agentOperateReq).setCallback(new RequestCallback<SessionResponse>() {
                        @Override
                        public void onSuccess(SessionResponse param) {
                            if (customerServiceFragment != null){
                                customerServiceFragment.selectSession();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            GlobalToastUtils.showNormalShort("接管失败");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            GlobalToastUtils.showNormalShort("接管失败");
                        }
                    });
                }else {
                    SDKGlobal.getService(ServiceOnlineService.class).takeChatingCustomer(agentOperateReq).setCallback(new RequestCallback<SessionResponse>() {
                        @Override
                        public void onSuccess(SessionResponse param) {
                            if (customerServiceFragment != null){
                                customerServiceFragment.selectSession();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            GlobalToastUtils.showNormalShort("接管失败");
                        }

                        @Override
                        public void onException(Throwable exception) {
                            GlobalToastUtils.showNormalShort("接管失败");
                        }
                    });
                }
            }else {
                // Non-managers see only a one-button dialog, and no request is sent.
                ConfirmDialog.showOneButtonDialog(getActivity(), null, "不是组长无法进行", null, true, null);
            }
        }
    };
}
