/*
 * Declares the Retrofit calls against the com base URL set up in APIManager, covering branch data,
 * news, banners, promotions, parking, store search and club benefits. Each method returns an
 * unexecuted Call that the caller must execute or enqueue, and each JSON reply is mapped by Gson
 * into a ResponseWrapper of the declared type.
 */
package com.zenlafen.sogo.repository.api;

import com.zenlafen.sogo.model.ActionInfo;
import com.zenlafen.sogo.model.BannerInfo;
import com.zenlafen.sogo.model.BenefitsInfo;
import com.zenlafen.sogo.model.ClubPromoteBean;
import com.zenlafen.sogo.model.FBPostInfo;
import com.zenlafen.sogo.model.HomeComInfo;
import com.zenlafen.sogo.model.ParkingInfo;
import com.zenlafen.sogo.model.PromoteInfo;
import com.zenlafen.sogo.model.ServiceLink;
import com.zenlafen.sogo.model.SimpleBranchInfo;
import com.zenlafen.sogo.model.StoreSearchResult;
import com.zenlafen.sogo.model.api.ResponseWrapper;
import com.zenlafen.sogo.model.api.request.ClubPromoteRequest;
import com.zenlafen.sogo.model.api.request.CommonBranchRequest;
import com.zenlafen.sogo.model.api.request.IaServiceRequest;
import com.zenlafen.sogo.model.api.request.NewsInfoRequest;
import com.zenlafen.sogo.model.api.request.StoreSearchRequest;
import com.zenlafen.sogo.model.api.response.NewsCategories;
import com.zenlafen.sogo.model.api.response.NewsInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface COMService {

    /**
     * The only GET here, so it is the one call in this interface whose response OkHttp's cache can
     * store and replay, depending on the server's cache headers.
     */
    @GET("branchDataList")
    Call<ResponseWrapper<List<SimpleBranchInfo>>> getBranchList();

    /**
     * Seven of the thirteen methods here post the same CommonBranchRequest, serialized by Gson, as
     * the JSON body.
     */
    @POST("comNewsCategoriesInfo")
    Call<ResponseWrapper<List<NewsCategories>>> getNewsCategories(
            @Body CommonBranchRequest request
    );

    @POST("comNewsInfo")
    Call<ResponseWrapper<List<NewsInfo>>> getNewsInfo(
            @Body NewsInfoRequest request
    );

    @POST("comActionInfo")
    Call<ResponseWrapper<List<ActionInfo>>> getBranchActionList(
            @Body CommonBranchRequest request
    );

    @POST("comBannerInfo")
    Call<ResponseWrapper<List<BannerInfo>>> getBranchBannerList(
            @Body CommonBranchRequest request
    );

    @POST("comPromoteInfo")
    Call<ResponseWrapper<PromoteInfo>> getBranchPromoteInfo(
            @Body CommonBranchRequest request);

    @POST("homeComInfo")
    Call<ResponseWrapper<HomeComInfo>> getHomeComInfo(
            @Body CommonBranchRequest request
    );

    @POST("comParkingCountInfo")
    Call<ResponseWrapper<ParkingInfo>> getBranchParkingInfo(
            @Body CommonBranchRequest request
    );

    @POST("comFBInfo")
    Call<ResponseWrapper<FBPostInfo>> getBranchFBPost(
            @Body CommonBranchRequest request
    );

    /**
     * comSearchInfo is not in TimeoutInterceptor's list, so a search keeps the 5-second connect
     * and read timeouts.
     */
    @POST("comSearchInfo")
    Call<ResponseWrapper<StoreSearchResult>> searchStore(
            @Body StoreSearchRequest request
    );

    @POST("findIaService")
    Call<ResponseWrapper<ServiceLink>> retrieveIaServiceURL(
            @Body IaServiceRequest request);

    @POST("clubRule")
    Call<ResponseWrapper<List<BenefitsInfo>>> getMemberBenefits();

    @POST("clubPromote")
    Call<ResponseWrapper<ClubPromoteBean>> getClubPromotes(
            @Body ClubPromoteRequest request
    );
}
