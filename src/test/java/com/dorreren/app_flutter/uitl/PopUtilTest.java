/*
 * Checks under Robolectric how PopUtil shows a message: as a toast placed from the top of the
 * screen when the "center" position is asked for, and as a popup window whose content view carries
 * the text.
 */
package com.dorreren.app_flutter.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorreren.app_flutter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheToastAtTheMiddleLessFifty() {
        new PopUtil(context).showToastTop("已加入下载", "center");
        Toast toast = ShadowToast.getLatestToast();
        int height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        assertEquals(Gravity.TOP, toast.getGravity());
        // The expected offset is half the default display's height less 50, so a display 800
        // pixels high expects 350, which puts the toast 50 pixels above the middle.
        assertEquals(height / 2 - 50, toast.getYOffset());
        assertEquals("已加入下载", ((TextView) toast.getView().findViewById(R.id.txtToastMessage)).getText().toString());
    }

    @Test
    public void fillsThePopupWithTheMessage() {
        PopUtil popup = new PopUtil(context);
        popup.setmPopWindow("下载完成");
        assertEquals("下载完成", ((TextView) popup.getContentView().findViewById(R.id.txtToastMessage)).getText().toString());
        // The expected height goes through the same dip2px conversion, so the check holds at any
        // screen density.
        assertEquals(PopUtil.dip2px(context, 60), popup.getHeight());
        assertFalse(popup.isFocusable());
    }
}
