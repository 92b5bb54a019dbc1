/*
 * Runs the video download flow under Robolectric and checks the rows that PolyDownloadDBUtils
 * keeps for each video id. Every test starts with TestSupport.useServer(false) and wifi on.
 * Downloads are then started in one of three ways: from the chooser screen, from CcDownloadManager
 * with CcDownloadService created, or from an OfflineChooseAdapter built by hand. Each test waits
 * for the rows to reach a status and then checks exact byte lengths of the files on external
 * storage. tearDown stops downloads so background work does not carry into the next test.
 */
package com.dorreren.app_flutter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.download.DownloadConfig;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.TestSupport;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.ui.ChooseVideoActivity;
import com.dorreren.app_flutter.ui.adapter.OfflineChooseAdapter;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Shared singleton through which every test reads rows by video id.
     */
    private final PolyDownloadDBUtils db = PolyDownloadDBUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer(false);
        TestSupport.setWifi(true);
    }

    @After
    public void tearDown() {
        TestSupport.stopDownloads();
    }

    /**
     * True only when exactly one row exists and it has the DOWNLOADED status, so a missing row or
     * a duplicate both count as not finished.
     */
    private boolean finished(String vid) {
        List<PolyvDownloadInfo> rows = db.getDownloadInfoByVideoId(vid);
        return rows.size() == 1 && rows.get(0).getStatus() == DownloadStatus.DOWNLOADED.status;
    }

    @Test
    public void chosenPolyvAndCcVideosDownloadWholeAndAreMarkedDone() {
        ChooseVideoActivity activity = TestSupport.downloadAllLessons();
        // The CC service runs next to the downloads the chooser started; the second test shows
        // that it holds a timer.
        Robolectric.buildService(CcDownloadService.class).create();
        OfflineChooseAdapter adapter = (OfflineChooseAdapter) ((RecyclerView) activity.findViewById(R.id.choose_video_rcl)).getAdapter();

        // All three videos must finish before the file checks, which compare exact sizes: 307200
        // bytes for polyv_v1 and 204800 for the CC file.
        TestSupport.await("downloads", () -> finished("polyv_v1") && finished("cc_v2") && finished("polyv_v3"));
        File storage = Environment.getExternalStorageDirectory();
        assertEquals(307200, new File(storage, "polyvdownload/polyv_v1_1_0.mp4").length());
        assertEquals(204800, new File(storage, "HuodeDownload/1-2 用电安全.mp4").length());
        // Percent must equal total for every video, so progress is stored in the same unit as
        // size; for polyv_v1 both are 307200, the file length.
        for (String vid : new String[]{"polyv_v1", "cc_v2", "polyv_v3"}) {
            PolyvDownloadInfo row = db.getDownloadInfoByVideoId(vid).get(0);
            assertEquals(vid, row.getTotal(), row.getPercent());
        }
        assertEquals(307200, db.getDownloadInfoByVideoId("polyv_v1").get(0).getTotal());
        // The adapter's own item, which the test takes as the CC video, must also reach 204800,
        // matching the CC file length checked above.
        OfflineChooseChildBean cc = adapter.getGroupItem(0).getSub_list().get(1);
        TestSupport.await("marked done", () -> cc.getPercent() == 204800);
    }

    @Test
    public void aFinishedCcDownloadStoresItsLengthAndTheServiceStopsPollingWhenDestroyed() {
        // A row with status 200 is inserted first so there is a row for cc_v2 to be updated when
        // the manager's job ends.
        db.insertPolyDownloadInfo(TestSupport.info("cc_v2", "", "cc_v2", 200));
        ServiceController<CcDownloadService> service = Robolectric.buildService(CcDownloadService.class).create();
        CcDownloadManager.getInstance().insertDownload(new DownloadConfig("cc_v2", null, "title cc_v2", 0, 0, null, 0, null));
        TestSupport.await("cc finished", () -> finished("cc_v2"));
        PolyvDownloadInfo row = db.getDownloadInfoByVideoId("cc_v2").get(0);
        // Total and percent both become 204800, the length of the finished CC file, whatever the
        // inserted row held.
        assertEquals(204800, row.getTotal());
        assertEquals(204800, row.getPercent());

        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this call
        // proves that destroy cancelled the service's timer.
        service.destroy();
        assertThrows(IllegalStateException.class, () -> service.get().timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void aVideoTheHostDoesNotHaveFails() {
        // A child whose video id, polyv_missing, the host does not have; the stored error message
        // is later expected to contain 404.
        OfflineChooseChildBean child = new OfflineChooseChildBean("消失的视频", "/img/c1.png", 1000, "polyv_missing", "01:00", 0,
                "1000", "0", "1", "c1", "安全生产培训", "第一章 安全常识", "k1", "1001", "polyv_missing", "", 100, "v9");
        OfflineChooseGroupBean group = new OfflineChooseGroupBean();
        group.setSub_list(new ArrayList<>(Collections.singletonList(child)));
        OfflineChooseAdapter adapter = new OfflineChooseAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Collections.singletonList(group)), OfflineChooseAdapter.OFFLINE_CHOOSE);
        // Marks the child as chosen so that downloadSelected queues it; without this call no row
        // would be written.
        adapter.putSideIconStatus("polyv_missing", true);
        adapter.downloadSelected();

        // Waits for exactly one row in the DOWNLOADFAIL status, then checks that the stored error
        // mentions the 404.
        TestSupport.await("failure", () -> db.getDownloadInfoByVideoId("polyv_missing").size() == 1
                && db.getDownloadInfoByVideoId("polyv_missing").get(0).getStatus() == DownloadStatus.DOWNLOADFAIL.status);
        assertTrue(db.getDownloadInfoByVideoId("polyv_missing").get(0).getDonwloadErrorMessage().contains("404"));
    }
}
