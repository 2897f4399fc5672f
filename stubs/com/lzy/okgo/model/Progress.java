/* Part of the OkGo replacement (see com.lzy.okgo.OkGo): how far a download is, 0 to 1. */
package com.lzy.okgo.model;

public class Progress {
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
