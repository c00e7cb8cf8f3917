/*
 * Adapts a stack that returns Apache responses to the BaseHttpStack contract. executeRequest hands
 * the request and extra headers to the wrapped HttpStack, then rebuilds the result as Volley's
 * HttpResponse. That response carries the status code, every header in order, and, when there is
 * an entity, its length and unread content stream. Only the connect-timeout exception is
 * translated; any other IOException or AuthFailureError from the wrapped stack passes through
 * unchanged.
 */
package com.mopub.volley.toolbox;

import com.mopub.volley.AuthFailureError;
import com.mopub.volley.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 将 HttpStack 适配为 BaseHttpStack。
 */
class AdaptedHttpStack extends BaseHttpStack {

    /**
     * Wrapped stack; every request is delegated to it and its Apache response converted.
     */
    private final HttpStack mHttpStack;

    /**
     * 创建一个包装给定 {@code HttpStack} 的适配器
     */
    AdaptedHttpStack(HttpStack stack) {
        // The adapter keeps no other state, so all connection and timeout behaviour comes from
        // this stack.
        mHttpStack = stack;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        org.apache.http.HttpResponse apacheResp;
        // Callers see a connect timeout as a SocketTimeoutException carrying only the original
        // message.
        try {
            // 发出请求并返回一个 org.apache.http.HttpResponse。
            apacheResp = mHttpStack.performRequest(request, additionalHeaders);
        } catch (ConnectTimeoutException e) {
            // 将连接超时转换为 SocketTimeoutException。
            throw new SocketTimeoutException(e.getMessage());
        }
        // Only the numeric code is kept; the reason phrase and protocol version of the status line
        // are dropped.
        int statusCode = apacheResp.getStatusLine().getStatusCode();

        // 将所有 header 从响应抽取到易于访问的格式中。
        Header[] allHeaders = apacheResp.getAllHeaders();
        // Sized to the header count; repeated header names stay as separate entries in response
        // order.
        List<com.mopub.volley.Header> headers = new ArrayList<com.mopub.volley.Header>(allHeaders.length);
        for (Header header : allHeaders) {
            headers.add(new com.mopub.volley.Header(header.getName(), header.getValue()));
        }

        // 处理无内容的响应。
        if (apacheResp.getEntity() == null) {
            // No entity means status and headers only, with no body stream.
            return new HttpResponse(statusCode, headers);
        }

        // 处理正文响应。
        long contentLength = apacheResp.getEntity().getContentLength();
        // 内容长度必须能放入 int。
        if ((int) contentLength != contentLength) {
            // Casting wraps above 2147483647, e.g. 2147483648 becomes -2147483648, so the mismatch
            // is rejected; an unknown length of -1 passes.
            throw new IOException("Response too large: " + contentLength);
        }

        // The length is read from the entity again. After the check above it fits in an int, and
        // an unknown length stays -1. The content stream is handed over unread, so the body is
        // consumed by whoever reads the returned response.
        return new HttpResponse(statusCode, headers, (int) apacheResp.getEntity().getContentLength(),
                apacheResp.getEntity().getContent());
    }
}
