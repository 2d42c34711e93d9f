/*
 * Serves department and user directory data: local reads and deletes delegate to DepartInfoStore,
 * DepartUserStore and UserDepartStore, while the fetch methods ask the server's department API for
 * the children of a department. The async fetch sends the last known update time, the global one
 * for root "0" and the stored department's otherwise. It saves what comes back, broadcasts a
 * DepartAndUserWraper to DepartServiceObserver listeners under the
 * "observeDepartAndUserInfoUpdate" key and completes the InvocationTx. The sync fetch does the
 * same on its own return path, with no update time and no login or account checks.
 */
package com.ixtero.android.biz.message;

import android.text.TextUtils;

import com.ixtero.android.SDKGlobal;
import com.ixtero.android.biz.BizConfig;
import com.ixtero.android.biz.serviceprovider.ServiceProvider;
import com.ixtero.android.core.SDKTimeManager;
import com.ixtero.android.departimpl.DepartInfoStore;
import com.ixtero.android.departimpl.DepartUserStore;
import com.ixtero.android.departimpl.IxteRoDepartInfoImpl;
import com.ixtero.android.invocation.BaseService;
import com.ixtero.android.invocation.InvocationTx;
import com.ixtero.android.invocation.ObserverDispatcher;
import com.ixtero.android.log.LogWrapper;
import com.ixtero.android.retrofitnetwork.entity.DepartProto;
import com.ixtero.android.retrofitnetwork.entity.FetchDepartReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchDepartResProto;
import com.ixtero.android.retrofitnetwork.entity.UserProto;
import com.ixtero.android.sdk.InvocationFuture;
import com.ixtero.android.sdk.RequestCallback;
import com.ixtero.android.sdk.depart.DepartAndUserWraper;
import com.ixtero.android.sdk.depart.DepartService;
import com.ixtero.android.sdk.depart.DepartServiceObserver;
import com.ixtero.android.sdk.depart.model.IxteRoDepartInfo;
import com.ixtero.android.sdk.uinfo.model.IxteRoUserInfo;
import com.ixtero.android.user.IxteRoUserInfoImpl;
import com.ixtero.android.user.UserDepartStore;
import com.ixtero.android.user.UserInfoStore;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepartServiceImpl extends BaseService implements DepartService {

    @Override
    public void deleteAllDeparts() {
        DepartInfoStore.deleteAll();
    }

    @Override
    public void deleteAllUsers() {
        UserDepartStore.deleteAll();
    }

    @Override
    public void deleteDepartsByDepartId(final String departId) {
        DepartInfoStore.deleteByDepartId(departId);
    }

    @Override
    public void deleteUsersByDepartId(final String departId) {
        UserDepartStore.deleteByDepartId(departId);
    }

    @Override
    public InvocationFuture<DepartAndUserWraper> fetchDepartAndUserList(final String departId) {

        final InvocationTx tx = getInvocationTx();
        // utime stays 0 when the department is not stored locally, so the request then carries an
        // update time of 0.
        long utime = 0;
        // the root department ("0") uses the globally stored update time
        if ("0".equals(departId)) {
            utime = BizConfig.getDepartUpdateTime();
        } else {
            IxteRoDepartInfo info = getDepartInfo(departId);
            if (info != null) {
                utime = info.getUpdatetime();
            }
        }
        final String usrename = SDKGlobal.currAccount();
        // With no current account the transaction ends at once with code 1 and no request is sent;
        // the returned future's setCallback does nothing.
        if (TextUtils.isEmpty(usrename)) {
            tx.setResult((short) 1).processResult();
            LogWrapper.err("fetchDepartAndUserList ", "return RES_OFFLINE " + usrename);
            return new InvocationFuture<DepartAndUserWraper>() {
                @Override
                public void setCallback(RequestCallback<DepartAndUserWraper> callback) {

                }
            };
        }

        // The request names the account, the parent id whose children are listed, and the update
        // time picked above.
        FetchDepartReqProto.FetchDepartReq request = FetchDepartReqProto.FetchDepartReq.newBuilder().setUsrename(usrename).setPid(departId).setUpdatetime(utime).build();

        ServiceProvider.getDepartApi().fetchDepartList(request, new Callback<FetchDepartResProto.FetchDepartRes>() {
            @Override
            public void onResponse(Call<FetchDepartResProto.FetchDepartRes> call, Response<FetchDepartResProto.FetchDepartRes> response) {
                // Only a response with no error body and a non-null body is handled. In every
                // other case, including onFailure, the transaction ends with an error code.
                if (response != null && response.errorBody() == null) {
                    FetchDepartResProto.FetchDepartRes res = response.body();
                    if (res == null) {
                        tx.setResult((short) 1).processResult();
                        return;
                    }
                    List<DepartProto.Depart> departList = res.getDepartsList();
                    List<UserProto.User> userList = res.getUsersList();
                    DepartAndUserWraper wraper = new DepartAndUserWraper(departId);
                    List<IxteRoDepartInfo> list = new ArrayList<>();
                    List<IxteRoDepartInfoImpl> notifyDepartList = new ArrayList<>();
                    // Each proto is converted with fromProto; list holds them as the interface
                    // type and they are cast back to IxteRoDepartInfoImpl below.
                    for (int index = 0; index < departList.size(); index++) {
                        IxteRoDepartInfo info = IxteRoDepartInfoImpl.fromProto(departList.get(index));
                        list.add(info);
                    }
                    wraper.departs = new ArrayList<>();
                    wraper.users = new ArrayList<>();
                    // Departments go into the wrapper and are saved only while login info exists;
                    // without it the wrapper keeps empty lists and the call still goes on to
                    // notify and succeed.
                    if (list.size() > 0 && SDKGlobal.getLoginInfo() != null) {
                        for (int index = 0; index < list.size(); index++) {
                            notifyDepartList.add((IxteRoDepartInfoImpl) list.get(index));
                        }
                        wraper.departs.addAll(notifyDepartList);
                        DepartUserStore.saveDeparts(notifyDepartList);
                    }
                    // Users are added to the wrapper only with login info, but they are saved
                    // after the success result whenever any came back.
                    final List<IxteRoUserInfoImpl> usersList = new ArrayList<>();
                    for (int index = 0; index < userList.size(); index++) {
                        usersList.add(IxteRoUserInfoImpl.fromProto(userList.get(index)));
                    }
                    if (usersList.size() > 0 && SDKGlobal.getLoginInfo() != null) {
                        wraper.users.addAll(usersList);
                    }
                    // The single global update time is moved forward only when departId is
                    // "0". It moves only when at least one department or user came back.
                    if ("0".equals(departId) && (notifyDepartList.size() > 0 || usersList.size() > 0)) {
                        BizConfig.setDepartUpdateTime(SDKTimeManager.getInstance().getCurrentTime());
                    }
                    // the account changed while the request was running
                    if (!TextUtils.equals(usrename, SDKGlobal.currAccount())) {
                        // By this point departments are already saved and the global time may have
                        // moved; only the notification, the success result and the user save are
                        // skipped.
                        tx.setResult((short) 509).processResult();
                        LogWrapper.err("fetchDepartAndUserList ", "return RES_INVALID " + usrename);
                        return;
                    }
                    // Observers hear of the wrapper before the transaction completes.
                    ObserverDispatcher.notifyObservers(DepartServiceObserver.class.getSimpleName() + "/" + "observeDepartAndUserInfoUpdate", wraper);
                    tx.setSuccessResult(wraper).processResult();
                    // User saving runs after the success result and is keyed by the requested
                    // departId.
                    if (usersList.size() > 0) {
                        UserInfoStore.saveUsers(departId, usersList);
                    }
                } else {
                    // An HTTP error completes with the response status code cast to short; a null
                    // response completes with 1.
                    tx.setResult((short) (response != null ? response.code() : 1)).processResult();
                }
            }

            @Override
            public void onFailure(Call<FetchDepartResProto.FetchDepartRes> call, Throwable t) {
                tx.setResult((short) 1).processResult();
            }
        });
        // The outcome is set only on the transaction; this future's setCallback does nothing.
        return new InvocationFuture<DepartAndUserWraper>() {
            @Override
            public void setCallback(RequestCallback<DepartAndUserWraper> callback) {

            }
        };
    }

    @Override
    public DepartAndUserWraper getDepartAndUserList(String departId) {
        return DepartUserStore.getDepartAndUserWraper(departId);
    }

    @Override
    public List<String> getDepartIdByUser(String account) {
        return UserDepartStore.getDepartIds(account);
    }

    @Override
    public IxteRoDepartInfo getDepartInfo(String departId) {
        return DepartInfoStore.getDepartInfo(departId);
    }

    @Override
    public List<IxteRoDepartInfo> getDepartList(final String parentId) {
        return DepartInfoStore.getDepartList(parentId);
    }

    @Override
    public List<IxteRoUserInfo> getUserList(String departId) {
        // Passes null for the limit, where getUserListLimit passes its count.
        return DepartUserStore.getUserList(departId, null);
    }

    @Override
    public List<IxteRoUserInfo> getUserListLimit(String departId, int limit) {
        return DepartUserStore.getUserList(departId, limit);
    }

    @Override
    public DepartAndUserWraper syncFetchDepartAndUserList(final String departId) {
        DepartAndUserWraper wraper = new DepartAndUserWraper(departId);
        // The account comes from the login info rather than currAccount(), and no update time is
        // set on the request.
        FetchDepartReqProto.FetchDepartReq request = FetchDepartReqProto.FetchDepartReq.newBuilder().setUsrename(SDKGlobal.getLoginInfo().getAccount()).setPid(departId).build();
        // The response is returned directly, so saving and notification happen before this method
        // returns.
        FetchDepartResProto.FetchDepartRes res = ServiceProvider.getDepartApi().fetchDepartListSync(request);
        List<DepartProto.Depart> departList = res.getDepartsList();
        List<UserProto.User> userList = res.getUsersList();
        final List<IxteRoDepartInfoImpl> notifyDepartList = new ArrayList<>();
        for (int index = 0; index < departList.size(); index++) {
            IxteRoDepartInfo info = IxteRoDepartInfoImpl.fromProto(departList.get(index));
            notifyDepartList.add((IxteRoDepartInfoImpl) info);
        }
        // The wrapper lists are created only when non-empty, so an empty part stays as the
        // DepartAndUserWraper constructor left it, unlike the async path, which always sets empty
        // lists.
        if (notifyDepartList.size() > 0) {
            wraper.departs = new ArrayList<>();
            wraper.departs.addAll(notifyDepartList);
            DepartUserStore.saveDeparts(notifyDepartList);
        }
        final List<IxteRoUserInfoImpl> list = new ArrayList<>();
        for (int index = 0; index < userList.size(); index++) {
            list.add(IxteRoUserInfoImpl.fromProto(userList.get(index)));
        }
        if (list.size() > 0) {
            wraper.users = new ArrayList<>();
            wraper.users.addAll(list);
            // Here users are saved before the observers are notified; the async path saves them
            // after completing the transaction.
            UserInfoStore.saveUsers(departId, list);
        }
        ObserverDispatcher.notifyObservers(DepartServiceObserver.class.getSimpleName() + "/" + "observeDepartAndUserInfoUpdate", wraper);
        return wraper;
    }
}
