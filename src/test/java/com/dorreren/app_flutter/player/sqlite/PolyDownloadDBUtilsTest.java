/*
 * Checks the queries of PolyDownloadDBUtils against rows put in through TestSupport.insert, which
 * waits until the queued writes have landed. The first two tests end with a delete or an update
 * and wait for it to take effect.
 */
package com.dorreren.app_flutter.player.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorreren.app_flutter.TestSupport;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolyDownloadDBUtilsTest {
    private final PolyDownloadDBUtils db = PolyDownloadDBUtils.getInstance();

    /**
     * Uses the vid as the Polyv source with no CC source, then overrides class, percent and file
     * size, the fields these queries read.
     */
    private PolyvDownloadInfo row(String vid, String classId, int status, long percent, long filesize) {
        PolyvDownloadInfo info = TestSupport.info(vid, vid, "", status);
        info.setClassId(classId);
        info.setPercent(percent);
        info.setFilesize(filesize);
        return info;
    }

    @Test
    public void findsDuplicatesByVidBitrateAndFileType() {
        PolyvDownloadInfo stored = row("a", "c1", 200, 0, 100);
        TestSupport.insert(stored);
        // This row differs from the stored one in class, status, percent and size, yet it matches,
        // because only vid, bitrate and file type are compared.
        assertTrue(db.isAdd(row("a", "c2", 300, 5, 7)));
        PolyvDownloadInfo otherBitrate = row("a", "c1", 200, 0, 100);
        otherBitrate.setBitrate(2);
        assertFalse(db.isAdd(otherBitrate));
        PolyvDownloadInfo otherType = row("a", "c1", 200, 0, 100);
        otherType.setFileType(1);
        assertFalse(db.isAdd(otherType));

        db.deletePolyDownloadInfo(stored);
        TestSupport.await("deleted", () -> db.getAll().isEmpty());
    }

    @Test
    public void groupsClassesByStatusAndFinishedDownloads() {
        TestSupport.insert(row("a", "c1", 400, 1000, 100), row("b", "c1", 400, 1000, 100), row("c", "c2", 200, 10, 100),
                row("d", "c2", 400, 0, 100));
        // Expected: c1, whose two rows both have status 400 and a percent equal to their total of
        // 1000, is the only finished class, with count "2"; row d of c2 has status 400 but percent
        // 0.
        List<PolyDownloadClassBean> finished = db.getAllGroupBy();
        assertEquals(1, finished.size());
        assertEquals("c1", finished.get(0).getClassId());
        assertEquals("2", finished.get(0).getDownloadCount());

        List<PolyDownloadClassBean> byStatus = db.getClassByNotContaineDownloaded(400);
        assertEquals(2, byStatus.size());
        assertEquals("1", byStatus.get(1).getDownloadCount());
        assertEquals("c2", db.getClassInfoDownloadingAndPaused().get(0).getClassId());
        assertTrue(db.getClassInfoByStatusAndClassId(300, "c1").isEmpty());
        assertEquals(1, db.getDownloadInfoByClassIdAndStatus("c2").size());

        db.updatePolyvDownloadInfo(300, "c");
        TestSupport.await("status", () -> db.getClassInfoByStatus(300).size() == 1);
    }

    @Test
    public void sumsFileSizesOfAVidListAndOfAll() {
        TestSupport.insert(row("a", "c1", 400, 1000, 1000), row("it's", "c1", 400, 1000, 2500), row("b", "c1", 400, 1000, 7));
        // The vid list is a quoted SQL list in which the quote inside it's is doubled; a and it's
        // give 1000 + 2500 = 3500, and adding all three rows gives 3507.
        assertEquals(3500, db.getDownloadInfoFileSize(false, "'a','it''s'"));
        assertEquals(3507, db.getDownloadInfoFileSize(true, null));
        // An empty vid list gives 0.
        assertEquals(0, db.getDownloadInfoFileSize(false, ""));
    }
}
