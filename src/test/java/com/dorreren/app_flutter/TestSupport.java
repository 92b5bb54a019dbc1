package com.dorreren.app_flutter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dorreren.app_flutter.net.BaseConfig;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.ui.ChooseVideoActivity;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.easefun.polyvsdk.PolyvDownloaderManager;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.LessonServer;

/**
 * The stub lesson server for the tests, and waiting for what other threads do.
 */
public final class TestSupport {
    private static LessonServer fast;
    private static LessonServer slow;

    /**
     * Points LESSON_LIST and the video host at a stub server on 127.0.0.1 that serves videos at
     * once, or at 20 KB/s so that a download is still running when the test acts on it.
     */
    public static void useServer(boolean slowVideos) throws IOException {
        if (fast == null) {
            fast = new LessonServer(0, 0);
            slow = new LessonServer(0, 20 * 1024);
        }
        LessonServer server = slowVideos ? slow : fast;
        BaseConfig.LESSON_LIST = server.url() + LessonServer.LESSON_PATH;
        System.setProperty("video.host", server.url() + "/video/");
    }

    /**
     * Opens the chooser as the Flutter side does.
     */
    public static ChooseVideoActivity openChooser(String classId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseVideoActivity.class)
                .putExtra("accountId", "a1").putExtra("classId", classId);
        return Robolectric.buildActivity(ChooseVideoActivity.class, intent).setup().get();
    }

    /**
     * Opens the chooser of class 1001 and downloads all its videos, as a user would.
     */
    public static ChooseVideoActivity downloadAllLessons() {
        ChooseVideoActivity chooser = openChooser("1001");
        RecyclerView lessons = chooser.findViewById(R.id.choose_video_rcl);
        await("lesson list", () -> lessons.getAdapter().getItemCount() == 2);
        chooser.findViewById(R.id.offline_bottom_left).performClick();
        chooser.findViewById(R.id.offline_bottom_right).performClick();
        return chooser;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Stops every download of the class data and lets the writes they queued land, so that
     * nothing runs on into the next test.
     */
    public static void stopDownloads() {
        for (String vid : new String[]{"polyv_v1", "polyv_v3", "polyv_missing"}) {
            PolyvDownloaderManager.clearPolyvDownload(vid, 1, 0).stop();
        }
        CCSqlHelper.getInstance(RuntimeEnvironment.getApplication()).deleteDownloadFile("cc_v2");
        CcDownloadManager.getInstance().update();
        shadowOf(Looper.getMainLooper()).idle();
        final PolyDownloadDBUtils db = PolyDownloadDBUtils.getInstance();
        final PolyvDownloadInfo marker = info("marker", "", "", 0);
        db.insertPolyDownloadInfo(marker);
        await("queued writes", () -> db.isAdd(marker));
    }

    /**
     * Rows already in the download database, as ChooseVideoActivity leaves them; none is running.
     * Waits until the queued writes have landed in an empty table.
     */
    public static void insert(PolyvDownloadInfo... rows) {
        PolyDownloadDBUtils db = PolyDownloadDBUtils.getInstance();
        for (PolyvDownloadInfo row : rows) {
            db.insertPolyDownloadInfo(row);
        }
        await("rows", () -> db.getAll().size() == rows.length);
    }

    /**
     * A download row of class c1 as OfflineChooseAdapter makes it.
     */
    public static PolyvDownloadInfo info(String vid, String videoSource, String ccVideoSource, int status) {
        return new PolyvDownloadInfo(vid, "05:00", 1000, 1, "title " + vid, 0, 1000, 0, status, "id-" + vid,
                "/img/c1.png", "安全生产培训", "c1", "第一章 安全常识", "k1", "1001", videoSource, ccVideoSource);
    }

    public static void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }
}
