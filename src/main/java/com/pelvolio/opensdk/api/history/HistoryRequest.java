/*
 * Wraps the listening-history endpoints of HistoryService for callers that use HttpCallback. Each
 * public method makes one service call and hands it to the inherited doHttpDeal. It also passes a
 * mapper lambda that reduces the BaseResult to the callback's value: a plain list for the history
 * query, and a Boolean for the save and clear calls. The only state is the service proxy, obtained
 * once in the constructor.
 */
package com.pelvolio.opensdk.api.history;

import com.pelvolio.opensdk.api.BasePageResult;
import com.pelvolio.opensdk.api.BaseRequest;
import com.pelvolio.opensdk.api.BaseResult;
import com.pelvolio.opensdk.api.history.model.ListeningHistory;
import com.pelvolio.opensdk.api.history.model.SyncHistoryStatus;
import com.pelvolio.opensdk.http.core.HttpCallback;

import java.util.HashMap;
import java.util.List;

public class HistoryRequest extends BaseRequest {

    private final HistoryService mHistoryService;
    private final static int STATUS_FAIL = 0;
    /**
     * This is the only status value in SyncHistoryStatus that counts as success; any other value,
     * STATUS_FAIL included, maps to false.
     */
    private final static int STATUS_SUCCESS = 1;

    public HistoryRequest() {
        mHistoryService = obtainRetrofitService(HistoryService.class);
    }

    /**
     * 获取收听历史列表
     *
     * @param callback 回调
     */
    public void getHistoryList(final HttpCallback<List<ListeningHistory>> callback) {
        doHttpDeal(mHistoryService.getHistoryList(),
                baseResult -> {
                    BasePageResult<ListeningHistory> listeningHistory = baseResult.getResult();
                    // Unwraps the page wrapper so callers get only the data list; a missing result
                    // yields null rather than an empty list.
                    return listeningHistory != null ? listeningHistory.getDataList() : null;
                },
                callback);
    }


    /**
     * 保存同步收听记录
     * <p>
     * radioId:收听历史电台ID
     * audioId:收听历史音频ID
     * playedTime:播放的时长
     * duration:音源的总时长
     * timestamp:播放的时间戳
     *
     * @param callback 回调
     */
    public void saveListeningHistory(String type,
                                     long radioId,
                                     long audioId,
                                     long playedTime,
                                     long duration,
                                     long timestamp,
                                     final HttpCallback<Boolean> callback) {
        // The six arguments go into one Object-valued map, so the long values are boxed as Long
        // entries; the map keys, such as timeStamp, are what is passed on, not the Java parameter
        // names.
        HashMap<String, Object> options = new HashMap<>();
        options.put("type", type);
        options.put("radioId", radioId);
        options.put("audioId", audioId);
        options.put("playedTime", playedTime);
        options.put("duration", duration);
        options.put("timeStamp", timestamp);
        doHttpDeal(mHistoryService.saveListeningHistory(options),
                baseResult -> {
                    SyncHistoryStatus status = baseResult.getResult();
                    // Gives true only when a status object came back and its status equals
                    // STATUS_SUCCESS; a null result and a fail status both give false.
                    return status != null && STATUS_SUCCESS == status.getStatus();
                },
                callback);
    }

    /**
     * 删除同步收听记录
     *
     * @param callback 回调
     */
    public void clearLinsteningHistory(final HttpCallback<Boolean> callback) {
        doHttpDeal(mHistoryService.clearListeningHistory(),
                baseResult -> {
                    SyncHistoryStatus status = baseResult.getResult();
                    // Uses the same success test as saveListeningHistory, so a missing result also
                    // reads as a failed clear.
                    return status != null && STATUS_SUCCESS == status.getStatus();
                },
                callback);
    }
}
