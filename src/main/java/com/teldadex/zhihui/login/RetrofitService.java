/*
 * Declares the app's HTTP API as a Retrofit interface, where each method describes one request and
 * returns an unsent Call. Retrofit builds the implementation from the annotations. Callers run the
 * Call and read the decoded result, which is mostly wrapped in BaseResponse or Data, or left as a
 * raw ResponseBody. Arguments reach the server as query parameters, path segments, headers,
 * multipart parts or a body serialized by the Retrofit instance's converter. The interface holds
 * no state. Related calls (list, add, update, delete) are tied together only by the ids their
 * callers pass between them, such as uri and fkdomain.
 */
package com.teldadex.zhihui.login;

import com.alibaba.fastjson.JSONArray;
import com.teldadex.zhihui.ally.model.AllyHandleModel;
import com.teldadex.zhihui.ally.model.AllyTreeModel;
import com.teldadex.zhihui.ally.model.BusinessMemberModel;
import com.teldadex.zhihui.ally.model.CommercialSpecialist;
import com.teldadex.zhihui.ally.model.EngineeringCompanyModel;
import com.teldadex.zhihui.ally.model.ListNumModel;
import com.teldadex.zhihui.bean.VerifyCodeResponse;
import com.teldadex.zhihui.contact.model.AddEmployeeMobileRequest;
import com.teldadex.zhihui.contact.model.AgreeJoinRequest;
import com.teldadex.zhihui.contact.model.BusinessCardModel;
import com.teldadex.zhihui.contact.model.DepartModel;
import com.teldadex.zhihui.contact.model.DutyModel;
import com.teldadex.zhihui.contact.model.ExternalContactsModel;
import com.teldadex.zhihui.contact.model.InviteMessageRequest;
import com.teldadex.zhihui.contact.model.InviteStaffModel;
import com.teldadex.zhihui.contact.model.JobMangeModel;
import com.teldadex.zhihui.contact.model.JoinRequestModel;
import com.teldadex.zhihui.contact.model.LocalContacts;
import com.teldadex.zhihui.contact.model.OrganizeInfoModel;
import com.teldadex.zhihui.contact.model.OrganizeInfoRequest;
import com.teldadex.zhihui.contact.model.OrganizeShareModel;
import com.teldadex.zhihui.contact.model.PageRequest;
import com.teldadex.zhihui.contact.model.ProvinceInfoModel;
import com.teldadex.zhihui.contact.model.RefuseJoinRequest;
import com.teldadex.zhihui.contact.model.StaffInfoModel;
import com.teldadex.zhihui.contact.model.UpdateStaffRequest;
import com.teldadex.zhihui.main.model.AllPagerMenuCount;
import com.teldadex.zhihui.main.model.AppGroupModel;
import com.teldadex.zhihui.main.model.ApplyOrderModel;
import com.teldadex.zhihui.main.model.ArticleUnReadCount;
import com.teldadex.zhihui.main.model.AssetsResponse;
import com.teldadex.zhihui.main.model.AttendanceModel;
import com.teldadex.zhihui.main.model.BoardDataModel;
import com.teldadex.zhihui.main.model.BoardInfoItem;
import com.teldadex.zhihui.main.model.CustomcmdModel;
import com.teldadex.zhihui.main.model.DynamicCommentInfo;
import com.teldadex.zhihui.main.model.DynamicModel;
import com.teldadex.zhihui.main.model.DynamicNewsModel;
import com.teldadex.zhihui.main.model.FileUploadedSuccessModel;
import com.teldadex.zhihui.main.model.HomePageBean;
import com.teldadex.zhihui.main.model.IndustryModel;
import com.teldadex.zhihui.main.model.IpLocationModel;
import com.teldadex.zhihui.main.model.MineInfoModel;
import com.teldadex.zhihui.main.model.MinePageResult;
import com.teldadex.zhihui.main.model.Prompt;
import com.teldadex.zhihui.main.model.RealauthInfoModel;
import com.teldadex.zhihui.main.model.RelatedAppModel;
import com.teldadex.zhihui.main.model.ReleaseDynamicRequest;
import com.teldadex.zhihui.main.model.SliderBarCountResponse;
import com.teldadex.zhihui.main.model.TabSettingModel;
import com.teldadex.zhihui.main.model.UserInfoResp;
import com.teldadex.zhihui.main.model.UserRole;
import com.teldadex.zhihui.main.model.VideoResponse;
import com.teldadex.zhihui.main.model.WeekSummaryModel;
import com.teldadex.zhihui.main.model.WorkbenchAppModel;
import com.teldadex.zhihui.organization.dto.OrganizeStyleParam;
import com.teldadex.zhihui.organization.model.JoinedOrganizeModel;
import com.teldadex.zhihui.organization.model.MainMemberModel;
import com.teldadex.zhihui.organization.model.MembersParam;
import com.teldadex.zhihui.organization.model.OrganizeStyleModel;
import com.teldadex.zhihui.organization.model.SearchOrganizeModel;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.Data;
import com.teldadex.zhihui.retrofit.KanbanRole;
import com.teldadex.zhihui.retrofit.PageRecordResponse;
import com.teldadex.zhihui.retrofit.RegisterBean;
import com.teldadex.zhihui.retrofit.UserPermission;
import com.teldadex.zhihui.schedule.model.DailyTaskModel;
import com.teldadex.zhihui.schedule.model.DailyTaskResult;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RetrofitService {

    /**
     * 获取用户所属角色
     */
    @GET("/ucloud-backfrontend/api-front/v1/board/getUserRoles")
    Call<BaseResponse<List<UserRole>>> getUserRoles();

    /**
     * 获取短信验证码
     */
    @POST("/api/v1/uccall/smslogin/sendLoginSms")
    Call<ResponseBody> getVerifyCode(@Query("phone") String phone, @Query("checkPhone") boolean checkPhone);

    /**
     * 获取登录令牌
     */
    @POST("/authservice/token")
    Call<RegisterBean> loginByToken(@Query("grant_type") String passwordGrantType, @Query("clienttype") String clienttype, @Body RequestBody body);

    /**
     * 获取IP定位地址
     */
    @GET("/ucwebservice/openapi/internal/iplocation/get")
    Call<BaseResponse<IpLocationModel>> getIpLocation(@Query("username") String username);

    /**
     * 提交通讯录手机号，获取用户的信息
     */
    @POST("/openapi/internal/user/getSimpleUserListByMobiles")
    Call<BaseResponse<List<LocalContacts>>> getSimpleUserListByMobiles(@Body RequestBody body);

    /**
     * 获取授权码
     */
    @POST("/ucwebservice/openapi/internal/user/authcode")
    Call<okhttp3.ResponseBody> getAuthCode();

    /**
     * 通过username获取个人信息
     */
    @GET("/ucwebservice/openapi/internal/user/get")
    Call<BaseResponse<UserInfoResp>> getUserInfo(@Query("username") String username);

    /**
     * 获取企业、部门树
     */
    @POST("/ucwebservice/openapi/internal/org/group/tree")
    Call<BaseResponse<DepartModel>> queryCurrentGroupTree(@Query("uri") String orgId);

    //查询地区列表
    @GET("/ucwebservice/api/v1/uccall/region/list")
    Call<BaseResponse<List<ProvinceInfoModel>>> queryAreaData(@Query("useCache") boolean useCache);

    //获取组织成员信息
    @GET("/ucwebservice/api/v1/uccall/businessManager/getUserById")
    Call<BaseResponse<StaffInfoModel>> queryStaffInfo(@Query("fkDomain") String orgId, @Query("username") String userId);

    //更新组织成员信息
    @POST("/ucwebservice/api/v1/uccall/businessManager/updateUser")
    Call<BaseResponse<Object>> updateStaffInfo(@Body UpdateStaffRequest request);

    //删除组织成员
    @DELETE("/api/v1/uccall/businessManager/deleteUser")
    Call<BaseResponse<Object>> deleteMember(@Query("fkDomain") String fkDomain, @Query("username") String username, @Query("groupuri") String groupUri);

    /**
     * 退出登录
     */
    @GET("/ucwebservice/openapi/internal/user/logout")
    Call<BaseResponse<Object>> unregisterUser();

    /**
     * 主要组织成员列表
     */
    @GET("/ucwebservice/openapi/internal/domain/query")
    Call<BaseResponse<List<MainMemberModel>>> getDomainMembers(@Query("fkdomain") String fkdomain);

    /**
     * 校验验证码
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/openapi/internal/user/checkCode")
    Call<BaseResponse<Object>> proofVerifyCode(@Body RequestBody body);

    /**
     * 修改绑定手机号
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/openapi/internal/user/updateMobile")
    Call<BaseResponse<Object>> proofVerifyNewCode(@Body RequestBody body);

    //分页获取动态列表
    @GET("/ucloud-cmsfront/article/v3.1.0/list?pageSize=20&channelId=701")
    Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> queryAllDynamicList(@Query("pageNo") int page);

    //分页获取指定用户的动态列表
    @GET("/ucloud-cmsfront/article/v3.1.0/list?pageSize=20&channelId=701")
    Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> queryAllDynamicList(@Query("pageNo") int page, @Query("username") String username, @Query("userType") int userType);

    //获取动态数量
    @GET("/ucloud-cmsfront/article/v3.1.0/count")
    Call<BaseResponse<Integer>> getDynamicNumber(@Query("userType") String userType);

    //上传文件到指定地址
    @Multipart()
    @POST("")
    Call<String> getUploadRes(@Url String url, @Part("description") RequestBody description, @Part MultipartBody.Part fileName);

    //删除动态
    @DELETE("/ucloud-cmsfront/article/v1/{articleId}")
    Call<BaseResponse<Object>> deleteDynamicById(@Path("articleId") String articleId);

    //获取当前群组的子群组或成员岗位
    @GET("/ucwebservice/openapi/internal/franchisee/childTree")
    Call<BaseResponse<AllyTreeModel>> getChildTree(@Query("uri") String uri, @Query("type") int type);

    //获取动态评论列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-cmsfront/comment/v3.1.0/list")
    Call<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> getDynamicCommentList(@Body RequestBody body);

    //获取评论回复列表
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-cmsfront/comment/v3.1.4/childList")
    Call<BaseResponse<PageRecordResponse<List<DynamicCommentInfo>>>> getCommentChildList(@Body RequestBody body);

    //删除评论
    @DELETE("/ucloud-cmsfront/comment/v3.1.4/remove")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Call<BaseResponse<Object>> deleteCommentById(@Query("commentId") long commentId);

    //添加评论
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-cmsfront/comment/v1")
    Call<BaseResponse<DynamicCommentInfo>> commentOnDynamic(@Body RequestBody body);

    //发布动态
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-cmsfront/article/v3.1.0/add")
    Call<BaseResponse<Object>> releaseDynamic(@Body ReleaseDynamicRequest request);

    //转发文章
    @Headers("Content-Type: application/json")
    @POST("/ucloud-cmsfront/article/v4.0.3/forwardArticle")
    Call<ResponseBody> forwardCommonArticle(@Body RequestBody body);

    /**
     * Uses the same GET path as queryDutyList but sends no fkdomain parameter, and the response is
     * decoded into JobMangeModel items instead of DutyModel. Which domain's duties come back is
     * therefore decided by the server from the request context alone. Both element types must
     * match the same JSON shape, or fields the converter can't map are left at their defaults.
     */
    @GET("/ucwebservice/openapi/internal/org/duty/query")
    Call<BaseResponse<List<JobMangeModel>>> jobManageList();

    /**
     * The fkdomain value selects which organization's duty list is returned. If the caller passes
     * null, Retrofit omits the parameter, and the request becomes byte-for-byte the same as
     * jobManageList's, differing only in the element type the response is decoded into. Empty
     * lists and a missing data field both reach the caller through BaseResponse, so callers should
     * check for null before iterating.
     */
    @GET("/ucwebservice/openapi/internal/org/duty/query")
    Call<BaseResponse<List<DutyModel>>> queryDutyList(@Query("fkdomain") String fkdomain);

    @POST("/ucwebservice/openapi/internal/role/getUsersByRoleIds")
    Call<BaseResponse<List<JobMangeModel>>> getRoleUserTree(@Body RequestBody body);

    /**
     * The duty name travels in the query string rather than in a body, so Retrofit sends this POST
     * with an empty body. A name containing spaces or non-ASCII characters is percent-encoded by
     * Retrofit, for example "a b" becomes "a%20b". The String payload in BaseResponse is returned
     * as-is for the caller to interpret.
     */
    @POST("/ucwebservice/openapi/internal/org/duty/add")
    Call<BaseResponse<String>> addNewDuty(@Query("name") String dutyName);

    /**
     * Deletes one duty, identified by the uri the duty queries return, passed as a query parameter
     * on a POST with no body. A null uri is dropped from the URL, so the server receives the
     * request with no identifier at all. The reply carries no typed payload (Object), so success
     * can only be read from BaseResponse's own fields.
     */
    @POST("/ucwebservice/openapi/internal/org/duty/delete")
    Call<BaseResponse<Object>> deleteJobDuty(@Query("uri") String uri);

    /**
     * Overload of saveOrUpdate chosen at compile time by the argument's static type: an
     * OrganizeStyleParam goes to the groupAttachment path, an OrganizeStyleModel to the
     * groupOtherInfo path. Because both overloads take one reference parameter, a bare null
     * argument won't compile without a cast, and the cast decides which endpoint is hit.
     */
    @POST("/openapi/internal/groupAttachment/saveOrUpdate")
    Call<BaseResponse<String>> saveOrUpdate(@Body OrganizeStyleParam param);

    /**
     * Goes to a different path from the overload above even though the Java name is the same, so
     * swapping the argument type silently changes the target endpoint. getEnterpriseDetail returns
     * the same OrganizeStyleModel type, so a model read there can be edited and passed straight
     * back here.
     */
    @POST("/openapi/internal/groupOtherInfo/saveOrUpdate")
    Call<BaseResponse<String>> saveOrUpdate(@Body OrganizeStyleModel model);

    /**
     * The body is a fastjson JSONArray of attachment uris. It is serialized by whichever converter
     * the Retrofit instance was built with, so that converter must know how to write this type. An
     * empty array still sends a request, with "[]" as its body.
     */
    @POST("/openapi/internal/groupAttachment/deleteByUriList")
    Call<BaseResponse<String>> deleteByUriList(@Body JSONArray uriList);

    /**
     * Both the duty's uri and its new name ride in the query string of a POST with no body. The
     * roleName argument fills the "name" key. If either value is null, Retrofit omits that key
     * rather than sending an empty one, so passing null for the name sends no new name at all.
     */
    @POST("/ucwebservice/openapi/internal/org/duty/update")
    Call<BaseResponse<Object>> updateJobDuty(@Query("uri") String uri, @Query("name") String roleName);

    /**
     * The JSON Accept and Content-Type headers are fixed on the method. The
     * AddEmployeeMobileRequest object is written to the body by the configured converter, so only
     * its serialized fields reach the server. The reply's payload is untyped (Object), and callers
     * inspect BaseResponse for the outcome.
     */
    @POST("/ucwebservice/openapi/internal/org/v2/group/adduser")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseResponse<Object>> adduser(@Body AddEmployeeMobileRequest addEmployeeMobileRequest);

    /**
     * The token is passed per call as a "token" header instead of coming from shared client setup;
     * a null token drops the header entirely. The second argument fills the "uri" key and the
     * third fills "value", so the Java parameter names don't match the query keys. The declared
     * Content-Type header is sent while the values themselves travel in the URL.
     */
    @POST("/ucwebservice/openapi/internal/domain/updateDuty")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Call<BaseResponse<Object>> updateOrganizeDuty(@Header("token") String token, @Query("uri") String userId, @Query("value") String newOrgId);

    /**
     * Like updateOrganizeDuty, this call takes the token per call as a header and sends the target
     * in the "uri" query key. The uri is expected to identify an entry from the main-member list
     * that getDomainMembers returns for the domain. The reply has no typed payload, only
     * BaseResponse's status fields.
     */
    @POST("/ucwebservice/openapi/internal/domain/delete")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Call<BaseResponse<Object>> deleteMainMember(@Header("token") String token, @Query("uri") String uri);

    @POST("/ucwebservice/openapi/internal/domain/add")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseResponse<Object>> addOrganizeMainMembers(@Header("token") String token, @Body List<MembersParam> param);

    /**
     * Paged query of pending join applications. The paging and filter fields live in the
     * caller-built RequestBody, and the result arrives as a PageRecordResponse wrapping a list of
     * JoinRequestModel. refuseStaffJoin and agreeJoinOrganize both post to the single apply/save
     * path, so the body type (RefuseJoinRequest or AgreeJoinRequest) is what distinguishes
     * refusing from agreeing.
     */
    @POST("/ucwebservice/openapi/internal/org/apply/query")
    Call<BaseResponse<PageRecordResponse<List<JoinRequestModel>>>> staffJoinOrganizeRequest(@Body RequestBody param);

    /**
     * 拒绝员工加入请求
     * */
    @POST("/ucwebservice/openapi/internal/org/apply/save")
    Call<BaseResponse<Object>> refuseStaffJoin(@Body RefuseJoinRequest param);

    /**
     * 同意员工加入组织请求
     */
    @POST("/ucwebservice/openapi/internal/org/apply/save")
    Call<BaseResponse<Object>> agreeJoinOrganize(@Body AgreeJoinRequest join);

    /**
     * 添加好友
     * */
    @POST("/v1/auth/customcmd")
    Call<BaseResponse<String>> addFriendsApi(@Body CustomcmdModel model);

    /**
     * 获取已读消息
     * */
    @POST("/v1/auth/customcmd")
    Call<BaseResponse<String>> getReadedMessage(@Body RequestBody requestBody);

    /**
     * 设置消息已读
     * */
    @POST("/v1/auth/customcmd")
    Call<BaseResponse<String>> setMessageRead(@Body RequestBody requestBody);

    /**
     * 清除动态消息
     * */
    @GET("/ucloud-cmsfront/article/message/changeStatus")
    Call<BaseResponse<Object>> clearDynamicNews();

    //添加动态记录
    @POST("/ucloud-cmsfront/article/v3.1.0/addRecord")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseResponse<Object>> dynamicShareComment(@Body RequestBody body);

    //动态收藏
    @POST("/ucloud-cmsfront/article/message/favorite")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseResponse<String>> favorite(@Body RequestBody body);

    //根据用户名手机号搜索联系人
    @GET("/ucwebservice/openapi/internal/externalContacts/myContacts")
    Call<BaseResponse<List<ExternalContactsModel>>> getMyContacts(@Query("name") String name);

    //提交获取验证码请求（更换手机号旧手机）
    @GET("/ucwebservice/openapi/internal/user/sendOldUpdateCode")
    Call<BaseResponse<Object>> getAlterPhoneVerify(@Query("mobile") String mobile);

    //提交获取验证码请求（更换手机号新手机）
    @GET("/ucwebservice/openapi/internal/user/sendNewUpdateCode")
    Call<BaseResponse<Object>> getChangePhoneVerify(@Query("mobile") String mobile);

    //获取用户加入的组织列表
    @GET("/ucwebservice/openapi/internal/user/domains")
    Call<BaseResponse<List<JoinedOrganizeModel>>> getAllyLists(@Query("type") String type);

    //新版加盟商相关
    //获取盟主列表
    @GET("/ucwebservice/openapi/internal/franchisee/groupTree")
    Call<BaseResponse<AllyTreeModel>> getGroupTree(@Query("uri") String uri, @Query("type") int type);

    /**
     * Posts to the same org/group/tree path as queryCurrentGroupTree, with the identifier in the
     * "uri" query key, but decodes the reply into AllyTreeModel instead of DepartModel. Unlike
     * getGroupTree it sends no type parameter. The same server response can therefore feed either
     * the department tree screens or the ally tree screens, depending on which method is called.
     */
    @POST("/ucwebservice/openapi/internal/org/group/tree")
    Call<BaseResponse<AllyTreeModel>> getGroupTree2(@Query("uri") String uri);

    /**
     * The spType argument is sent under the "clientType" key. Because it is an int, the key is
     * always present, and 0 is sent when the caller passes 0. The returned BoardInfoItem list is
     * the default column set; after the user edits it, the changes are posted back through
     * saveCircleSetting.
     */
    @GET("/ucloud-backfrontend/api-front/v1/ecology/queryAppDefaultColumn")
    Call<BaseResponse<List<BoardInfoItem>>> getCircleMenuList(@Query("clientType") int spType);

    //保存圈子栏目设置
    @Headers("Content-Type: application/json")
    @POST("/ucloud-backfrontend/api-front/v1/ecology/batchEditUserColumn")
    Call<BaseResponse<Object>> saveCircleSetting(@Body RequestBody body);

    //新版加盟商相关
    //获取联系人
    @GET("/ucwebservice/openapi/internal/franchisee/getContactListByCompanyId")
    Call<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> getContactListByCompanyId(@Query("companyId") String uri, @Query("fkDomain") String fkDomain);

    //平台-企业联系人
    @GET("/ucwebservice/openapi/internal/franchisee/getAllContactList")
    Call<BaseResponse<PageRecordResponse<List<CommercialSpecialist>>>> getAllContactList(@Query("fkDomain") String fkDomain, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    //平台-商务经理
    @GET("/ucwebservice/openapi/internal/franchisee/contactList")
    Call<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> requestBusinessSpecialist(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo, @Query("fkDomain") String fkdomain, @Query("name") String name, @Query("groupType") int groupType);

    //平台-商务经理
    @GET("/ucwebservice/openapi/internal/franchisee/contactList")
    Call<BaseResponse<PageRecordResponse<List<BusinessMemberModel>>>> requestBusinessSpecialist(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo, @Query("fkDomain") String fkdomain, @Query("name") String name);

    //平台-获取组织信息
    @GET("/ucwebservice/openapi/internal/domain/get")
    Call<BaseResponse<OrganizeInfoModel>> requestOrganizeInfo(@Query("fkdomain") String fkDomain);

    //搜索组织
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/openapi/internal/domain/search")
    Call<BaseResponse<PageRecordResponse<List<SearchOrganizeModel>>>> searchOrganize(@Body RequestBody body);

    /**
     * 返回用户当前组织所在的角色类型
     * */
    @GET("/ucwebservice/openapi/internal/role/roleType")
    Call<BaseResponse<Integer>> roleType(@Query("username") String username, @Query("fkdomain") String fkdomain);

    //更新组织信息
    @POST("/ucwebservice/openapi/internal/domain/update")
    Call<BaseResponse<Object>> updateDomainInfo(@Body OrganizeInfoRequest param);

    //获取域名的过期时间
    @GET("/ucwebservice/openapi/public/getExpireTime")
    Call<BaseResponse<String>> getExpireTime();

    //获取用户身份权限列表
    @GET("/ucwebservice/openapi/internal/user/permission/get")
    Call<BaseResponse<UserPermission>> getUserPermission();

    //批量保存组织附件
    @POST("/openapi/internal/groupAttachment/batchSave")
    Call<BaseResponse<OrganizeStyleModel>> batchSave(@Body OrganizeStyleParam param);

    //获取企业详情
    @POST("/openapi/internal/groupOtherInfo/detail")
    Call<BaseResponse<OrganizeStyleModel>> getEnterpriseDetail(@Body RequestBody body);

    //检查应用
    @GET("/ucloud-appcenter/app/check")
    Call<BaseResponse> appCheck(@Query("applicationUri") String applicationUri, @Query("isShare") boolean isShare, @Query("shareFkDomain") String shareFkDomain);

    //获取组织分享的相关信息
    @GET("/ucwebservice/openapi/internal/org/invite/link")
    Call<BaseResponse<OrganizeShareModel>> getOrganizeShareInfo(@Query("fkDomain") String fkDomain, @Query("linkType") int linkType);

    //获取组织分享的相关信息
    @GET("/ucwebservice/openapi/internal/org/invite/link")
    Call<BaseResponse<OrganizeShareModel>> getOrganizeShareInfo2(@Query("fkDomain") String fkDomain, @Query("linkType") int linkType, @Query("jsonData") String jsonData);

    //获取组织分享二维码图片
    @GET("/ucwebservice/openapi/internal/org/invite/qrcode")
    Call<ResponseBody> getQRCode(@Query("fkDomain") String fkDomain, @Query("linkType") int linkType);

    //获取组织分享二维码图片
    @GET("/ucwebservice/openapi/internal/org/invite/qrcode")
    Call<ResponseBody> getQRCode2(@Query("fkDomain") String fkDomain, @Query("linkType") int linkType, @Query("jsonData") String jsonData);

    //获取邀请数量
    @GET("/ucwebservice/openapi/internal/org/v2/invite/listnum")
    Call<BaseResponse<ListNumModel>> getListNum();

    /**
     * 创建组群
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/api/v1/uccall/businessManager/createGroup")
    Call<Data<String>> createGroup(@Body RequestBody body);

    /**
     * 获取团队标记
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/v1/auth/customcmd")
    Call<BaseResponse<String>> getTeamMark(@Body RequestBody body);

    /**
     * 新增部门
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/api/v1/uccall/businessManager/insertGroup")
    Call<Data> insertGroup(@Body RequestBody body);

    /**
     * 修改部门信息
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("/ucwebservice/api/v1/uccall/businessManager/updateGroup")
    Call<Data> updateGroup(@Body RequestBody body);

    /**
     * 删除部门
     */
    @DELETE("/api/v1/uccall/businessManager/deleteGroup")
    Call<BaseResponse<Object>> deleteDepartById(@Query("uri") String uri);

    /**
     * 发送解散组织短信验证码
     */
    @GET("/ucwebservice/api/v1/uccall/businessManager/sendDisbandDomainSms")
    Call<BaseResponse> sendDisbandDomainSms(@Query("phone") String phone);

    /**
     * 注册
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/api/v1/uccall/smsRegister/register")
    Call<Data<RegisterBean>> register(@Body RequestBody body);

    /**
     * 切换组织
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/v1/auth/customcmd")
    Call<Data> changeuserdomain(@Body RequestBody body);

    /**
     * 获取当前关联企业
     */
    @GET("/ucwebservice/openapi/internal/user/company/get")
    Call<BaseResponse<EngineeringCompanyModel>> getCurrentRelatedOrganize();

    /**
     * 设置关联企业
     */
    @POST("/ucwebservice/openapi/internal/user/company/change")
    Call<BaseResponse<Object>> setRelatedOrganize(@Body RequestBody body);

    /**
     * 申请加入其他企业
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/openapi/internal/user/apply/add")
    Call<Data> applyJoinDomain(@Body RequestBody body);

    /**
     * 邮箱消息未读数量
     */
    @POST("ucintegrator/tx/getUnreadNumber?type=username")
    Call<ResponseBody> getEmailUnReadCount(@Query("userid") String dingId);

    /**
     * 钉钉消息未读数量
     */
    @POST("/api/v1/uccall/ding/getcount")
    Call<ResponseBody> getDingUnReadCount();

    /**
     * 标记钉钉消息已读
     */
    @POST("/api/v1/uccall/ding/mark")
    Call<ResponseBody> markDingRead(@Body Map<String, String> request);

    /**
     * 获取工作状态列表
     */
    @POST("/v1/configure/fetchworkstatus")
    Call<ResponseBody> getWorkStatusList(@Body Map<String, String> request);

    /**
     * 获取工作状态详情
     */
    @POST("/v1/configure/fetchworkstatusmsg")
    Call<ResponseBody> getWorkStatusDetailInfo(@Body Map<String, String> request);

    /**
     * 删除工作状态消息
     */
    @POST("/v1/configure/createhworkstatusmsg")
    Call<ResponseBody> deleteWorkStatusMsg(@Body Map<String, String> request);

    /**
     * 创建工作状态消息
     */
    @POST("/v1/configure/createhworkstatusmsg")
    Call<ResponseBody> createhWorkStatusMsg(@Body Map<String, String> request);

    /**
     * 设置工作状态
     */
    @POST("/v1/configure/selectworkstatus")
    Call<ResponseBody> setWorkStatus(@Body Map<String, String> request);

    /**
     * 获取企业主页
     */
    @GET("/ucloud-backfrontend/api-front/v1/homePage/domain")
    Call<BaseResponse<HomePageBean>> getOrganizeHomePage(@Query("fkDomain") String fkDomain);

    /**
     * 投诉举报
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/openapi/internal/org/complaintsFeedback/addComplaintsFeedback")
    Call<BaseResponse<String>> complaintsReport(@Body RequestBody body);

    /**
     * 获取关联企业列表
     */
    @GET("/ucwebservice/openapi/internal/user/company/list")
    Call<BaseResponse<List<EngineeringCompanyModel>>> getRelatedCompanyList(@Query("fkDomain") String fkDomain, @Query("username") String username);

    /**
     * 切换关联企业
     */
    @POST("/ucwebservice/openapi/internal/user/company/change")
    Call<BaseResponse<Object>> changeRelatedCompany(@Body RequestBody body);

    /**
     * 获取工程公司列表
     */
    @GET("/ucwebservice/openapi/internal/franchisee/getEngineeringCompanyListByFkDomain")
    Call<BaseResponse<List<EngineeringCompanyModel>>> getEngineeringCompanyListByFkDomain(@Query("fkDomain") String fkDomain, @Query("source") int source);

    /**
     * 域申请条件审核
     */
    @POST("/ucwebservice/openapi/internal/franchisee/auditApply")
    Call<BaseResponse<Object>> auditApply(@Body RequestBody body);

    /**
     * 获取审核申请列表
     */
    @GET("/ucwebservice/openapi/internal/franchisee/auditApplyList")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Call<BaseResponse<PageRecordResponse<List<AllyHandleModel>>>> getAuditApplyList(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo, @Query("status") int status, @Query("fkDomain") String fkDomain);

    /**
     * 获取菜单数量
     */
    @GET("/ucwebservice/openapi/internal/menu/count")
    Call<BaseResponse<AllPagerMenuCount>> queryMenuCount();

    /**
     * 获取侧边栏数量
     */
    @GET("/ucwebservice/openapi/internal/menu/sidebarCount")
    Call<BaseResponse<SliderBarCountResponse>> getSidebarCount();

    /**
     * 获取待办任务数量
     */
    @GET("/ucloud-oa-admin/flowable/task/todoTaskNum")
    Call<BaseResponse<String>> todoTaskNum();

    /**
     * 获取我的个人信息
     */
    @GET("/ucloud-backfrontend/api-front/v1/user/get")
    Call<BaseResponse<MineInfoModel>> getMineInfo(@Query("username") String username);

    /**
     * 获取我的页面资源
     */
    @GET("/ucloud-backfrontend/personal/banner")
    Call<BaseResponse<MinePageResult>> getMinePageResource(@Query("source") String source);

    /** The newest app version the server offers (a version name like "1.2.3"). */
    @GET("/ucwebservice/openapi/internal/app/version")
    Call<BaseResponse<String>> getLatestVersion(@Query("platform") String platform);

    /**
     * 获取提示信息
     */
    @GET("/ucloud-backfrontend/api/prompt")
    Call<BaseResponse<Prompt>> getPrompt(@Query("source") String source);

    /**
     * 获取我的个人名片信息
     */
    @GET("/ucwebservice/openapi/internal/user/businessCard/get")
    Call<BaseResponse<BusinessCardModel>> getBusinessCardInfo();

    /**
     * 获取待办数量
     */
    @GET("/api/v1/uccall/sysNotify/todoCount/get/{userid}")
    Call<BaseResponse<Integer>> getTodoNotifyCount(@Path("userid") String userid);

    /**
     * 获取待办数量
     */
    @GET("/ucloud-oa-admin/todo/todoNum")
    Call<BaseResponse<Integer>> getNewsCenterNumber();

    /**
     * 更新个人名片信息
     */
    @POST("/ucwebservice/openapi/internal/user/businessCard/update")
    Call<BaseResponse<String>> updateBusinessCardInfo(@Body BusinessCardModel businessCardModel);

    /**
     * 获取我的个人名片二维码
     */
    @GET("/ucwebservice/openapi/internal/user/businessCard/qrcode")
    Call<okhttp3.ResponseBody> getBusinessCardQRCode();

    /**
     * 通过key更新用户信息
     */
    @PUT("/ucwebservice/openapi/internal/user/updateByKey")
    Call<Data> updateByKeyUserInfo(@Query("propertyName") String key,
                                   @Query("propertyValue") String value,
                                   @Query("type") String type,
                                   @Query("username") String username);

    /**
     * 查询用户是否实名，是否修改密码
     */
    @GET("/ucwebservice/api/v1/uccall/smsRegister/realauthInfo")
    Call<BaseResponse<RealauthInfoModel>> realauthInfo();

    /**
     * 实名认证
     */
    @POST("/ucwebservice/api/v1/uccall/smsRegister/authenticate")
    Call<Data> authenticate(@Query("num") String num, @Query("name") String name);

    /**
     * 获取用户签名
     */
    @FormUrlEncoded
    @POST("/ucloud-live-supplier-stream/rtc/getUserSig")
    Call<BaseResponse<String>> getUserSig(@Field("token") String token);

    /**
     * 关闭房间
     * */
    @POST("/ucloud-live-supplier-stream/rtc/dismissRoom")
    Call<BaseResponse> dismissRoom(@Query("roomid") String channelName);

    /**
     * 获取考勤打卡信息
     */
    @GET("/ucloud-hrms/attendance/clockInfo")
    Call<BaseResponse<AttendanceModel>> getClockInfo(@Query("preOrToday") int preOrToday);

    /**
     * 获取我的资产
     */
    @GET("/ucloud-backfrontend/api-front/v1/stockholder/front/myAssets")
    Call<BaseResponse<AssetsResponse>> getMineAssetsResource();

    /**
     * 获取看板行业信息
     */
    @GET("/ucloud-backfrontend/api-front/v1/board/app/lzy/industry")
    Call<BaseResponse<Object>> getBoardInfo(@Query("boardRoleId") String boardRoleId);

    /**
     * 获取看板数据
     */
    @GET("/ucloud-backfrontend/api-front/v1/board/app/lzy/query")
    Call<BaseResponse<BoardDataModel>> getBoardInfoNew();

    /**
     * Returns the full list of industry labels. getUserIndustry returns the labels tied to the
     * current user in the same IndustryModel shape, and batchEdit posts the edited selection back.
     * That lets a screen load the full list, mark entries that appear in the user's list, and save
     * the result in one request.
     */
    @GET("/ucloud-backfrontend/api-front/ucLabel/list")
    Call<BaseResponse<List<IndustryModel>>> getIndustryList();

    //获取用户行业
    @GET("/ucloud-backfrontend/api-front/ucLabel/v4.7.4/getUserIndustry")
    Call<BaseResponse<List<IndustryModel>>> getUserIndustry();

    //批量编辑行业标签
    @POST("/ucloud-backfrontend/api-front/ucLabel/batchEdit")
    Call<BaseResponse<String>> batchEdit(@Body RequestBody body);

    /**
     * 获取看板信息状态
     */
    @GET("/ucloud-backfrontend/api-front/v1/board/app/getInfoStatus")
    Call<BaseResponse<Object>> getIndustrialStatue();

    /**
     * 看板信息批量设为已读
     */
    @GET("/ucloud-backfrontend/api-front/v1/board/app/batchSetRead")
    Call<BaseResponse<Object>> updateIndustrialRead();

    //获取主页个人首页资源
    @GET("/ucloud-backfrontend/api-front/v1/homePage/user")
    Call<BaseResponse<HomePageBean>> getPersonHomePage(@Query("username") String userName);

    //搜索日程
    @GET("/ucloud-oa-admin/daylytask/search")
    Call<BaseResponse<List<DailyTaskModel>>> searchDailyTask(@Query("content") String content);

    //删除日程
    @GET("/ucloud-oa-admin/daylytask/remove")
    Call<BaseResponse<Object>> removeByIdDailyTask(@Query("id") String id);

    // 获取用户日常任务列表
    @POST("/ucloud-oa-admin/daylytask/getList")
    Call<BaseResponse<DailyTaskResult>> getScheduleList();

    // 获取用户日程
    @GET("/ucloud-oa-admin/daylytask/getById")
    Call<BaseResponse<DailyTaskModel>> getByIdDailyTask(@Query("id") String id);

    // 保存用户日程
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-oa-admin/daylytask/save")
    Call<BaseResponse<DailyTaskModel>> saveDaylyTask(@Body RequestBody body);

    // 更新备注日程
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-oa-admin/daylytask/update")
    Call<BaseResponse<Object>> updateDailyTask(@Body RequestBody body);

    /**
     * 获取周报列表
     */
    @POST("/ucloud-backfrontend/api-front/v1/week/userSessionListByFkDomain")
    Call<BaseResponse<PageRecordResponse<List<WeekSummaryModel>>>> getWeekSummaryList(@Body RequestBody requestBody);

    /**
     * A GET that changes server state by setting the week-summary read flag. The int type is
     * always sent, including 0. The reply carries no typed payload. Callers usually refresh
     * getWeekSummaryList or the sidebar counts afterwards to see the change, since nothing here
     * updates local state.
     */
    @GET("/ucloud-backfrontend/api-front/v1/week/setWeekSummaryReadFlag")
    Call<BaseResponse<Object>> updateSummaryStatue(@Query("type") int type);

    /**
     * 获取看板角色列表
     */
    @GET("/ucloud-backfrontend/api-front/v1/board/getRoleList")
    Call<BaseResponse<List<KanbanRole>>> getRoleList();

    //查询用户当前角色
    @GET("/ucloud-backfrontend/api-front/v1/board/userRoleQuery")
    Call<BaseResponse<KanbanRole>> userRoleQuery();

    //设置当前角色为默认角色
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-backfrontend/api-front/v1/board/userRoleSave")
    Call<BaseResponse<String>> userRoleSave(@Body KanbanRole kanbanRole);

    //获取应用中心-全部应用列表
    @GET("/ucloud-appcenter/app/query")
    Call<BaseResponse<List<WorkbenchAppModel>>> queryMarketApp(@Query("categroyId") String categoryId, @Query("client") String client);

    //获取应用中心-应用组
    @GET("/ucloud-appcenter/app/group/query")
    Call<BaseResponse<List<AppGroupModel>>> queryAppGroup();

    //获取应用中心-关联应用
    @GET("/ucloud-appcenter/app/v2/getRelatedAppList")
    Call<BaseResponse<List<RelatedAppModel>>> getRelatedAppList();

    //获取应用中心-同公司企业推荐
    @GET("/ucloud-appcenter/user/favapp/getAppListByCompanyId")
    Call<BaseResponse<List<WorkbenchAppModel>>> getAppListByCompanyId(@Query("companyId") String companyId, @Query("client") String client);

    //获取应用中心-收藏应用列表
    @GET("/ucloud-appcenter/user/favapp/query")
    Call<BaseResponse<List<WorkbenchAppModel>>> queryFavApp(@Query("client") String client);

    //获取应用中心-同行业企业推荐
    @GET("/ucloud-appcenter/user/favapp/getAppListByIndustry")
    Call<BaseResponse<List<WorkbenchAppModel>>> getAppListByIndustry(@Query("industry") String industry, @Query("client") String client);

    //获取订单列表
    @POST("/ucloud-appcenter/app/order/query")
    Call<BaseResponse<PageRecordResponse<List<ApplyOrderModel>>>> queryOrderList(@Body PageRequest request);

    //获取动态消息未读数量
    @GET("/ucloud-cmsfront/article/message/v3.1.4/unReadCount")
    Call<BaseResponse<ArticleUnReadCount>> queryUnReadCount();

    //下载文件
    @GET
    Call<okhttp3.ResponseBody> downloadFile(@Url String imageUrl);

    /**
     * Paged list of dynamic messages. pageSize, pageNo and type are ints and so are always sent;
     * for example, (20, 1, 0) requests "?pageSize=20&pageNo=1&type=0". The unread total comes
     * separately from queryUnReadCount, and clearDynamicNews changes message status on the server,
     * so a list screen should reload after calling it.
     */
    @GET("/ucloud-cmsfront/article/message/list")
    Call<BaseResponse<PageRecordResponse<List<DynamicNewsModel>>>> queryNewDynamicMessage(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo, @Query("type") int type);

    //获取菜单标签设置
    @GET("/ucwebservice/openapi/internal/menu/get")
    Call<BaseResponse<TabSettingModel>> queryTabsSetting(@Query("source") String source, @Query("version") String version);

    //获取用户加入的组织列表
    @GET("/ucwebservice/openapi/internal/user/domains")
    Call<BaseResponse<List<JoinedOrganizeModel>>> getUserDomains();

    //获取动态详情
    @GET("/ucloud-cmsfront/article/v3.1.0/info")
    @Headers("Content-Type: application/json")
    Call<BaseResponse<DynamicModel>> getDynamicDetail(@Query("channelId") String channelId, @Query("articleId") String articleId);

    //分享到应用
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucloud-cmsfront/article/message/v4.0.3/shareToApp")
    Call<BaseResponse> newShareToApp(@Body RequestBody body);

    //通知中心-获取待办事数量
    @GET("/ucloud-provider-ucsyncstart/api/v1/ucloud/jiveuser/getTodoCount")
    Call<BaseResponse<Integer>> getTodoCount();

    //邀请加入
    @POST("/ucwebservice/openapi/internal/user/invite/join")
    Call<BaseResponse<Object>> inviteMessage(@Body InviteMessageRequest param);

    //短信邀请员工
    @POST("/ucwebservice/openapi/internal/org/invite/sms")
    Call<BaseResponse<Object>> inviteBySms(@Body List<InviteStaffModel> param);

    //上传文件
    @Multipart
    @POST("/fileservice/ucstarftp/shareUpload")
    Call<FileUploadedSuccessModel> uploadFile(@Part MultipartBody.Part file);

    //上传视频资源
    @Multipart
    @POST("/fileservice/ucstarftp/shareUpload?action=1")
    Call<VideoResponse> uploadVideoResource(@Header("token") String token, @Part MultipartBody.Part file,
                                            @Part MultipartBody.Part file_cover, @Part MultipartBody.Part file_preview,
                                            @Part MultipartBody.Part file_info);

    //新增
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/openapi/internal/franchisee/addFranchiseeGroup")
    Call<BaseResponse> addFranchiseeGroup(@Body RequestBody param);

    //修改
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/openapi/internal/franchisee/updateFranchiseeGroup")
    Call<BaseResponse> updateFranchiseeGroup(@Body RequestBody param);

    //删除
    @DELETE("/ucwebservice/openapi/internal/franchisee/deleteGroup")
    Call<BaseResponse> deleteAllyGroup(@Query("uri") String uri);

    //删除外部联系人
    @DELETE("/ucwebservice/openapi/internal/externalContacts/delete")
    Call<BaseResponse> deleteExternalContacts(@Query("uri") String uri);

    //解散
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/ucwebservice/api/v1/uccall/businessManager/disbandDomain")
    Call<BaseResponse> disbandDomain(@Body RequestBody param);

    //发送注册短信验证码
    @POST("/ucwebservice/api/v1/uccall/smsRegister/sendRegisterSms")
    Call<VerifyCodeResponse> sendRegisterSms(@Query("phone") String phone);

    //获取收藏列表
    @GET("/ucloud-cmsfront/article/v3.1.0/myList")
    Call<BaseResponse<PageRecordResponse<List<DynamicModel>>>> queryDynamicList(@Query("pageSize") int pageSize, @Query("pageNo") int pageNo, @Query("channelId") String channelId, @Query("userType") String userType);
}
