/*
 * Fetches A/B-test configurations for a batch of server ids. It posts the ids with a basic
 * parameter block as an encrypted body, decrypts the reply and passes it to the SelectionListener.
 * requestConfigs skips ids already pending, claims the rest in requestedIds and enqueues an
 * asynchronous OkHttp call traced through FirebasePerfOkHttpClient. Both callbacks run on OkHttp's
 * threads and first release the ids their call claimed; failures re-issue the request, with
 * retryCount shared by all calls. StatusInterceptor sees every response and reports statuses
 * outside 200–399 along with the joined AbConfig.serverIds.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.snail.utilsdk.HttpUtils;
import com.snail.utilsdk.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequester {

    /**
     * Shared by all requests and compared with 3 in onFailure: a lone failing request is sent at
     * most four times (the first try plus three retries) before the listener hears of it.
     */
    private int retryCount; //断网重连次数
    /**
     * Built once in the constructor and reused for every call, so the interceptor and 30-second
     * timeouts apply to all of them.
     */
    private OkHttpClient httpClient;
    /**
     * May be null; then responses are neither read nor delivered, but claimed ids are still
     * released.
     */
    private SelectionListener callback;
    /**
     * Read once at construction and used in each request's basic block.
     */
    private int channelId;
    private Context context;
    private CommonParams commonParams;
    /**
     * Ids are stored as strings and mark the requests in flight. An id already in flight is
     * skipped, and so is a repeat within the same array. The callbacks release ids on OkHttp's
     * threads, so the list is synchronized and requests are started one at a time.
     */
    private List requestedIds = Collections.synchronizedList(new ArrayList());
    /**
     * Only retries pick their URL by this flag; the first attempt always uses the caller's url.
     */
    private boolean testMode;//测试环境

    public ConfigRequester(Context context, SelectionListener callback) {
        this.channelId = com.snail.utilsdk.AppUtils.getChannelId(context);
        this.context = context;
        this.callback = callback;
        commonParams = com.st.basesdk.BaseSdk.getInstance().getCommonParams();

        // Added as an application interceptor, so it sees the final response of each call once.
        httpClient = new OkHttpClient.Builder().addInterceptor(new StatusInterceptor()).
                connectTimeout(30, TimeUnit.SECONDS).
                writeTimeout(30, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS).build();
    }

    public void setTestMode(boolean open) {
        this.testMode = open;
    }

    /**
     * Synchronized so that checking and claiming ids happens as one step among callers, including
     * retries issued from callbacks. Example: ids {1, 2, 2} with 1 pending sends only [2] once.
     * The ids array and isLocal are handed back unchanged to the listener.
     */
    public synchronized void requestConfigs(int[] ids, String url,boolean isLocal) {
        // Keeps the Integers this call claimed, so the callbacks release exactly these and not ids
        // claimed by other calls.
        ArrayList addIds = new ArrayList();
        Request.Builder builder = new Request.Builder();
        builder.url(url).addHeader("content-type", "application/x-www-form-urlencoded");
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray idsArray = new JSONArray();
            for (int id : ids) {
                // The lookup must use the string form; an Integer would never match the stored
                // strings.
                if (requestedIds.contains("" + id)) {
                    if (LogUtils.isDebug()) {
                        LogUtils.log("ABTest", "业务id：" + id + "--正在请求");
                    }
                } else {
                    requestedIds.add("" + id);
                    addIds.add(id);
                    idsArray.put(id);
                }
            }
            // When every id is already pending, nothing is sent and no callback fires.
            if (idsArray.length() == 0) {
                return;
            }
            jsonObject.put("server_ids", idsArray);
            jsonObject.put("basic", HttpUtils.buildBasic(context, this.channelId,
                    commonParams.getProductId(), commonParams.getChannel(),
                    commonParams.getCid(), commonParams.getBuyChannel(),
                    commonParams.getUserFrom()));
            String json = jsonObject.toString();
            if (LogUtils.isDebug()) {
                LogUtils.log("ABTest", "请求参数=", json);
                LogUtils.log("ABTest", "url=", url);
            }
            try {
                json = CryptoUtils.encrypt(json, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Headers are derived from the encrypted body string, so they must be built after
            // encryption.
            Headers headers = HttpUtils.buildHeaders(json, true);
            if (LogUtils.isDebug()) {
                LogUtils.log("ABTest", "headers=", headers.toString());
                LogUtils.log("ABTest", "加密后=请求参数=", json);
            }
            RequestBody body = HttpUtils.buildBody(json);
            FirebasePerfOkHttpClient.enqueue(httpClient.newCall(builder.headers(headers).post(body).build()), new Callback() {
                // Releasing first is required: the retry below calls requestConfigs with the same
                // ids, which would otherwise all be seen as pending and make it return without
                // sending.
                public void onFailure(Call call, IOException e) {
                    Iterator iterator = addIds.iterator();
                    while (iterator.hasNext()) {
                        int id = (Integer)iterator.next();
                        requestedIds.remove("" + id);
                    }

                    // Retries resend the full original ids array, not just addIds, so ids skipped
                    // earlier as pending are included if they are free by then.
                    if (retryCount < 3) {
                        ++retryCount;
                        if (e instanceof SSLException) {
                            requestConfigs(ids,testMode?"https://api.example/ad/management/get_configures_list_test/v3":"https://api.example/ad/management/get_configures_list/v3",isLocal);
                            if (LogUtils.isDebug()) {
                                LogUtils.log("ABTest", "SSLException=", e.getClass().getName());
                            }

                            return;
                        }

                        if (e.toString().contains("UnknownHostException")) {
                            // Outside test mode this retry targets an IP-literal host, so it needs
                            // no name lookup.
                            requestConfigs(ids,testMode?"https://api.example/ad/management/get_configures_list_test/v3":"https://203.0.113.10/ad/management/get_configures_list/v3",isLocal);
                            if (LogUtils.isDebug()) {
                                LogUtils.log("ABTest", "UnknownHostException=", e.getClass().getName());
                            }

                            return;
                        }

                        if (LogUtils.isDebug()) {
                            LogUtils.log("ABTest", "not===UnknownHostException=", e.getClass().getName());
                        }
                        requestConfigs(ids,testMode?"https://api.example/ad/management/get_configures_list_test/v3":"https://api.example/ad/management/get_configures_list/v3",isLocal);

                    } else {
                        // Resetting before reporting lets the next request start with a full retry
                        // budget; the listener gets the exception class name and the code "1".
                        retryCount = 0;
                        if (callback != null) {
                            callback.onSelectedWithReason(e.getClass().getName(), ids,isLocal,"1");
                        }

                    }
                }

                // OkHttp calls onResponse for any HTTP reply, including error statuses, so a 500
                // also resets retryCount and is delivered as a result.
                public void onResponse(Call call, Response response) throws IOException {
                    retryCount = 0;
                    Iterator iterator = addIds.iterator();
                    while (iterator.hasNext()) {
                        int id = (Integer)iterator.next();
                        requestedIds.remove("" + id);
                    }

                    if (callback != null) {
                        String result = response.body().string();
                        // Strips every double quote, so a body sent as a JSON string literal
                        // reaches decryption as its bare contents.
                        result = result.replace("\"","");
                        if (LogUtils.isDebug()) {
                            LogUtils.log("ABTest", "解密前onResponse=", result);
                        }

                        try {
                            // If decryption throws, the listener receives the quote-stripped text
                            // as it arrived.
                            result = CryptoUtils.decrypt(result, "UTF-8");
                            LogUtils.log("ABTest", "解密后-onResponse=", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        callback.onSelected(result, ids,isLocal);
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    class StatusInterceptor implements Interceptor {
        StatusInterceptor() {
        }

        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            if (response != null) {
                int statusCode = response.code();
                // Example: 404 or 500 is reported, 302 is not; 1xx codes are reported too.
                if (statusCode < 200 || statusCode >= 400) {
                    StringBuilder sb = new StringBuilder();
                    String[] serverIds;
                    int length;
                    int i;
                    String id;
                    // Joins the ids with commas, e.g. {"a","b"} becomes "a,b"; the index check
                    // prevents a trailing comma. A null array reports an empty string.
                    if (AbConfig.serverIds != null) {
                        serverIds = AbConfig.serverIds;
                        length = serverIds.length;
                        for (i = 0; i < length; ++i) {
                            id = serverIds[i];
                            sb.append(id);
                            if (i != length - 1) {
                                sb.append(",");
                            }
                        }
                    }

                    ErrorReporter.report("", sb.toString(), statusCode + "");
                }
            }

            // The response is returned unchanged, so error responses still reach onResponse.
            return response;
        }
    }
}
