/*
 * Declares one callback that passes a string result to whoever implements it.
 */
package com.norviza.meeting.TBSUtils;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String result);

}
