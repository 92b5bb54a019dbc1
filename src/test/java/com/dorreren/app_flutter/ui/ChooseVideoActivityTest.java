package com.dorreren.app_flutter.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseVideoActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer(false);
    }

    private ChooseVideoActivity open(String classId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseVideoActivity.class)
                .putExtra("accountId", "a1").putExtra("classId", classId);
        return Robolectric.buildActivity(ChooseVideoActivity.class, intent).setup().get();
    }

    @Test
    public void showsOneGroupPerCourseAndOneChildPerVideo() {
        ChooseVideoActivity activity = open("1001");
        RecyclerView list = activity.findViewById(R.id.choose_video_rcl);
        TestSupport.await("lesson list", () -> list.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.toolbar_delete_btn).performClick();
        TestSupport.await("expanded", () -> list.getChildCount() == 5);
        assertEquals("第一章 安全常识", ((TextView) list.getChildAt(0).findViewById(R.id.offline_group_classNameTv)).getText().toString());
        assertEquals("1-1 消防器材", ((TextView) list.getChildAt(1).findViewById(R.id.offline_child_fileNameTV)).getText().toString());
    }
}
