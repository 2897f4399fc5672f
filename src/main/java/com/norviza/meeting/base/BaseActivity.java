/*
 * Base activity that adds a loading dialog and an inactivity watchdog. startTimer starts a Timer
 * task that checks once per second whether more than three minutes have passed since the last
 * touch. Every touch dispatched to the activity resets that timestamp. When the limit passes, the
 * task stops its timer, clears preferences through SPUtils, recursively deletes the app cache
 * directory and asks the application to exit. stopTimer uses the timer that startTimer creates, so
 * startTimer must have run first.
 */
package com.norviza.meeting.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.norviza.meeting.R;
import com.norviza.meeting.UAApplication;
import com.norviza.meeting.utis.SPUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends AppCompatActivity{
    /**
     * Cache directory path, read when the activity object is constructed; the inactivity task
     * deletes this whole tree.
     */
    private String filePath = UAApplication.getApplication().getCacheDir().getAbsolutePath();


    /**
     * Holds only the most recently created dialog, so dismissLoadingDialog closes that one and no
     * earlier one.
     */
    private AlertDialog alertDialog;
    public void showLoadingDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        // An empty ColorDrawable replaces the default window background, so only the loading
        // layout is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back and search still close the dialog despite setCancelable(false); returning
                // true consumes those keys, and other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK){
                    alertDialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        // The layout is set after show(), so it replaces the content the dialog built while being
        // shown.
        alertDialog.setContentView(R.layout.loading_alert);
        alertDialog.setCanceledOnTouchOutside(false);
    }


    public void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    SharedPreferences sprfMain;
    SharedPreferences.Editor editorMain ;

    private class MyTimerTask extends TimerTask{

        @Override
        public void run() {
            // No touch for three minutes: clear stored data and cache, then exit
            if (System.currentTimeMillis()-mLastActionTime>3*60*1000){
                // Cancelling first stops later ticks from repeating the cleanup and exit.
                stopTimer();
                SPUtils.clear(getApplicationContext());
                deleteDir(filePath);
                UAApplication.getApplication().exit();
            }
        }
    }



    private Timer mTimer;
    private MyTimerTask mTimerTask;
    private long mLastActionTime;
    public void startTimer() {
        mTimer = new Timer();
        mTimerTask = new MyTimerTask();
        // Resetting the clock here gives a fresh three-minute window instead of measuring from an
        // older touch or from zero.
        mLastActionTime = System.currentTimeMillis();
        // Delay 0 and period 1000 ms: the first check runs at once, then every second on the
        // Timer's own thread, so the exit falls about 180 to 181 seconds after the last touch.
        mTimer.schedule(mTimerTask,0,1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch, whichever view consumes it, refreshes the idle clock before normal dispatch.
        mLastActionTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    public void stopTimer(){
        mTimer.cancel();
    }


    public static void deleteDir(String path) {
        File dir = new File(path);
        deleteDirWihtFile(dir);
    }

    /**
     * Deletes depth first: plain files, then subdirectories recursively, then the emptied
     * directory itself. A null, missing or non-directory argument does nothing.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirWihtFile(file);
            }
        }
        dir.delete();
    }

}
