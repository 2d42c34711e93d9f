/*
 * Retrofit interface for a GET to the buyer data endpoint, sending method type, user name and
 * company id as query parameters and returning wrapped BuyerData.
 */
package com.teldadex.zhihui.login;

import com.teldadex.zhihui.main.model.BuyerData;
import com.teldadex.zhihui.retrofit.WorkbenchBaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BuyerService {
    @GET("/bidding-buyer/dataInterative")
    Call<WorkbenchBaseResponse<BuyerData>> getBuyerData(@Query("method") String methodType, @Query("lzUsername") String lzUsername, @Query("lzCompanyId") String companyId);
}
