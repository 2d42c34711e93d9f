/*
 * Retrofit interface: Retrofit generates its implementation, and each method POSTs its argument as
 * the request body, encoded by the Retrofit instance's converter. Each method returns a Call that
 * decodes the answer into the declared type. A Call runs only once, so repeating a request needs
 * clone or a new method call. Most paths are compile-time constants, as the annotation requires.
 */
package com.ixtero.android.retrofitnetwork.interfaceservice;

import com.ixtero.android.retrofitnetwork.Constant_http_Enviroment;
import com.ixtero.android.retrofitnetwork.entity.AgentOperateReq;
import com.ixtero.android.retrofitnetwork.entity.AudioToTextRes;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuesRes;
import com.ixtero.android.retrofitnetwork.entity.ClientMessageSyncReqProto;
import com.ixtero.android.retrofitnetwork.entity.ClientMessageSyncResProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureReqProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureResProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureSetReqProto;
import com.ixtero.android.retrofitnetwork.entity.ConfigureSetResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchAppListReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchAppListResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchDepartReqProto;
import com.ixtero.android.retrofitnetwork.entity.FetchDepartResProto;
import com.ixtero.android.retrofitnetwork.entity.FetchMessageReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersReq;
import com.ixtero.android.retrofitnetwork.entity.FetchQueuingCustomersRes;
import com.ixtero.android.retrofitnetwork.entity.FindMessageReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReadStatisticReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReceiptReplyReq;
import com.ixtero.android.retrofitnetwork.entity.MsgReceiptReplyRes;
import com.ixtero.android.retrofitnetwork.entity.RegistPushPlatformReqProto;
import com.ixtero.android.retrofitnetwork.entity.RegistPushPlatformResProto;
import com.ixtero.android.sdk.serviceonline.model.SessionResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The message, organization, configure, push and customer-service REST calls of the SDK (paths
 * from Constant_http_Enviroment), on the API gateway.
 */
public interface ImRetrofitService {

    /**
     * clientMessageSync, fetchMessage and findMessage all decode into ClientMessageSyncRes, so a
     * change to that type affects all three.
     */
    @POST(Constant_http_Enviroment.clientmessagesync)
    Call<ClientMessageSyncResProto.ClientMessageSyncRes> clientMessageSync(@Body ClientMessageSyncReqProto.ClientMessageSyncReq req);

    @POST(Constant_http_Enviroment.fetchmessage)
    Call<ClientMessageSyncResProto.ClientMessageSyncRes> fetchMessage(@Body FetchMessageReq req);

    @POST(Constant_http_Enviroment.findmessage)
    Call<ClientMessageSyncResProto.ClientMessageSyncRes> findMessage(@Body FindMessageReq req);

    /**
     * Returns the raw ResponseBody undecoded; the caller has to read it and close it.
     */
    @POST(Constant_http_Enviroment.msgreadstatistic)
    Call<ResponseBody> getMsgReadStatistic(@Body MsgReadStatisticReq req);

    @POST(Constant_http_Enviroment.msgreceiptreply)
    Call<MsgReceiptReplyRes> msgReceiptreply(@Body MsgReceiptReplyReq req);

    /**
     * The path is written inline with a leading slash, so Retrofit resolves it against the host of
     * the base URL and drops any path the base URL has.
     */
    @POST("/v1/message/audiototext")
    Call<AudioToTextRes> audioToText(@Body Map<String, String> req);

    /**
     * fetchUserInfoList below decodes into this same FetchDepartRes type.
     */
    @POST(Constant_http_Enviroment.fetchdepartlist)
    Call<FetchDepartResProto.FetchDepartRes> fetchDepartList(@Body FetchDepartReqProto.FetchDepartReq req);

    @POST(Constant_http_Enviroment.fetchconfigure)
    Call<ConfigureResProto.ConfigureRes> fetchConfigure(@Body ConfigureReqProto.ConfigureReq req);

    @POST(Constant_http_Enviroment.setconfigure)
    Call<ConfigureSetResProto.ConfigureSetRes> setConfigure(@Body ConfigureSetReqProto.ConfigureSetReq req);

    @POST(Constant_http_Enviroment.fetchapplist)
    Call<FetchAppListResProto.FetchAppListRes> fetchAppList(@Body FetchAppListReqProto.FetchAppListReq req);

    @POST(Constant_http_Enviroment.registpushplatform)
    Call<RegistPushPlatformResProto.RegistPushPlatformRes> registPushPlatform(@Body RegistPushPlatformReqProto.RegistPushPlatformReq req);

    /**
     * A Map body has no fixed fields: the converter encodes whatever keys and values the caller
     * puts in.
     */
    @POST(Constant_http_Enviroment.fetchqueues)
    Call<FetchQueuesRes> fetchQueues(@Body Map<String, Object> req);

    @POST(Constant_http_Enviroment.fetchqueuingcustomers)
    Call<FetchQueuingCustomersRes> fetchQueuingCustomers(@Body FetchQueuingCustomersReq req);

    /**
     * The agent session operations from here share AgentOperateReq as their body and
     * SessionResponse as their answer, except invite and transfer, which take free-form maps.
     */
    @POST(Constant_http_Enviroment.takequeuingcustomer)
    Call<SessionResponse> takeQueuingCustomer(@Body AgentOperateReq req);

    @POST(Constant_http_Enviroment.takechatingcustomer)
    Call<SessionResponse> takeChatingCustomer(@Body AgentOperateReq req);

    @POST(Constant_http_Enviroment.stopsession)
    Call<SessionResponse> stopSession(@Body AgentOperateReq req);

    @POST(Constant_http_Enviroment.quitsession)
    Call<SessionResponse> quitSession(@Body AgentOperateReq req);

    @POST(Constant_http_Enviroment.inviteapply)
    Call<SessionResponse> inviteApply(@Body AgentOperateReq req);

    /**
     * Unlike inviteApply, the body is an untyped map, so the field names depend entirely on the
     * caller.
     */
    @POST(Constant_http_Enviroment.invite)
    Call<SessionResponse> invite(@Body Map<String, Object> req);

    @POST(Constant_http_Enviroment.transferapply)
    Call<SessionResponse> transferApply(@Body AgentOperateReq req);

    @POST(Constant_http_Enviroment.transfer)
    Call<SessionResponse> transfer(@Body Map<String, Object> req);

    /**
     * Decodes into FetchDepartRes, the same type fetchDepartList uses.
     */
    @POST(Constant_http_Enviroment.fetchuserinfolist)
    Call<FetchDepartResProto.FetchDepartRes> fetchUserInfoList(@Body Map<String, Object> req);

    /**
     * This call and the two after it return the raw ResponseBody, which the caller must parse and
     * close.
     */
    @POST(Constant_http_Enviroment.fetchfriends)
    Call<ResponseBody> fetchFriends(@Body Map<String, Object> req);

    @POST(Constant_http_Enviroment.friendkickmember)
    Call<ResponseBody> friendKickMember(@Body Map<String, Object> req);

    @POST(Constant_http_Enviroment.changepassword)
    Call<ResponseBody> changePassword(@Body Map<String, Object> req);
}
