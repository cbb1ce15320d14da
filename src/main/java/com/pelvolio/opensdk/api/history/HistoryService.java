/*
 * Retrofit description of the listening-history endpoints, each answering with the common
 * BaseResult envelope as a Single; it is package-private, so only this package creates it.
 */
package com.pelvolio.opensdk.api.history;

import com.pelvolio.opensdk.api.BasePageResult;
import com.pelvolio.opensdk.api.BaseResult;
import com.pelvolio.opensdk.api.history.model.ListeningHistory;
import com.pelvolio.opensdk.api.history.model.SyncHistoryStatus;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 收听历史接口
 */
interface HistoryService {

    @GET("/v2/history/list")
    Single<BaseResult<BasePageResult<ListeningHistory>>> getHistoryList();

    /**
     * Each map entry becomes a query parameter, not a body field; Retrofit rejects a null value in
     * the map when the request is built.
     */
    @POST("/v2/history/save")
    Single<BaseResult<SyncHistoryStatus>> saveListeningHistory(@QueryMap HashMap<String, Object> options);

    @POST("/v2/history/clear")
    Single<BaseResult<SyncHistoryStatus>> clearListeningHistory();
}
