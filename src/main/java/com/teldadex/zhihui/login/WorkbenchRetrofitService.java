/*
 * Declares Retrofit calls for workbench dashboard counts, statistics, task numbers, risk levels
 * and client switching. Every method sends joinCompanyId and companyId as HTTP headers. POST
 * methods send a request body; the GET methods pass userUri, and sometimes queryType, as query
 * parameters. Each method returns an unexecuted Call that the caller must enqueue or execute.
 * Results are wrapped in either WorkbenchBaseResponse or BaseResponse depending on the endpoint,
 * and switchClient alone takes a raw okhttp RequestBody.
 */
package com.teldadex.zhihui.login;

import com.teldadex.zhihui.main.model.BaseRequestBody;
import com.teldadex.zhihui.main.model.LabourServiceResponse;
import com.teldadex.zhihui.main.model.LevelRiskModel;
import com.teldadex.zhihui.main.model.MyProjectData;
import com.teldadex.zhihui.retrofit.BaseResponse;
import com.teldadex.zhihui.retrofit.WorkbenchBaseResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both header parameters are sent on every call, so callers must supply the two company ids for
 * each request.
 */
public interface WorkbenchRetrofitService {
    // 工人数量
    @POST("cfe/ww/team/user/count")
    Call<WorkbenchBaseResponse<Integer>> getLaborServiceCompanyCount(
            @Body BaseRequestBody body,
            @Header("joinCompanyId") String joinCompanyId,
            @Header("companyId") String companyId);

    // 供应商数量
    @POST("cfe/ww/crm/customer/supplier/count")
    Call<WorkbenchBaseResponse<Integer>> getSupplierCount(
            @Body BaseRequestBody body,
            @Header("joinCompanyId") String joinCompanyId,
            @Header("companyId") String companyId);

    /**
     * Under Retrofit's URL rules, a path with a leading slash resolves from the host root and
     * drops any path segment in the base URL, unlike the relative paths above.
     */
    @POST("/cfe-pms/cfe/laborOutputValue/getLaborStatistics")
    Call<WorkbenchBaseResponse<LabourServiceResponse>> getLaborStatistics(@Body BaseRequestBody body,
                                                                          @Header("joinCompanyId") String joinCompanyId,
                                                                          @Header("companyId") String companyId);

    // 获取我的项目汇总统计信息
    @POST("cfe-pms/cfe/overview/project/getMyProjectData")
    Call<WorkbenchBaseResponse<MyProjectData>> getMyProjectData(@Body BaseRequestBody body, @Header("joinCompanyId") String joinCompanyId, @Header("companyId") String companyId);
    // 获取我的项目人员统计信息
    @POST("cfe-pms/cfe/overview/project/getMyProjectPeopleData")
    Call<WorkbenchBaseResponse<MyProjectData>> getMyProjectPeopleData(@Body BaseRequestBody body, @Header("joinCompanyId") String joinCompanyId, @Header("companyId") String companyId);

    /**
     * Unlike the neighbouring overview calls, this one is wrapped in BaseResponse rather than
     * WorkbenchBaseResponse, so callers must read it with that type.
     */
    @POST("cfe-pms/cfe/overview/project/getBusinessManagerDashboardData")
    Call<BaseResponse<MyProjectData>> getBusinessManagerDashboardData(@Body BaseRequestBody body, @Header("joinCompanyId") String joinCompanyId, @Header("companyId") String companyId);

    /**
     * The three getTaskNumber calls share one shape: a userUri query plus the two headers, each
     * returning MyProjectData in BaseResponse.
     */
    @GET("/ucloud-pms-bs/mainTask/getTaskNumberByConstructor")
    Call<BaseResponse<MyProjectData>> getTaskNumberByConstructor(@Query("userUri") String userUri, @Header("joinCompanyId") String joinCompanyId, @Header("companyId") String companyId);

    @GET("/ucloud-pms-bs/taskGroupTeam/getTaskNumberByTeamLeader")
    Call<BaseResponse<MyProjectData>> getTaskNumberByTeamLeader(@Query("userUri") String userUri,
                                                          @Header("joinCompanyId") String joinCompanyId,
                                                          @Header("companyId") String companyId);

    @GET("/ucloud-pms-bs/taskGroupTeam/getTaskNumberByWorker")
    Call<BaseResponse<MyProjectData>> getTaskNumberByWorker(@Query("userUri") String userUri,
                                                      @Header("joinCompanyId") String joinCompanyId,
                                                      @Header("companyId") String companyId);

    /**
     * queryType is an int and is sent as its decimal text in the query string.
     */
    @GET("/ucloud-pms-bs/securityManagement/findSafetyTaskCount")
    Call<BaseResponse<MyProjectData>> findSafetyTaskCount(@Query("userUri") String userUri,
                                                          @Query("queryType") int queryType,
                                                          @Header("joinCompanyId") String joinCompanyId,
                                                          @Header("companyId") String companyId);

    /**
     * Has the same parameters as findSafetyTaskCount but a different endpoint path, so both are
     * called the same way.
     */
    @GET("/ucloud-pms-bs/qualityAssurance/findQualityOfficerTaskCount")
    Call<BaseResponse<MyProjectData>> findQualityOfficerTaskCount(@Query("userUri") String userUri,
                                                                  @Query("queryType") int queryType,
                                                                  @Header("joinCompanyId") String joinCompanyId,
                                                                  @Header("companyId") String companyId);

    /**
     * 切换端接口
     */
    @POST("/cfe/ww/user/sysVersion/switch")
    Call<WorkbenchBaseResponse<Boolean>> switchClient(@Body RequestBody requestBody,
                                                @Header("joinCompanyId") String joinCompanyId,
                                                @Header("companyId") String companyId);


    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's own path.
     */
    @POST("cfe-pms/cfe/projectRiskLine/queryLevelRisk")
    Call<WorkbenchBaseResponse<LevelRiskModel>> queryLevelRisk(@Body BaseRequestBody body, @Header("joinCompanyId") String joinCompanyId,
                                                               @Header("companyId") String companyId);
}
