/*
 * Stand-in for the TBS document reader, a renderer that cannot be had here. Its licence stays in
 * force: it accepts no licence, so the engine never loads (initEngineAsync answers 7002 with a
 * non-zero result) and openFileReader shows nothing and returns an error.
 */
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class TbsFileInterfaceImpl {
    public static final String TAG = "TbsReader";
    private static final TbsFileInterfaceImpl instance = new TbsFileInterfaceImpl();

    public static TbsFileInterfaceImpl getInstance() {
        return instance;
    }

    public static boolean isEngineLoaded() {
        return false;
    }

    /** The token that the licence server is asked to licence: this app's package. */
    public static String getLicenseToken(Context context) {
        return context.getPackageName();
    }

    public static void setLicense(String license) {
        Log.e(TAG, "licence not accepted");
    }

    public static void initEngineAsync(Context context, ITbsReaderCallback callback) {
        callback.onCallBackAction(7002, -1, "no valid licence");
    }

    public int openFileReader(Context context, Bundle params, ITbsReaderCallback callback, FrameLayout parent) {
        Log.e(TAG, "not opened, no valid licence: " + params.getString("filePath"));
        return -1;
    }

    public void closeFileReader() {
    }

    public void onSizeChanged(int width, int height) {
    }
}
