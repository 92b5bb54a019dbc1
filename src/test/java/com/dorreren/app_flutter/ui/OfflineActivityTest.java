/*
 * Exercises OfflineActivity, the list of downloads in progress, together with its
 * OfflineStudyAdapter. Rows are inserted into PolyDownloadDBUtils, sometimes with a CC job queued
 * in CcDownloadManager; open then builds the activity, caches the list and adapter, and idles the
 * main looper. Helpers find a row by its title text and read its state label or its stored status.
 * Tests wait for statuses to change: 300 after a pause and 200 after a resume, finished rows
 * leaving the list, and a missing video ending at 500 with a dialog that explains the failure.
 * tearDown stops downloads so background threads do not carry over.
 */
package com.dorreren.app_flutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.download.DownloadConfig;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.TestSupport;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.ui.adapter.OfflineStudyAdapter;
import com.dorreren.app_flutter.uitl.CCSqlHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {
    /**
     * Title given to the CC row and its DownloadConfig; the CC file on storage is named after it
     * plus .mp4.
     */
    private static final String CC_TITLE = "1-2 用电安全";
    private final PolyDownloadDBUtils db = PolyDownloadDBUtils.getInstance();
    private RecyclerView list;
    private OfflineStudyAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestSupport.setWifi(true);
    }

    @After
    public void tearDown() {
        TestSupport.stopDownloads();
    }

    private OfflineActivity open() {
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        list = activity.findViewById(R.id.offline_rcl);
        adapter = (OfflineStudyAdapter) list.getAdapter();
        // Idles so the loaded rows are bound before tests call row or getItemCount.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The row of the download with this title.
     */
    private View row(String title) {
        // Only attached children are searched, so a row that is not laid out counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.offline_layout_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private String state(String title) {
        return ((TextView) row(title).findViewById(R.id.offline_layout_bottom_downloadStateTv)).getText().toString();
    }

    /**
     * Reads the first row only, so at least one row must exist for the video.
     */
    private int status(String vid) {
        return db.getDownloadInfoByVideoId(vid).get(0).getStatus();
    }

    /**
     * A CC row given the shared title so that row(CC_TITLE) can find it; the status is passed
     * through as given.
     */
    private PolyvDownloadInfo cc(int status) {
        PolyvDownloadInfo row = TestSupport.info("cc_v2", "", "cc_v2", status);
        row.setTitle(CC_TITLE);
        return row;
    }

    @Test
    public void listsTheStartedDownloadsAndATapPausesAndResumesThem() throws Exception {
        TestSupport.useServer(true);
        // The chooser starts all three videos, and the list is opened only once their three rows
        // exist.
        TestSupport.downloadAllLessons();
        TestSupport.await("rows", () -> db.getAll().size() == 3);

        open();
        assertEquals(3, adapter.getItemCount());
        String polyv = "1-1 消防器材";
        // While bytes arrive, the polyv row may show either the running label or a progress text
        // ending in /S.
        TestSupport.await("polyv running", () -> state(polyv).equals("正在下载") || state(polyv).endsWith("/S"));
        assertEquals("正在下载", state(CC_TITLE));

        // Each tap toggles the row: the label and the stored status must both change, to 300 after
        // the first tap and back to 200 after the second.
        row(polyv).performClick();
        TestSupport.await("polyv paused", () -> state(polyv).equals("暂停下载") && status("polyv_v1") == 300);
        row(polyv).performClick();
        TestSupport.await("polyv resumed", () -> state(polyv).equals("正在下载") && status("polyv_v1") == 200);

        row(CC_TITLE).performClick();
        TestSupport.await("cc paused", () -> status("cc_v2") == 300);
        // Pausing also moves the CCSqlHelper record for cc_v2 to 300, and resuming sets it back to
        // 200.
        assertEquals(300, CCSqlHelper.getInstance(RuntimeEnvironment.getApplication()).getDownloadInfo("cc_v2").getStatus());
        row(CC_TITLE).performClick();
        TestSupport.await("cc resumed", () -> status("cc_v2") == 200);
        assertEquals(200, CCSqlHelper.getInstance(RuntimeEnvironment.getApplication()).getDownloadInfo("cc_v2").getStatus());
    }

    @Test
    public void finishedDownloadsLeaveTheList() throws Exception {
        TestSupport.useServer(false);
        // polyv_v3 starts at 300 and cc_v2 at 200; both are expected to finish, leave the list and
        // end at status 400.
        TestSupport.insert(TestSupport.info("polyv_v3", "polyv_v3", "", 300), cc(200));
        CcDownloadManager.getInstance().insertDownload(new DownloadConfig("cc_v2", null, CC_TITLE, 0, 0, null, 0, null));
        open();
        // The CC job was queued before open and the service is created after it, yet the adapter
        // already lists both rows.
        Robolectric.buildService(CcDownloadService.class).create();
        assertEquals(2, adapter.getItemCount());

        row("title polyv_v3").performClick();
        TestSupport.await("both finished", () -> adapter.getItemCount() == 0);
        assertEquals(400, status("polyv_v3"));
        assertEquals(400, status("cc_v2"));
    }

    @Test
    public void downloadsThatFinishTogetherBothLeaveTheList() throws Exception {
        TestSupport.useServer(false);
        TestSupport.insert(TestSupport.info("polyv_v3", "polyv_v3", "", 300), TestSupport.info("polyv_v1", "polyv_v1", "", 300));
        open();
        row("title polyv_v3").performClick();
        row("title polyv_v1").performClick();
        File storage = Environment.getExternalStorageDirectory();
        // Both finish before the main thread hears of either.
        for (int i = 0; i < 1000 && (new File(storage, "polyvdownload/polyv_v1_1_0.mp4").length() < 307200
                || new File(storage, "polyvdownload/polyv_v3_1_0.mp4").length() < 102400); i++) {
            // Polls every 10 ms, at most 1000 times, until both files reach full size: 307200
            // bytes for polyv_v1 and 102400 for polyv_v3.
            Thread.sleep(10);
        }
        // A further 300 ms sleep follows the full file sizes before the list is checked.
        Thread.sleep(300);
        TestSupport.await("both finished", () -> adapter.getItemCount() == 0);
    }

    @Test
    public void aFailedDownloadShowsWhyAndIsMarkedFailed() throws Exception {
        TestSupport.useServer(false);
        TestSupport.insert(TestSupport.info("polyv_missing", "polyv_missing", "", 300));
        open();
        row("title polyv_missing").performClick();
        // The missing video ends at status 500, and the latest alert's message begins with its
        // title, the failure text and error code101.
        TestSupport.await("failure", () -> status("polyv_missing") == 500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("title polyv_missing下载失败，请重试，服务器上找不到该视频(error code101)"));
    }

    @Test
    public void theRefreshBroadcastReloadsTheList() {
        open();
        assertEquals(0, adapter.getItemCount());
        TestSupport.insert(TestSupport.info("polyv_v1", "polyv_v1", "", 300));
        // The android.offlineActivity.refresh broadcast makes the list reload from the database;
        // idling delivers it, turning 0 items into 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.offlineActivity.refresh"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void bulkCallsSwitchStatusAndDownloadWhatIsUnfinished() throws Exception {
        TestSupport.useServer(false);
        TestSupport.insert(TestSupport.info("polyv_v1", "polyv_v1", "", 300), cc(300));
        open();
        // With argument 0, the first call starts both paused rows (200) and the second pauses them
        // again (300).
        adapter.updateDownloadStatus(0);
        TestSupport.await("downloading", () -> status("polyv_v1") == 200 && status("cc_v2") == 200);
        adapter.updateDownloadStatus(0);
        TestSupport.await("paused", () -> status("polyv_v1") == 300 && status("cc_v2") == 300);

        // downloadAll restarts the unfinished rows; polyv_v1 completes at 307200 bytes and drops
        // out, while the CC row stays listed.
        adapter.downloadAll();
        TestSupport.await("polyv finished", () -> status("polyv_v1") == 400);
        assertEquals(307200, new File(Environment.getExternalStorageDirectory(), "polyvdownload/polyv_v1_1_0.mp4").length());
        assertEquals(1, adapter.getItemCount());

        // deleteAllTask empties the adapter at once, while database rows go afterwards; cc_v2's
        // row is removed and one row is left.
        adapter.deleteAllTask();
        assertEquals(0, adapter.getItemCount());
        TestSupport.await("rows deleted", () -> db.getDownloadInfoByVideoId("cc_v2").isEmpty());
        assertEquals(1, db.getAll().size());
    }

    @Test
    public void selectedDownloadsAreDeletedWithTheirFiles() throws Exception {
        TestSupport.useServer(true);
        TestSupport.insert(TestSupport.info("polyv_v1", "polyv_v1", "", 300), cc(200));
        CcDownloadManager.getInstance().insertDownload(new DownloadConfig("cc_v2", null, CC_TITLE, 0, 0, null, 0, null));
        File storage = Environment.getExternalStorageDirectory();
        File polyvFile = new File(storage, "polyvdownload/polyv_v1_1_0.mp4");
        File ccFile = new File(storage, "HuodeDownload/" + CC_TITLE + ".mp4");
        OfflineActivity activity = open();
        row("title polyv_v1").performClick();
        // Waits until both files hold bytes, so deletion is tested on files that exist.
        TestSupport.await("files begun", () -> polyvFile.length() > 0 && ccFile.length() > 0);

        // Selection mode shows each row's select icon; chooseAllVideo and inverseAllVideo then
        // select every row and clear every row.
        adapter.setSideIconVisiable(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(CC_TITLE).findViewById(R.id.offline_layout_select_img).getVisibility());
        adapter.chooseAllVideo();
        assertTrue(adapter.getSideIconStatus("polyv_v1") && adapter.getSideIconStatus("cc_v2"));
        adapter.inverseAllVideo();
        assertFalse(adapter.getSideIconStatus("polyv_v1") || adapter.getSideIconStatus("cc_v2"));
        shadowOf(Looper.getMainLooper()).idle();
        // In selection mode a tap selects the row rather than pausing it.
        row(CC_TITLE).performClick();
        assertTrue(adapter.getSideIconStatus("cc_v2"));

        // Deleting only cc_v2 removes its file and sets its CCSqlHelper status to 0, leaving the
        // polyv row listed.
        adapter.deleteVideo();
        assertEquals(1, adapter.getItemCount());
        assertFalse(ccFile.exists());
        assertEquals(0, CCSqlHelper.getInstance(activity).getDownloadInfo("cc_v2").getStatus());
        adapter.chooseAllVideo();
        // Deleting the rest removes the polyv file and every row, and the last broadcast sent
        // carries the refresh action.
        adapter.deleteVideo();
        assertFalse(polyvFile.exists());
        TestSupport.await("rows deleted", () -> db.getAll().isEmpty());
        assertEquals("android.offlineActivity.refresh", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }
}
