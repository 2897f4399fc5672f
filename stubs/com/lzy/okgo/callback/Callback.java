/*
 * Part of the OkGo replacement (see com.lzy.okgo.OkGo): what a request reports. convertResponse
 * runs on okhttp's thread; the other calls run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class Callback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Exception;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }
}
