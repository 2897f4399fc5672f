/*
 * Drives the main screen after login: it picks a server, shows labels in a horizontal list and the
 * selected label's files in a vertical, pull-to-refresh list, and checks the server for a newer
 * build it can download and install. Every request passes the login token from the launching
 * Intent's "token" extra and the device MAC from MacUtil. The id field ties the two lists
 * together: loading labels selects the first one, and refreshes or toNextTitle reload files for
 * whatever id holds. onPause and onResume share a saved timestamp to log the user out after
 * UAApplication.cacheTime minutes in the background, and that limit is refreshed from the server
 * by getCacheTime. Downloaded files live in the cache folder filePath, which is deleted on destroy
 * and on logout.
 */
package com.norviza.meeting;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norviza.meeting.adapter.FileAdapter;
import com.norviza.meeting.adapter.FileTitleAdapter;
import com.norviza.meeting.base.BaseActivity;
import com.norviza.meeting.bean.CacheTimeBean;
import com.norviza.meeting.bean.LabelBean;
import com.norviza.meeting.bean.LabelFileBean;
import com.norviza.meeting.bean.VerifyLicenseInfo;
import com.norviza.meeting.utis.AppManager;
import com.norviza.meeting.utis.MacUtil;
import com.norviza.meeting.utis.OnMultiClickListener;
import com.norviza.meeting.utis.PingIpUtils;
import com.norviza.meeting.utis.SPUtils;
import com.norviza.meeting.utis.ToastUtil;
import com.norviza.meeting.view.CustomDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Window in milliseconds for the second back press that exits; exitTime starts at 0, so the
     * first press always shows the hint toast.
     */
    private static final long TIME = 2000;
    /**
     * Created in initView before getLicense runs, because getLicense serializes its request body
     * with it immediately.
     */
    private Gson gson;
    private RecyclerView rcShowHor;
    private FileAdapter fileAdapter;
    private FileTitleAdapter titleAdapter;
    private SwipeRefreshLayout SRLayout;
    private ImageView ivNoContent;
    /**
     * Whole minutes spent in the background, recomputed in onResume and compared against
     * UAApplication.cacheTime.
     */
    private int minutes = 0;
    private long exitTime;
    /**
     * Cache folder handed to FileAdapter for the label files; onDestroy and logout delete it with
     * deleteDir.
     */
    private String filePath = UAApplication.getApplication().getCacheDir().getAbsolutePath() + "/IBUCGMT/";
    /**
     * Separate folder for the downloaded update, so clearing filePath never removes the APK being
     * installed.
     */
    private String apkDirPath = UAApplication.getApplication().getCacheDir().getAbsolutePath() + "/IBUCGMT1/";
    private VerifyLicenseInfo verifyLicenseInfo;
    /**
     * Label whose files are shown; set to the first label after loading and by toNextTitle, and
     * reused by pull-to-refresh.
     */
    private int id = 0;
    private TextView tvDelAll, tvProgressBar;
    /**
     * Set only when a download succeeds; onActivityResult reinstalls from it.
     */
    private File apkFile;
    private RelativeLayout rlShowLoading;
    /**
     * Download guard: 0 means idle and 1 means a download is running, so repeated taps on the
     * confirm button start only one request; success and error both reset it to 0.
     */
    private int isDown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Use the intranet server when reachable, otherwise the public one
        new Thread() {
            @Override
            public void run() {
                // The reachability check blocks, so it runs on its own thread rather than the UI
                // thread; the chosen base is stored through PingIpUtils.setIp.
                if (PingIpUtils.isIpReachable(Constants.INTRANET_IP)) {
                    PingIpUtils.setIp("http://" + Constants.INTRANET_IP);
                } else {
                    PingIpUtils.setIp(Constants.PUBLIC_SERVER);
                }
            }
        }.start();

        AppManager.getAppManager().addActivity(this);
        // createPath must run before initView, because FileAdapter is built with filePath;
        // initView must run before the visibility check below, because it is what binds
        // rlShowLoading.
        getPermission();
        createPath(filePath);
        initView();
        // The update check is skipped whenever the loading overlay is already visible.
        if (rlShowLoading.getVisibility() != View.VISIBLE) {
            getVersion();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records when the screen left the foreground, to the second, for the idle check in
        // onResume.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = simpleDateFormat.format(new Date());
        SPUtils.put(this, "onBackTime", dateString);
        Log.e("onresumeonPause", "onPause====" + dateString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty value means no pause has been recorded since the preferences were last cleared,
        // so the timeout check is skipped.
        String onBackTime = SPUtils.get(this, "onBackTime", "").toString();
        Log.e("onresume", "onresume====" + onBackTime);
        if (onBackTime != null && !onBackTime.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String now = formatter.format(new Date());
            try {
                long time = formatter.parse(onBackTime).getTime();
                // Both times are parsed from the same pattern, so seconds are the finest unit; for
                // example, paused at 10:00:00 and resumed at 10:31:30 gives 1,890,000 ms, which
                // integer division by 60000 turns into 31 minutes.
                minutes = (int) ((formatter.parse(now).getTime() - time) / 60000L);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Session expired while in background: log out
            if (minutes > UAApplication.cacheTime) {
                // Preferences are cleared and every tracked activity finished before the login
                // screen opens, so the stored license and timestamp go too.
                SPUtils.clear(MainActivity.this);
                AppManager.getAppManager().finishAllActivity();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    private void initView() {
        gson = new Gson();

        RecyclerView rcShow = findViewById(R.id.rcShow);
        rcShowHor = findViewById(R.id.rcShowHor);
        ivNoContent = findViewById(R.id.ivNoContent);
        tvDelAll = findViewById(R.id.tvDelAll);
        rlShowLoading = findViewById(R.id.rlShowLoading);
        tvProgressBar = findViewById(R.id.tvProgressBar);
        TextView tvRefAll = findViewById(R.id.tvRefAll);
        SRLayout = findViewById(R.id.SRLayout);
        // The vertical list shows the selected label's files; the horizontal list gets its layout
        // manager only once labels arrive in getByOkGo.
        rcShow.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileAdapter(this, R.layout.item_file, filePath, this);
        rcShow.setAdapter(fileAdapter);

        SRLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        SRLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        SRLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay, pull-to-refresh reloads the files of the label currently
                // held in id rather than reloading the labels.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getByOkGoContent(id);
                    }
                }, 500);
            }
        });
        // Three independent requests start on launch: the reader license, the label list (which
        // chains into the file list), and the background timeout.
        getLicense();
        getByOkGo();
        getCacheTime();
        tvRefAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button reloads labels from the start, so the selection jumps back to
                // the first label.
                getByOkGo();
                getCacheTime();
            }
        });

        tvDelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLogin();
            }
        });
    }

    /**
     * Loads the reader engine once per process: isEngineLoaded guards against a second
     * initialization, and the license is set before initEngineAsync because the engine is started
     * with it.
     */
    private void initTbs() {
        ITbsReaderCallback callback = new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {
                Log.e("UAPP", "actionType=" + actionType + "，args=" + args + "，result=" + result);
                // Only action type 7002 is inspected, with args read as an int result code where 0
                // means the engine started.
                if (7002 == actionType) {
                    boolean isSuccess = (int) args == 0;
                    if (isSuccess) {
                        Log.e("UAPP", "初始化成功");
                    } else {
                        Log.e("UAPP", "初始化失败");
                    }
                }
            }
        };
        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            TbsFileInterfaceImpl.setLicense(SPUtils.getLicese(this, "license", "").toString());
            TbsFileInterfaceImpl.initEngineAsync(this, callback);
        }
    }

    private void getLicense() {
        // The token from the reader library is sent to the server, and the server returns the
        // license string; a license is requested only when none is stored yet.
        String licenseToken = TbsFileInterfaceImpl.getLicenseToken(this);
        Map<String, String> key = new HashMap<>();
        key.put("licenseToken", licenseToken);
        if (SPUtils.getLicese(this, "license", "").toString().equals("")) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(key));
            OkGo.<String>post(Constants.getLicense + "?access_token=" + getIntent().getStringExtra("token"))
                    .tag(this)
                    .upRequestBody(body)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("response", response.message());
                            verifyLicenseInfo = gson.fromJson(response.body(), VerifyLicenseInfo.class);
                            // Code 200 means success: the license is saved under "license" and the
                            // engine started; any other code shows the server's msg instead.
                            if (verifyLicenseInfo.getCode() == 200) {
                                SPUtils.putLicese(MainActivity.this, "license", verifyLicenseInfo.getData());
                                initTbs();
                            } else {
                                ToastUtil.showToast(MainActivity.this, verifyLicenseInfo.getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            ToastUtil.showToast(MainActivity.this, "网络连接失败,请重新尝试！");
                            super.onError(response);
                        }
                    });
        } else {
            // A license is already stored from an earlier run, so the engine starts without a
            // request.
            initTbs();
        }
    }

    private void getVersion() {
        // Asks the server for the latest build; in this response success is code 1, not the 200
        // used by the other endpoints.
        OkGo.<String>get(Constants.GET_APP_VERSION_URL)
                .tag(this)
                .params("access_token", getIntent().getStringExtra("token"))
                .params("mac", MacUtil.getMac(this))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String data = jsonObject.getString("data");
                            String msg = jsonObject.getString("msg");
                            if (code == 1) {
                                JSONObject json = new JSONObject(data);
                                String remark = json.getString("remark");
                                String url = json.getString("url");
                                int version = json.getInt("version");
                                // Version 0 means no build is published; otherwise it must be
                                // greater than the installed version code, so server 12 against
                                // installed 11 opens the update dialog, while 11 against 11 does
                                // nothing.
                                if (version != 0 && version > UAApplication.getVersionCode(MainActivity.this)) {
                                    getNewApk(remark, url);
                                }
                            } else {
                                ToastUtil.showToast(MainActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed version check also shows the empty-content image, as a failed
                        // list load does.
                        ivNoContent.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(MainActivity.this, "网络连接失败,请重新尝试！");
                        super.onError(response);
                    }
                });
    }


    private void downApk(String url, String filePath, String filename, TextView tvShowSeek, SeekBar seekBar, Dialog dialog) {
        // OkGo's FileCallback writes the response to filePath/filename, here apkDirPath plus
        // "ibucgmt.apk", and reports progress on the UI thread, which allows the direct view
        // updates below.
        OkGo.<File>get(url)
                .tag(this)
                .params("mac", MacUtil.getMac(this))
                .execute(new FileCallback(filePath, filename) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        Log.i("测onFinish", "开始下载文件DDDDD");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        dismissLoadingDialog();
                        isDown = 0;
                        Log.i("测onFinish", "下载文件成功DDDDD" + response.body().length());
                        // Kept in apkFile so onActivityResult can start the install again from the
                        // same path.
                        apkFile = new File(filePath + "/" + filename);
                        installApk(MainActivity.this, response.body().getAbsolutePath());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        ToastUtil.showToast(MainActivity.this, "网络连接失败,请重新尝试！");
                        isDown = 0;
                        Log.i("测onFinish", "下载文件出错DDDDD" + response.message());
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1; scaling it by 10000 and dividing by 100
                        // truncates to a whole percent, so a fraction of 0.4567 gives v 4567.0 and
                        // percent 45 for both the label and the seek bar.
                        float v = progress.fraction * 10000;
                        int percent = (int) (v / 100);
                        tvShowSeek.setText(percent + "%");
                        seekBar.setProgress(percent);
                        Log.i("测onFinish", "文件下载的进度DDDDD" + v);
                    }
                });
    }

    /**
     * Only a non-null path ending in ".apk" is handled; anything else returns without any message.
     */
    private void installApk(Context context, String url) {
        if (url != null) {
            if (url.endsWith(".apk")) {
                // The archive must carry this app's package name and the same signatures as the
                // installed copy; on a mismatch the user sees only the generic network-failure
                // toast.
                if (!isSignedLikeThisApp(context, url)) {
                    ToastUtil.showToast(context, "网络连接失败,请重新尝试！");
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    File downloadFile = new File(url);
                    Uri fileUri = FileProvider.getUriForFile(context, "com.norviza.meeting.fileprovider", downloadFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns false when the archive cannot be parsed, has no signatures, or names another
     * package, and also when the installed package info cannot be found.
     */
    private static boolean isSignedLikeThisApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares both signature arrays element by element and in order, so the
            // sets must match exactly; an empty installed set is rejected explicitly.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10086 retries the install from apkFile, which holds a path only once a
        // download has succeeded.
        if (requestCode == 10086) {
            installApk(this, apkFile.getPath());
        }
    }

    private void getCacheTime() {
        OkGo.<String>get(Constants.GET_CACHE_TIME_URL)
                .tag(this)
                .params("mac", MacUtil.getMac(this))
                .params("access_token", getIntent().getStringExtra("token"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            // On code 200 the whole body is parsed again into CacheTimeBean, and
                            // data.minute becomes the background limit that onResume checks.
                            if (code == 200) {
                                Gson gson = new Gson();
                                CacheTimeBean cacheTimeBean = gson.fromJson(response.body(), CacheTimeBean.class);
                                UAApplication.cacheTime = cacheTimeBean.getData().getMinute();
                            } else {
                                ToastUtil.showToast(MainActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failure keeps the previous cacheTime and only shows the empty-content
                        // image.
                        ivNoContent.setVisibility(View.VISIBLE);
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onresume", "onDestroy====");
        // Removes the downloaded label files each time this activity is destroyed, so they are
        // cached only while the screen lives.
        MainActivity.deleteDir(filePath);
    }

    private void exitLogin() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示信息");
        builder.setMessage("退出登录将清空缓存的本地文件");
        // The button labelled "取消" only closes the dialog; the one labelled "确认" performs the
        // logout.
        builder.setPositiveButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Logout clears all preferences and the file cache, opens login, and
                        // finishes only this activity, unlike the timeout path in onResume, which
                        // finishes all of them.
                        SPUtils.clear(MainActivity.this);
                        MainActivity.deleteDir(filePath);
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void getNewApk(String remark, String url) {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_get_apk, null);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        final TextView nagtiveBtn = view.findViewById(R.id.negativeTextView);
        final TextView posiBtn = view.findViewById(R.id.positiveTextView);
        final TextView tvShowSeek = view.findViewById(R.id.tvShowSeek);
        final SeekBar seekBar = view.findViewById(R.id.seekBar);

        title.setText("更新提示");
        // The server's remark holds literal backslash-n pairs, which are turned into real line
        // breaks for display.
        message.setText(remark.replace("\\n", "\n"));
        posiBtn.setText("取消");
        nagtiveBtn.setText("确认");
        dialog.setContentView(view);
        // The dialog cannot be dismissed with back or an outside tap, so the user must pick one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        nagtiveBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                seekBar.setVisibility(View.VISIBLE);
                // isDown stops repeated taps from starting parallel downloads to the same file.
                if (isDown == 0) {
                    downApk(url, apkDirPath, "ibucgmt.apk", tvShowSeek, seekBar, dialog);
                    isDown = 1;
                }
            }
        });
        posiBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // cancelAll stops every pending OkGo request, not only the download, so a label or
                // file load still in flight is cancelled as well.
                OkGo.getInstance().cancelAll();
                dialog.dismiss();
            }
        });
    }

    /**
     * mkdir creates only the last path segment, which is enough here because the parent is the
     * app's cache directory; an existing folder is left as it is.
     */
    public static void createPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }


    /**
     * Shows the loading dialog, loads the labels, rebuilds the horizontal title list, selects the
     * first label and chains into getByOkGoContent for its files.
     */
    private void getByOkGo() {
        Log.e("mac", MacUtil.getMac(this));
        showLoadingDialog();
        OkGo.<String>get(Constants.GET_LABEL_URL)
                .tag(this)
                .params("mac", MacUtil.getMac(this))
                .params("ip", Constants.kServer)
                .params("access_token", getIntent().getStringExtra("token"))
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 200) {
                                Gson gson = new Gson();
                                LabelBean labelBeans = gson.fromJson(response.body(), LabelBean.class);
                                if (labelBeans.getData().size() > 0) {
                                    ivNoContent.setVisibility(View.GONE);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this);
                                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                    rcShowHor.setLayoutManager(linearLayoutManager);
                                    // A new FileTitleAdapter is created on every load and given
                                    // the label count, so a reload also resets whatever selection
                                    // the old adapter held.
                                    titleAdapter = new FileTitleAdapter(MainActivity.this, R.layout.item_file_title, MainActivity.this, labelBeans.getData().size());
                                    rcShowHor.setAdapter(titleAdapter);
                                    titleAdapter.setNewData(labelBeans.getData());
                                    // Storing the first label's id here lets pull-to-refresh
                                    // reload that same label until toNextTitle changes it.
                                    id = labelBeans.getData().get(0).getLabelId();
                                    getByOkGoContent(id);
                                } else {
                                    ivNoContent.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtil.showToast(MainActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure both lists are emptied, each only if its adapter exists, so
                        // stale labels and files do not stay on screen.
                        List<LabelBean.DataBean> list = new ArrayList<>();
                        if (titleAdapter != null) {
                            titleAdapter.setNewData(list);
                        }
                        dismissLoadingDialog();
                        ivNoContent.setVisibility(View.VISIBLE);
                        List<LabelFileBean.DataBean> dataBeans = new ArrayList<>();
                        if (fileAdapter != null) {
                            fileAdapter.setNewData(dataBeans);
                        }
                        ToastUtil.showToast(MainActivity.this, "网络连接失败,请重新尝试！");
                        super.onError(response);
                    }
                });
    }


    private void getByOkGoContent(int labelId) {
        // The refresh spinner is turned on here and turned off on every path below, including a
        // JSON parse failure.
        SRLayout.setRefreshing(true);
        OkGo.<String>get(Constants.GET_LABEL_FILE_LIST_URL)
                .tag(this)
                .params("mac", MacUtil.getMac(this))
                .params("access_token", getIntent().getStringExtra("token"))
                .params("labelId", labelId)
                .params("ip", Constants.kServer)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 200) {
                                Gson gson = new Gson();
                                LabelFileBean labelFileBeans = gson.fromJson(response.body(), LabelFileBean.class);
                                // The file list is replaced even when empty; the empty-content
                                // image then shows instead.
                                fileAdapter.setNewData(labelFileBeans.getData());
                                if (labelFileBeans.getData().size() == 0) {
                                    ivNoContent.setVisibility(View.VISIBLE);
                                } else {
                                    ivNoContent.setVisibility(View.GONE);
                                }

                                SRLayout.setRefreshing(false);
                            } else {
                                ToastUtil.showToast(MainActivity.this, msg);
                                ivNoContent.setVisibility(View.VISIBLE);
                                SRLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SRLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        SRLayout.setRefreshing(false);
                        dismissLoadingDialog();
                        List<LabelFileBean.DataBean> dataBeans = new ArrayList<>();
                        // Clears the file list and shows the empty-content image, so files from
                        // another label are not left showing.
                        fileAdapter.setNewData(dataBeans);
                        ivNoContent.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(MainActivity.this, "网络连接失败,请重新尝试！");
                        super.onError(response);
                    }
                });
    }

    /**
     * Public entry point for switching labels; storing id first makes a later pull-to-refresh
     * reload this label.
     */
    public void toNextTitle(int id) {
        this.id = id;
        getByOkGoContent(id);
    }


    /**
     * Deletes the files directly inside path, hands each subfolder to deleteDirWihtFile, then
     * removes the folder itself; if the path is missing or is not a folder, nothing happens.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            File[] childrens = dir.listFiles();
            for (File childFile : childrens) {
                if (childFile.isFile()) {
                    childFile.delete();
                }

                else if (childFile.isDirectory()) {
                    MainActivity.deleteDirWihtFile(childFile);
                }

            }
            dir.delete();
        }

    }

    /**
     * Each missing permission is requested in its own call, all with request code 0, and this
     * class does not override onRequestPermissionsResult.
     */
    private void getPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 0);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, 0);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Press back twice within TIME to exit
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (System.currentTimeMillis() - exitTime > TIME) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        // Keys other than back are reported as not handled, and super.onKeyDown is not called for
        // them.
        return false;
    }
}
