/*
 * Drives ChooseVideoActivity, where the videos of a class are picked for download, with
 * TestSupport.useServer(true). open builds the screen for a class id and caches its list and
 * OfflineChooseAdapter. openLessons opens class 1001 and waits until the two course headers are
 * bound. Tests cover the grouped display with downloaded videos greyed, the no-data view,
 * selection mode, downloading on wifi, and the dialogs that the SharedPrefUtil flags choose off
 * wifi. A last test checks that the HuodeDownload folder is created only once storage permission
 * is granted.
 */
package com.dorreren.app_flutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.TestSupport;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.ui.adapter.OfflineChooseAdapter;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoActivityTest {
    private ChooseVideoActivity activity;
    private RecyclerView list;
    private OfflineChooseAdapter adapter;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer(true);
    }

    @After
    public void tearDown() {
        TestSupport.stopDownloads();
    }

    private void open(String classId) {
        activity = TestSupport.openChooser(classId);
        list = activity.findViewById(R.id.choose_video_rcl);
        adapter = (OfflineChooseAdapter) list.getAdapter();
        // Clears intents started while opening, so later getNextStartedActivity calls see only
        // what the test's own clicks launched.
        shadowOf(activity).clearNextStartedActivities();
    }

    private void openLessons() {
        open("1001");
        // Two items are the two course headers while collapsed; videos appear only when a course
        // is expanded.
        TestSupport.await("lesson list", () -> adapter.getItemCount() == 2);
    }

    private TextView text(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void showsCoursesAndVideosWithDownloadedOnesGreyAndPreselected() {
        // A row for polyv_v3 already exists, so that video should show grey and preselected.
        TestSupport.insert(TestSupport.info("polyv_v3", "polyv_v3", "", 400));
        openLessons();
        assertEquals("第一章 安全常识", text(0, R.id.offline_group_classNameTv).getText().toString());
        assertEquals("第二章 应急处理", text(1, R.id.offline_group_classNameTv).getText().toString());

        // Tapping the second header expands it, and its one video becomes row 2, giving 3
        // children.
        list.getChildAt(1).performClick();
        TestSupport.await("second course open", () -> list.getChildCount() == 3);
        TextView downloaded = text(2, R.id.offline_child_fileNameTV);
        assertEquals("2-1 火灾逃生", downloaded.getText().toString());
        // The color_9DA5AD text marks the downloaded video; the choose map holds true for polyv_v3
        // and false for polyv_v1.
        assertEquals(activity.getResources().getColor(R.color.color_9DA5AD), downloaded.getCurrentTextColor());
        assertTrue(adapter.getChooseVideo().get("polyv_v3"));
        assertFalse(adapter.getChooseVideo().get("polyv_v1"));
    }

    @Test
    public void showsTheNoDataViewForAClassTheServerDoesNotHold() {
        // Class 9999 yields no data, so the list and the linearLayout view are GONE while
        // offline_ctl shows.
        open("9999");
        TestSupport.await("no data view", () -> activity.findViewById(R.id.offline_ctl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayout).getVisibility());
    }

    @Test
    public void selectionModeTogglesVideosAndChoosesAllOrInverts() {
        openLessons();
        // Selection mode expands every course, 2 headers plus 3 videos making 5 rows, and shows
        // the select icons.
        activity.findViewById(R.id.toolbar_delete_btn).performClick();
        TestSupport.await("all open", () -> list.getChildCount() == 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_rightText).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.offline_choose_select_pic).getVisibility());

        // A tap on a video toggles its selection; the await covers the rebind that marks the icon
        // selected.
        list.getChildAt(1).performClick();
        TestSupport.await("bound", () -> list.getChildAt(1).findViewById(R.id.offline_choose_select_pic).isSelected());
        assertTrue(adapter.getSideIconStatus("polyv_v1", true));
        list.getChildAt(1).performClick();
        assertFalse(adapter.getSideIconStatus("polyv_v1", true));

        String[] sources = {"polyv_v1", "cc_v2", "polyv_v3"};
        // The first left-button tap selects all three videos, and the second inverts them back to
        // unselected; the label still carries its available-space suffix.
        activity.findViewById(R.id.offline_bottom_left).performClick();
        for (String source : sources) {
            assertTrue(source, adapter.getSideIconStatus(source, true));
        }
        activity.findViewById(R.id.offline_bottom_left).performClick();
        for (String source : sources) {
            assertFalse(source, adapter.getSideIconStatus(source, true));
        }
        assertTrue(((TextView) activity.findViewById(R.id.offline_bottom_left)).getText().toString().startsWith("全选(可用空间"));

        // The right text leaves selection mode, hiding the icons and showing the toolbar button
        // again.
        activity.findViewById(R.id.offline_rightText).performClick();
        assertFalse(adapter.getSideIconVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_delete_btn).getVisibility());
    }

    @Test
    public void downloadOnWifiInsertsTheChosenVideosAndOpensTheDownloads() {
        TestSupport.setWifi(true);
        openLessons();
        // Select all, then download: on wifi no dialog is shown and OfflineActivity starts at
        // once.
        activity.findViewById(R.id.offline_bottom_left).performClick();
        activity.findViewById(R.id.offline_bottom_right).performClick();

        assertEquals(OfflineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        final PolyDownloadDBUtils db = PolyDownloadDBUtils.getInstance();
        // The test accepts three or more rows overall, but each of the three videos must have
        // exactly one row, stored with status 200.
        TestSupport.await("rows", () -> db.getAll().size() >= 3);
        for (String source : new String[]{"polyv_v1", "cc_v2", "polyv_v3"}) {
            assertEquals(source, 1, db.getDownloadInfoByVideoId(source).size());
            assertEquals(200, db.getDownloadInfoByVideoId(source).get(0).getStatus());
        }
    }

    /**
     * Clicks download and idles so a dialog fragment can be shown; returns the fragment with that
     * tag, or null when none is shown.
     */
    private DialogFragment clickDownload(String expectedTag) {
        activity.findViewById(R.id.offline_bottom_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(expectedTag);
    }

    /**
     * Clicks one alert button, then idles so the work its handler posts runs before the test
     * checks.
     */
    private void press(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void offWifiTheDialogsFollowThePreferences() {
        TestSupport.setWifi(false);
        // Both flags are false, so mobile download is not allowed and the first click shows the
        // notAllUnWifi dialog.
        SharedPrefUtil.getInstance().editor().putBoolean(SharedPrefUtil.ALLOW_WIFI_DOWNLOAD, false)
                .putBoolean(SharedPrefUtil.IS_TIPS_MOBILENET_DOWNLOAD, false).commit();
        openLessons();
        activity.findViewById(R.id.offline_bottom_left).performClick();

        // Mobile data not allowed: "下载设置" opens Flutter's settings page.
        press(clickDownload("notAllUnWifi"), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainFlutterActivity.class.getName(), settings.getComponent().getClassName());
        // The settings intent is replayed into MainFlutterActivity to check that it routes to
        // appSetting.
        MainFlutterActivity page = Robolectric.buildActivity(MainFlutterActivity.class, settings).get();
        assertEquals("appSetting", page.getUrl());

        // Allowed but not yet silenced: "不再提示" saves the choice, and the next click downloads.
        SharedPrefUtil.getInstance().editor().putBoolean(SharedPrefUtil.ALLOW_WIFI_DOWNLOAD, true).commit();
        press(clickDownload("ALLOW_UNWIFI"), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(SharedPrefUtil.getInstance().spu().getBoolean(SharedPrefUtil.IS_TIPS_MOBILENET_DOWNLOAD, false));
        // The negative button itself starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Now that the tip flag is true, no ALLOW_UNWIFI dialog appears and the click goes
        // straight to OfflineActivity.
        assertNull(clickDownload("ALLOW_UNWIFI"));
        assertEquals(OfflineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // "开始下载" downloads at once.
        SharedPrefUtil.getInstance().editor().putBoolean(SharedPrefUtil.IS_TIPS_MOBILENET_DOWNLOAD, false).commit();
        // With the flag cleared the dialog returns, and its positive button starts the download
        // directly.
        press(clickDownload("ALLOW_UNWIFI"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(OfflineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDownloadFolderIsMadeOnceStorageMayBeWritten() {
        File folder = new File(Environment.getExternalStorageDirectory(), "HuodeDownload");
        openLessons();
        // Opening without the write permission requests it and leaves the folder uncreated.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(folder.exists());

        // Once the permission is granted, a second open creates the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openLessons();
        assertTrue(folder.isDirectory());
    }
}
