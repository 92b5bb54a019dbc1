/*
 * Checks OfflineChooseModel against the fast stub lesson server. It covers how class 1001 is
 * grouped into courses and videos, the fields copied onto each video, failures for an unknown
 * class and for a body that is not a lesson list, the count-only call, and the source choice made
 * by isPolyvOrCC. ask turns the model's asynchronous callback into a blocking call for the server
 * tests.
 */
package com.dorreren.app_flutter.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dorreren.app_flutter.TestSupport;
import com.dorreren.app_flutter.net.BaseConfig;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OfflineChooseModelTest {

    /**
     * What the callback got: the groups and the count, or the failure.
     */
    private static class Answer {
        /**
         * Null when the callback reported a failure, and failure is null on success.
         */
        ArrayList<OfflineChooseGroupBean> groups;
        int sum;
        Exception failure;
    }

    @Before
    public void setUp() throws Exception {
        // Because this runs before each test, it also resets LESSON_LIST after a test has changed
        // it.
        TestSupport.useServer(false);
    }

    /**
     * Completes the future from whichever callback fires and waits at most ten seconds; if neither
     * callback fires, get throws TimeoutException and the test fails.
     */
    private Answer ask(String myClassId, boolean countOnly) throws Exception {
        CompletableFuture<Answer> future = new CompletableFuture<>();
        OfflineChooseModel.NetCallBack<ArrayList<OfflineChooseGroupBean>> callBack = new OfflineChooseModel.NetCallBack<ArrayList<OfflineChooseGroupBean>>() {
            @Override
            public void success(ArrayList<OfflineChooseGroupBean> groupViewBeans, int sum) {
                Answer answer = new Answer();
                answer.groups = groupViewBeans;
                answer.sum = sum;
                future.complete(answer);
            }

            @Override
            public void failure(Exception e) {
                Answer answer = new Answer();
                answer.failure = e;
                future.complete(answer);
            }
        };
        // countOnly selects the four-argument overload with true, the form that reports only the
        // count.
        if (countOnly) {
            new OfflineChooseModel().getClassList("a1", myClassId, callBack, true);
        } else {
            new OfflineChooseModel().getClassList("a1", myClassId, callBack);
        }
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void buildsOneGroupPerCourseAndOneChildPerVideo() throws Exception {
        Answer answer = ask("1001", false);
        assertEquals(2, answer.groups.size());
        assertEquals("第一章 安全常识", answer.groups.get(0).getCourse_name());
        assertEquals(2, answer.groups.get(0).getSub_list().size());
        assertEquals(1, answer.groups.get(1).getSub_list().size());
        // The sum counts videos across all groups: 2 in the first course plus 1 in the second
        // gives 3.
        assertEquals(3, answer.sum);
        OfflineChooseChildBean polyv = answer.groups.get(0).getSub_list().get(0);
        OfflineChooseChildBean cc = answer.groups.get(0).getSub_list().get(1);
        assertEquals("polyv_v1", polyv.getOfflineVideoSouce());
        assertEquals("cc_v2", cc.getOfflineVideoSouce());
        assertEquals("1-2 用电安全", cc.getOffline_videoName());
        // The stub file size comes back twice, once as a number and once as the total string.
        assertEquals(204800, cc.getOffline_fileSize());
        assertEquals("204800", cc.getTotal());
        assertEquals("1", cc.getBitrate());
        assertEquals("c1", cc.getClassId());
        assertEquals("k1", cc.getCourseId());
        assertEquals("1001", cc.getMyClassId());
    }

    @Test
    public void reportsFailureForAnUnknownClassAndAMalformedBody() throws Exception {
        assertNotNull(ask("9999", false).failure);
        // Swapping the lesson path for a video path keeps the request on the same stub server, but
        // the body returned is not a lesson list.
        BaseConfig.LESSON_LIST = BaseConfig.LESSON_LIST.replace("/train/rest/class/my-class.gson", "/video/polyv_v3");
        assertNotNull(ask("1001", false).failure);
    }

    @Test
    public void theSecondFormCountsTheVideosOfTheCourseList() throws Exception {
        Answer answer = ask("1001", true);
        assertEquals(3, answer.sum);
        // This form passes an empty group list and saves the count as a string under
        // CURRENT_CLASS_SUM.
        assertEquals(0, answer.groups.size());
        assertEquals("3", SharedPrefUtil.getInstance().spu().getString(SharedPrefUtil.CURRENT_CLASS_SUM, ""));
    }

    @Test
    public void picksTheOneSourceThereIsOrThePlayerTypeOfBoth() {
        // The expected rule, case by case: when only one source is non-empty, that source wins and
        // the flag says whether it is Polyv; with both, player type 0 picks Polyv and 1 picks CC;
        // with neither, the empty Polyv source comes back.
        assertArrayEquals(new Object[]{"", true}, OfflineChooseModel.isPolyvOrCC(1, "", null));
        assertArrayEquals(new Object[]{"p", true}, OfflineChooseModel.isPolyvOrCC(1, "p", ""));
        assertArrayEquals(new Object[]{"c", false}, OfflineChooseModel.isPolyvOrCC(0, null, "c"));
        assertArrayEquals(new Object[]{"p", true}, OfflineChooseModel.isPolyvOrCC(0, "p", "c"));
        assertArrayEquals(new Object[]{"c", false}, OfflineChooseModel.isPolyvOrCC(1, "p", "c"));
    }
}
