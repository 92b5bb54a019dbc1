/*
 * Checks the screen that lists cached videos for one class, grouped by course. setUp commits user
 * info to SharedPrefUtil and inserts three fully cached rows over two courses, with polyv_v3 moved
 * to course k2. It then opens BufferedAcivity for class c1 through getNewInstance and idles the
 * main looper so the list is bound. Tests read row views by position, where each course header is
 * followed by its videos, and drive the toolbar and bottom buttons to select and delete.
 */
package com.dorreren.app_flutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.TestSupport;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BufferedAcivityTest {
    private final PolyDownloadDBUtils db = PolyDownloadDBUtils.getInstance();
    private BufferedAcivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer(false);
        // User info with an account id is committed before the activity is built, so the screen
        // starts with it present.
        SharedPrefUtil.getInstance().editor().putString(SharedPrefUtil.USER_INFO, "{\"accountId\":\"a1\"}").commit();
        PolyvDownloadInfo cc = TestSupport.info("cc_v2", "", "cc_v2", 400);
        PolyvDownloadInfo secondCourse = TestSupport.info("polyv_v3", "polyv_v3", "", 400);
        secondCourse.setCourseId("k2");
        secondCourse.setCourseName("第二章 应急处理");
        PolyvDownloadInfo[] rows = {TestSupport.info("polyv_v1", "polyv_v1", "", 400), cc, secondCourse};
        // Setting percent to total makes every row fully cached; the total comes from
        // TestSupport.info.
        for (PolyvDownloadInfo row : rows) {
            row.setPercent(row.getTotal());
        }
        TestSupport.insert(rows);
        // The header test reads the first value back as the class name, and the tap test sees 1001
        // as myClassId.
        Intent intent = BufferedAcivity.getNewInstance(RuntimeEnvironment.getApplication(),
                new PolyDownloadClassBean("安全生产培训", "c1", "3", "/img/c1.png", "1001"));
        activity = Robolectric.buildActivity(BufferedAcivity.class, intent).setup().get();
        list = activity.findViewById(R.id.buffered_rl);
        // Runs posted work so the RecyclerView has laid out its rows before any test calls
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Row indexes count headers too: rows 0 and 3 are course headers, and rows 1, 2 and 4 are
     * videos.
     */
    private String title(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.offline_child_fileNameTV)).getText().toString();
    }

    @Test
    public void showsTheCachedVideosByCourseWithTheCount() {
        assertEquals("安全生产培训", text(R.id.buffered_top_classNameTv));
        TestSupport.await("header", () -> text(R.id.buffered_top_classTotalTv).equals("共3个视频 已缓存3个"));
        // Five children: two course headers plus three videos, where polyv_v1 and cc_v2 share the
        // first course and polyv_v3 sits alone under k2.
        assertEquals(5, list.getChildCount());
        assertEquals("第一章 安全常识", ((TextView) list.getChildAt(0).findViewById(R.id.offline_group_classNameTv)).getText().toString());
        assertEquals("title polyv_v1", title(1));
        assertEquals("title cc_v2", title(2));
        assertEquals("第二章 应急处理", ((TextView) list.getChildAt(3).findViewById(R.id.offline_group_classNameTv)).getText().toString());
    }

    @Test
    public void aTapPlaysTheVideoInTheFlutterPage() {
        // Row 1 is polyv_v1; the started intent is replayed into VideoActivity to read its route
        // and parameters.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoActivity page = Robolectric.buildActivity(VideoActivity.class, intent).get();
        assertEquals("videoPageBottom", page.getUrl());
        assertEquals("1001", page.getUrlParams().get("myClassId"));
        // The expected videoId is id-polyv_v1, not the bare video id.
        assertEquals("id-polyv_v1", page.getUrlParams().get("videoId"));
    }

    @Test
    public void selectsAllWithTheSizeAndDeletesUntilTheScreenCloses() {
        activity.findViewById(R.id.toolbar_delete_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buffered_ll).getVisibility());
        // The first tap selects all, and the label shows the formatter's text for 3000 bytes; the
        // second tap clears the selection and the label drops the size.
        activity.findViewById(R.id.buffered_bottom_left).performClick();
        assertEquals("全选(可用" + FormatterUtils.getFormatterFileSize(activity, 3000) + ")", text(R.id.buffered_bottom_left));
        activity.findViewById(R.id.buffered_bottom_left).performClick();
        assertEquals("全选", text(R.id.buffered_bottom_left));

        // With nothing selected, only row 4 (polyv_v3) is chosen and deleted, and its course
        // header goes with it: 5 children minus 2 leaves 3.
        list.getChildAt(4).performClick();
        activity.findViewById(R.id.buffered_bottom_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        TestSupport.await("row deleted", () -> db.getDownloadInfoByVideoId("polyv_v3").isEmpty());
        // A partial delete keeps the screen open.
        assertFalse(activity.isFinishing());

        // Selecting all and deleting empties the list, which finishes the activity; the database
        // rows are removed afterwards.
        activity.findViewById(R.id.buffered_bottom_left).performClick();
        activity.findViewById(R.id.buffered_bottom_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        TestSupport.await("rows deleted", () -> db.getAll().isEmpty());
    }
}
