package com.dorreren.app_flutter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.net.BaseConfig;
import com.dorreren.app_flutter.ui.ChooseVideoActivity;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LessonServer;

/**
 * Starts the app under Robolectric as its host: the stub lesson server on 127.0.0.1, a signed-in
 * user, and the chooser screen the Flutter side opens for class 1001. Prints what the screen shows.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        LessonServer server = new LessonServer(0, 0);
        BaseConfig.LESSON_LIST = server.url() + LessonServer.LESSON_PATH;
        System.setProperty("video.host", server.url() + "/video/");
        SharedPrefUtil.getInstance().editor().putString(SharedPrefUtil.USER_INFO, "{\"accountId\":\"a1\"}").commit();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseVideoActivity.class)
                .putExtra("accountId", "a1").putExtra("classId", "1001");
        ChooseVideoActivity activity = Robolectric.buildActivity(ChooseVideoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.choose_video_rcl);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Open each course as a tap would, last first so that the rows above stay in place.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            list.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView course = row.findViewById(R.id.offline_group_classNameTv);
            if (course != null) {
                System.out.println(course.getText());
            } else {
                System.out.println("    " + ((TextView) row.findViewById(R.id.offline_child_fileNameTV)).getText()
                        + "  " + ((TextView) row.findViewById(R.id.offline_child_fileSizeTv)).getText());
            }
        }
        server.stop();
    }
}
