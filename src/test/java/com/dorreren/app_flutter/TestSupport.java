package com.dorreren.app_flutter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorreren.app_flutter.net.BaseConfig;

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

    public static void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }
}
