/*
 * Robolectric tests of MainActivity against the test server. They cover the label tabs and file
 * rows it loads, checked-tab colours, error and empty states, both refresh paths, the photo viewer
 * with pinch zoom and rotation, and the document reader without a licence. They also cover
 * download failure, the folder popup and FileAdapter's file-name helpers. Before each test, setUp
 * starts the server, opens MainActivity and takes its tab list and file list.
 */
package com.norviza.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norviza.meeting.TBSUtils.UATBSFileViewActivity;
import com.norviza.meeting.adapter.FileAdapter;
import com.norviza.meeting.view.ZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    /**
     * Horizontal tab list, with one child per label from the server.
     */
    private RecyclerView tabs;
    /**
     * File rows for the currently checked label.
     */
    private RecyclerView rows;

    @Before
    public void setUp() {
        TestServer.start();
        main = TestServer.openMain().get();
        tabs = TestServer.list(main, R.id.rcShowHor);
        rows = TestServer.list(main, R.id.rcShow);
    }

    /**
     * Text of a TextView found by id inside a row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Expects the row background to be a ColorDrawable, which is how checked and unchecked tabs
     * are told apart.
     */
    private static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Activities start only after an asynchronous download, so this waits until one is queued,
     * then takes and removes it.
     */
    private Intent nextStarted() {
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loadShowsTabsAndFirstLabelFiles() {
        // The first tab starts checked, so only it has the checked colour, and its two files fill
        // the rows.
        TestServer.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("会议资料", text(tabs.getChildAt(0), R.id.tvName));
        assertEquals(Color.parseColor("#ff4001"), colour(tabs.getChildAt(0)));
        assertEquals(Color.parseColor("#1ca088"), colour(tabs.getChildAt(1)));
        assertEquals(2, rows.getChildCount());
        assertEquals("纪要", text(rows.getChildAt(0), R.id.tvName));
        // Creation time must read as a four-digit year, then two digits each for month, day, hour,
        // minute and second.
        assertTrue(text(rows.getChildAt(0), R.id.tvTime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("议程", text(rows.getChildAt(1), R.id.tvName));
        // The icon follows the file type: pdf gets ic_pdf and png gets ic_photo; later tests
        // expect ic_word for docx and ic_item for an entry holding files.
        assertEquals(R.drawable.ic_pdf, shadowOf(rows.getChildAt(0).findViewById(R.id.ivFileImg).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_photo, shadowOf(rows.getChildAt(1).findViewById(R.id.ivFileImg).getBackground()).getCreatedFromResId());
        // Any loading dialog shown during the request must be closed once the rows appear.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The no-content image stays hidden while the list has rows and appears when a label has
        // none, as the next test checks.
        assertEquals(View.GONE, main.findViewById(R.id.ivNoContent).getVisibility());
    }

    @Test
    public void tappingTabChecksItAndListsThatLabel() {
        TestServer.waitFor(() -> tabs.getChildCount() == 3);
        // Tapping the third tab moves the checked colour to it and loads its label; its only
        // entry, 十二月, holds files, so it gets ic_item.
        tabs.getChildAt(2).performClick();
        TestServer.waitFor(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.tvName).equals("十二月"));
        assertEquals(Color.parseColor("#ff4001"), colour(tabs.getChildAt(2)));
        assertEquals(Color.parseColor("#1ca088"), colour(tabs.getChildAt(0)));
        assertEquals(R.drawable.ic_item, shadowOf(rows.getChildAt(0).findViewById(R.id.ivFileImg).getBackground()).getCreatedFromResId());

        // The second tab's label has no files, so the list empties and the no-content image shows.
        tabs.getChildAt(1).performClick();
        TestServer.waitFor(() -> main.findViewById(R.id.ivNoContent).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void serverErrorShowsMsgAndNoContent() {
        // The server answers this argument with an error; its msg must appear as a toast, and the
        // list must show the empty state.
        main.toNextTitle(99);
        TestServer.waitFor(() -> ShadowToast.showedToast("标签不存在"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivNoContent).getVisibility());
    }

    @Test
    public void pullAndRefreshAllReload() throws Exception {
        // Adds a file to the first label's data so a reload must return three rows instead of two;
        // the finally block deletes it so other tests still see two.
        File added = new File(TestServer.DATA, "labels/会议资料/新增.docx");
        Files.write(added.toPath(), "x".getBytes());
        try {
            SwipeRefreshLayout refreshLayout = main.findViewById(R.id.SRLayout);
            // The refresh listener is read from the private mListener field by reflection and
            // called directly, as a pull gesture would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
            TestServer.waitFor(() -> rows.getChildCount() == 3);
            // The added .docx appears at index 0 with ic_word.
            assertEquals(R.drawable.ic_word, shadowOf(rows.getChildAt(0).findViewById(R.id.ivFileImg).getBackground()).getCreatedFromResId());
        } finally {
            added.delete();
        }

        RecyclerView.Adapter<?> before = tabs.getAdapter();
        // Setting cacheTime to 0 lets the wait detect that refresh-all reloaded it from the server
        // as 30; a new tabs adapter shows the labels were rebuilt too.
        UAApplication.cacheTime = 0;
        main.findViewById(R.id.tvRefAll).performClick();
        TestServer.waitFor(() -> tabs.getAdapter() != before && UAApplication.cacheTime == 30);
    }

    @Test
    public void tappingImageOpensPhotoViewer() {
        rows.getChildAt(1).performClick();
        Intent intent = nextStarted();
        assertEquals(ShowPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // Downloads are named with the entry id, an underscore and the file name with its
        // extension, inside the IBUCGMT cache folder.
        assertTrue(intent.getStringExtra("imageUrl").endsWith("/IBUCGMT/2_议程.png"));
        assertTrue(new File(intent.getStringExtra("imageUrl")).isFile());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ActivityController<ShowPhotoActivity> photo = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup();
        ZoomImageView image = photo.get().findViewById(R.id.ivShowPhoto);
        assertEquals("议程", text(photo.get().getWindow().getDecorView(), R.id.nav_title_title_text));
        // The width must match the downloaded image, showing the viewer decoded the local file.
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Two pointers around x = 200 start 100 px apart and spread to 400 px apart over four
        // events, so the detector sees a growing span and scales up.
        float[] spreads = {50, 100, 150, 200};
        for (int i = 0; i < spreads.length; i++) {
            // The first event adds the second pointer, with index 1 shifted into the action; the
            // rest are moves, with event times stepping by 10 ms.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            properties[1].id = 1;
            coords[0].x = 200 - spreads[i];
            coords[1].x = 200 + spreads[i];
            image.onTouchEvent(MotionEvent.obtain(0, i * 10, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // An MSCALE_X above 1 means the pinch enlarged the matrix.
        assertTrue(values[Matrix.MSCALE_X] > 1);

        Configuration landscape = new Configuration(photo.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation recreates the activity, so a different ZoomImageView must exist and the title
        // must still read 议程.
        photo.configurationChange(landscape);
        assertNotSame(image, photo.get().findViewById(R.id.ivShowPhoto));
        assertEquals("议程", text(photo.get().getWindow().getDecorView(), R.id.nav_title_title_text));

        photo.get().findViewById(R.id.nav_title_imagebtn_back).performClick();
        assertTrue(photo.get().isFinishing());
    }

    @Test
    public void tappingDocumentOpensReaderWhichRefusesWithoutLicence() {
        rows.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals(UATBSFileViewActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("localFilePath");
        // Documents are saved with the same folder and naming as images before the reader opens.
        assertTrue(path.endsWith("/IBUCGMT/1_纪要.pdf") && new File(path).isFile());

        ActivityController<UATBSFileViewActivity> reader = Robolectric.buildActivity(UATBSFileViewActivity.class, intent).setup();
        assertEquals("纪要", text(reader.get().getWindow().getDecorView(), R.id.nav_title_title_text));
        // With no licence stored, the reader must refuse and log the exact path under the
        // TbsReader tag.
        TestServer.waitFor(() -> ShadowLog.getLogsForTag("TbsReader").stream()
                .anyMatch(log -> log.msg.equals("not opened, no valid licence: " + path)));
        reader.get().findViewById(R.id.nav_title_imagebtn_back).performClick();
        assertTrue(reader.get().isFinishing());
        reader.destroy();
        // Destroying the reader must remove the folder that held the downloaded file.
        assertFalse(new File(path).getParentFile().exists());
    }

    @Test
    public void downloadErrorClosesDialogAndShowsToast() throws Exception {
        File document = new File(TestServer.DATA, "labels/会议资料/纪要.pdf");
        byte[] saved = Files.readAllBytes(document.toPath());
        // Deleting the source file makes the download fail. The failure must close the dialog,
        // show the network toast and start nothing. The finally block restores the bytes for other
        // tests.
        document.delete();
        try {
            rows.getChildAt(0).performClick();
            TestServer.waitFor(() -> ShadowToast.showedToast("网络连接失败,请重新尝试！"));
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            Files.write(document.toPath(), saved);
        }
    }

    @Test
    public void folderItemOpensPopupOfItsFiles() {
        TestServer.waitFor(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(2).performClick();
        TestServer.waitFor(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.tvName).equals("十二月"));
        rows.getChildAt(0).performClick();
        // Robolectric records the most recent popup on the application's shadow; here that is the
        // folder's file list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The host window is dimmed to 0.5 while the popup shows and must return to 1 after
        // dismissal.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);

        RecyclerView files = (RecyclerView) popup.getContentView();
        TestServer.waitFor(() -> files.getChildCount() == 1);
        assertEquals("通知", text(files.getChildAt(0), R.id.tvName));
        // A file inside the popup downloads and opens the same way as a row in the main list.
        files.getChildAt(0).performClick();
        assertTrue(nextStarted().getStringExtra("localFilePath").endsWith("/IBUCGMT/1_通知.pdf"));

        popup.dismiss();
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void fileNameAndExtensionRules() {
        // Only the text after the last dot is removed, so ".env" leaves "" and a name with no dot
        // comes back whole.
        assertEquals("report.v2", FileAdapter.getFileNameNoEx("report.v2.docx"));
        assertEquals("", FileAdapter.getFileNameNoEx(".env"));
        assertEquals("notes", FileAdapter.getFileNameNoEx("notes"));
        assertNull(FileAdapter.getFileNameNoEx(null));
        // The extension keeps its case; when no text follows a dot, as in "notes" or "a.", the
        // whole name comes back.
        assertEquals("PDF", FileAdapter.getExtensionName("a.PDF"));
        assertEquals("notes", FileAdapter.getExtensionName("notes"));
        assertEquals("a.", FileAdapter.getExtensionName("a."));
        assertNull(FileAdapter.getExtensionName(null));
    }
}
