package com.norviza.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norviza.meeting.TBSUtils.UATBSFileViewActivity;
import com.norviza.meeting.base.BaseActivity;
import com.norviza.meeting.utis.SPUtils;
import com.norviza.meeting.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final File cache = UAApplication.getApplication().getCacheDir();

    @Before
    public void setUp() {
        TestServer.start();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ActivityController<MainActivity> mainWithoutLogin() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("token", "none")).setup();
    }

    @Test
    public void logoutAsksThenClearsEverythingAndOpensLogin() throws Exception {
        MainActivity main = TestServer.openMain().get();
        main.findViewById(R.id.tvDelAll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog && dialog.isShowing());
        assertEquals("提示信息", text(dialog, R.id.title));
        assertEquals("退出登录将清空缓存的本地文件", text(dialog, R.id.message));
        dialog.findViewById(R.id.positiveTextView).performClick();
        assertFalse(dialog.isShowing() || main.isFinishing());

        SPUtils.put(main, "onBackTime", "kept until logout");
        Files.write(new File(cache, "IBUCGMT/1_a.pdf").toPath(), "x".getBytes());
        main.findViewById(R.id.tvDelAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeTextView).performClick();
        assertEquals("", SPUtils.get(main, "onBackTime", ""));
        assertFalse(new File(cache, "IBUCGMT").exists());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void returnAfterCacheMinutesLogsOutOfEachScreen() {
        UAApplication.cacheTime = 30;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Intent document = new Intent().putExtra("localFilePath", "a.pdf").putExtra("imageUrl", "a.png");
        Class<?>[] screens = {MainActivity.class, ShowPhotoActivity.class, UATBSFileViewActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) screen, new Intent(document).putExtra("token", "none")).setup();
            Activity activity = controller.get();
            controller.pause();
            SPUtils.put(activity, "onBackTime", format.format(new Date(System.currentTimeMillis() - 29 * 60000L)));
            controller.resume();
            assertFalse(activity.isFinishing());

            controller.pause();
            SPUtils.put(activity, "onBackTime", format.format(new Date(System.currentTimeMillis() - 32 * 60000L)));
            SPUtils.put(activity, "other", "cleared");
            controller.resume();
            assertTrue(activity.isFinishing());
            assertEquals("", SPUtils.get(activity, "other", ""));
            Intent started;
            do {
                started = shadowOf(activity).getNextStartedActivity();
            } while (started.getComponent() == null);
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = mainWithoutLogin().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    private static void setLastActionTime(BaseActivity activity, long time) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("mLastActionTime");
        field.setAccessible(true);
        field.setLong(activity, time);
    }

    @Test
    public void idleTimerClearsAndExitsUnlessTouched() throws Exception {
        MainActivity main = mainWithoutLogin().get();
        main.startTimer();
        Thread.sleep(200);
        setLastActionTime(main, System.currentTimeMillis() - 4 * 60000L);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1500);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()) || main.isFinishing());
        main.stopTimer();

        SPUtils.put(main, "onBackTime", "x");
        Files.write(new File(cache, "left.txt").toPath(), "x".getBytes());
        main.startTimer();
        Thread.sleep(200);
        setLastActionTime(main, System.currentTimeMillis() - 4 * 60000L);
        TestServer.waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
        assertEquals("", SPUtils.get(main, "onBackTime", ""));
        assertFalse(new File(cache, "left.txt").exists());
    }

    @Test
    public void updateOfferDownloadsAndInstallsOnlyASignedApk() throws Exception {
        File apk = new File(TestServer.DATA, "update/2.apk");
        File remark = new File(TestServer.DATA, "update/2.txt");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[20000]);
        Files.write(remark.toPath(), "新版本\\n修复问题".getBytes("UTF-8"));
        try {
            MainActivity main = TestServer.openMain().get();
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.seekBar) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("新版本\n修复问题", text(dialog, R.id.message));
            dialog.findViewById(R.id.negativeTextView).performClick();
            TestServer.waitFor(() -> ShadowToast.showedToast("网络连接失败,请重新尝试！"));
            assertEquals("100%", text(dialog, R.id.tvShowSeek));
            assertEquals(100, ((SeekBar) dialog.findViewById(R.id.seekBar)).getProgress());
            assertEquals(20000, new File(cache, "IBUCGMT1/ibucgmt.apk").length());
            assertNull(shadowOf(main).getNextStartedActivity());

            main = TestServer.openMain().get();
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.seekBar) != null);
            dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.positiveTextView).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            apk.delete();
            remark.delete();
        }
        Files.write(new File(TestServer.DATA, "update/1.apk").toPath(), new byte[1]);
        try {
            UAApplication.cacheTime = 0;
            TestServer.openMain();
            TestServer.waitFor(() -> UAApplication.cacheTime == 30);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.seekBar));
        } finally {
            new File(TestServer.DATA, "update/1.apk").delete();
        }
    }

    @Test
    public void documentLicenceIsRefusedAndTheEngineNeverLoads() {
        MainActivity main = TestServer.openMain().get();
        TestServer.waitFor(() -> ShadowToast.showedToast("文档授权验证失败"));
        assertEquals("", SPUtils.getLicese(main, "license", ""));
        assertTrue(ShadowLog.getLogsForTag("TbsReader").isEmpty());

        SPUtils.putLicese(main, "license", "stored");
        SPUtils.clear(main);
        mainWithoutLogin();
        assertTrue(ShadowLog.getLogsForTag("UAPP").stream().anyMatch(log -> log.msg.equals("初始化失败")));
    }
}
