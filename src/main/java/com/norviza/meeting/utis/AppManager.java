/*
 * Shared registry of the activities passed to addActivity. finishAllActivity finishes each one
 * that is not already finishing and then empties the stack. Nothing in this class removes a single
 * activity, so finished activities stay on the stack until that call.
 */
package com.norviza.meeting.utis;

import android.app.Activity;

import java.util.Stack;

public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
