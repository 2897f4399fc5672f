/*
 * Opens a local document inside the TBS file reader, which is embedded in a frame layout under a
 * custom title bar. onCreate takes the path and title from the "localFilePath" and "shownTitle"
 * extras and derives the file type from the path's extension. openFile then waits for the frame to
 * be laid out before handing the reader the path, type, a temp folder and the frame height. The
 * reader reports back through a callback that can close the activity. onPause and onResume run the
 * same "onBackTime" idle timeout as the photo screen, and onDestroy deletes the IBUCGMT cache
 * folder, removes the reader's views and closes the reader.
 */
package com.norviza.meeting.TBSUtils;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.norviza.meeting.LoginActivity;
import com.norviza.meeting.R;
import com.norviza.meeting.UAApplication;
import com.norviza.meeting.utis.AppManager;
import com.norviza.meeting.utis.FastClickUtil;
import com.norviza.meeting.utis.SPUtils;
import com.google.gson.Gson;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;
import com.tencent.tbs.reader.TbsReaderView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UATBSFileViewActivity extends FragmentActivity implements View.OnClickListener {
    private TbsReaderView readerView;

    private TextView naviTitleTV;

    private String localFilePath = "";
    private String shownTitle = "";
    private String shareUrl = "";
    private String isShare = "";
    private Gson gson;

    private FrameLayout mainFL;
    private TextView nav_title_btn_right;

    /**
     * Set at the end of onDestroy so the cleanup there runs at most once.
     */
    private boolean isDestroyed = false;

    private int minutes;


    private void getAllWidgets() {

        findViewById(R.id.nav_title_imagebtn_back).setOnClickListener(this);
        naviTitleTV = findViewById(R.id.nav_title_title_text);

        mainFL = findViewById(R.id.ua_tbs_fileview_main_fl);
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickUtil judges to be a rapid repeat are dropped before reaching the
        // switch.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.nav_title_imagebtn_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView; the custom title
        // layout is then attached with setFeatureInt after it.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.ua_activity_tbsutils_fileview);

        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.nav_title_common);
        AppManager.getAppManager().addActivity(this);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras both fields keep their empty defaults, so the title is blank and the file
        // type resolves to an empty string.
        if (bundle != null) {
            localFilePath = bundle.getString("localFilePath");
            shownTitle = bundle.getString("shownTitle");
        }
        gson = new Gson();

        getAllWidgets();

        naviTitleTV.setText(shownTitle);
        openFile(localFilePath, getFileType(localFilePath));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String onBackTime = SPUtils.get(this, "onBackTime", "").toString();
        if (onBackTime == null || onBackTime.equals("")) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = sdf.format(new Date());
        try {
            long time = sdf.parse(onBackTime).getTime();
            long between = sdf.parse(now).getTime() - time;
            // For example, a pause recorded 31 minutes and 10 seconds earlier gives 1870000 ms and
            // so 31 minutes, which is then compared with UAApplication.cacheTime.
            minutes = (int) (between / (60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (minutes > UAApplication.cacheTime) {
            SPUtils.clear(this);
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(UATBSFileViewActivity.this, LoginActivity.class));
        }
    }

    @Override
    protected void onPause() {
        // Written with the same pattern onResume parses; the key is shared with ShowPhotoActivity,
        // so whichever screen paused last sets the timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = format.format(new Date());
        SPUtils.put(this, "onBackTime", dateString);
        super.onPause();
    }

    public static void deleteDir(String dirPath) {
        File dir = new File(dirPath);
        deleteDirWihtFile(dir);
    }

    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        // Entries are cleared depth-first, since the final dir.delete only succeeds on an empty
        // directory.
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWihtFile(file);
        }
        dir.delete();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void openFile(String filePath, String fileType) {
        final Bundle params = new Bundle();
        params.putString("filePath", filePath);
        params.putString("fileExt", fileType);
        // The reader gets the external "temp" folder from getExternalFilesDir as its scratch
        // location.
        params.putString("tempPath", this.getExternalFilesDir("temp").getAbsolutePath());

        final ITbsReaderCallback callback = new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {

                Log.i(UATBSFileViewActivity.class.getSimpleName(),
                        "actionType=" + actionType + "，args=" + args + "，result=" + result);

                // typeId 1 closes the viewer
                if (args instanceof Bundle) {
                    int id = ((Bundle) args).getInt("typeId");
                    if (1 == id) {
                        UATBSFileViewActivity.this.finish();
                    }
                }

            }
        };

        // Posting defers the open until mainFL has been laid out, so getHeight returns its
        // measured height rather than zero.
        this.mainFL.post(new Runnable() {
            @Override
            public void run() {
                int contentViewHeight = UATBSFileViewActivity.this.mainFL.getHeight();
                params.putInt("set_content_view_height", contentViewHeight);
                TbsFileInterfaceImpl.getInstance().openFileReader(UATBSFileViewActivity.this, params, callback, mainFL);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isDestroyed) {
            return;
        }
        // Cleanup order: the cache folder first, then the reader's views inside mainFL, then the
        // reader itself.
        deleteDir(UAApplication.getApplication().getCacheDir().getAbsolutePath() + "/IBUCGMT/");
        mainFL.removeAllViews();
        TbsFileInterfaceImpl.getInstance().closeFileReader();
        isDestroyed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The height passed on is the screen height minus the frame's current height; with a
        // 1920-pixel screen and a 1700-pixel frame, the reader receives 220.
        int contentViewHeight = dm.heightPixels - this.mainFL.getHeight();
        TbsFileInterfaceImpl.getInstance().onSizeChanged(width, contentViewHeight);
    }

    private String getFileType(String fileName) {
        String fileType = "";

        if (TextUtils.isEmpty(fileName)) {

            return fileType;
        }

        // Only the text after the last dot counts: "12_report.final.pdf" gives "pdf", and a name
        // without a dot gives an empty type.
        int dot = fileName.lastIndexOf('.');

        if (dot > -1) {

            fileType = fileName.substring(dot + 1);
        }

        return fileType;
    }
}
