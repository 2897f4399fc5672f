/*
 * Shows one image file from local storage in a zoomable view, under a title bar with a back
 * button. The path and title arrive as the "imageUrl" and "title" intent extras. The file is
 * decoded into a bitmap when the activity is created and again on each configuration change. The
 * same idle timeout as the document viewer runs around this: onPause stores the current time under
 * "onBackTime", and onResume measures the gap. Past UAApplication.cacheTime minutes, onResume
 * clears the stored preferences and sends the user to login, and onDestroy deletes the IBUCGMT
 * folder under the app cache.
 */
package com.norviza.meeting;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norviza.meeting.base.BaseActivity;
import com.norviza.meeting.utis.AppManager;
import com.norviza.meeting.utis.SPUtils;
import com.norviza.meeting.view.ZoomImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowPhotoActivity extends BaseActivity {
    private ZoomImageView imageView;
    private Bitmap bitmap;
    /**
     * Whole minutes since the last onPause, as computed in onResume.
     */
    private int minutes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.show_photo_activity);
        imageView = findViewById(R.id.ivShowPhoto);
        TextView tv = findViewById(R.id.nav_title_title_text);
        ImageButton iv = findViewById(R.id.nav_title_imagebtn_back);
        AppManager.getAppManager().addActivity(this);
        tv.setText(getIntent().getStringExtra("title"));
        bitmap = getLoacalBitmap(getIntent().getStringExtra("imageUrl"));
        imageView.setImageBitmap(bitmap);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhotoActivity.this.finish();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        imageView.dispatchConfigurationChanged(newConfig);
        // Re-inflating the layout replaces every view, so the image view, title text and back
        // listener below must all be found and set again.
        setContentView(R.layout.show_photo_activity);
        imageView = findViewById(R.id.ivShowPhoto);
        TextView tv = findViewById(R.id.nav_title_title_text);
        ImageButton iv = findViewById(R.id.nav_title_imagebtn_back);
        tv.setText(getIntent().getStringExtra("title"));
        bitmap = getLoacalBitmap(getIntent().getStringExtra("imageUrl"));
        imageView.setImageBitmap(bitmap);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhotoActivity.this.finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        String onBackTime = SPUtils.get(this, "onBackTime", "").toString();
        // An empty value means no pause has been recorded yet, so there is nothing to time.
        if (onBackTime == null || onBackTime.equals("")) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = sdf.format(new Date());
        try {
            long time = sdf.parse(onBackTime).getTime();
            long between = sdf.parse(now).getTime() - time;
            // Integer division truncates: a gap of 7 minutes 59 seconds is 479000 ms, which gives
            // 7.
            minutes = (int) (between / (60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (minutes > UAApplication.cacheTime) {
            SPUtils.clear(this);
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(ShowPhotoActivity.this, LoginActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date());
        // Stored to the second in the same pattern onResume parses, so the two patterns must stay
        // in step.
        SPUtils.put(this, "onBackTime", dateString);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteDir(UAApplication.getApplication().getCacheDir().getAbsolutePath() + "/IBUCGMT/");
    }

    public static void deleteDir(String dirPath) {
        File dir = new File(dirPath);
        deleteDirWihtFile(dir);
    }

    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Files are removed first and subfolders recursively, because File.delete fails on a
        // directory that still has entries.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file);
        }
        dir.delete();
    }

    //加载本地图片
    public static Bitmap getLoacalBitmap(String url) {
        // Try-with-resources closes the stream either way; a missing or unreadable file lands in
        // the catch and yields null, and that null is what the image view receives.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
