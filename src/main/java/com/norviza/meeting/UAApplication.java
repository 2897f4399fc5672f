/*
 * Application subclass that publishes itself through a static getter once onCreate runs and holds
 * the server-set cacheTime. It also reads the installed version code and exits by finishing every
 * tracked activity and then killing its own process.
 */
package com.norviza.meeting;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.norviza.meeting.utis.AppManager;

public class UAApplication extends Application {
    private static UAApplication application;
    // Minutes away after which a screen sends the user back to login; the server sets it
    public static int cacheTime;

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication returns null until this line has run.
        application = this;
    }

    public static UAApplication getApplication() {
        return application;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands in for an unknown version when the package lookup fails.
            return 0;
        }
    }

    public void exit() {
        AppManager.getAppManager().finishAllActivity();
        // The process is killed right after the activities finish, so static state such as
        // cacheTime and the server URLs does not carry over into the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
