/*
 * Part of the OkGo replacement (see com.lzy.okgo.OkGo): builds the call (params go in the query)
 * and runs it on okhttp's threads. An answer other than 2xx, a failed call or a failed conversion
 * ends in onError; every outcome ends in onFinish.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    private final HttpUrl.Builder urlBuilder;
    private Object tag;
    protected RequestBody requestBody;

    public Request(String url) {
        urlBuilder = HttpUrl.get(url).newBuilder();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        urlBuilder.addQueryParameter(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    public void execute(final Callback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build()).tag(tag);
        if (requestBody != null) {
            builder.post(requestBody);
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(false, null, e.toString());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(false, null, response.code() + " " + response.message());
                    } else {
                        deliver(true, callback.convertResponse(response), response.message());
                    }
                } catch (Exception e) {
                    deliver(false, null, e.toString());
                } finally {
                    response.close();
                }
            }

            private void deliver(final boolean success, T body, String message) {
                final Response<T> result = new Response<>(body, message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
