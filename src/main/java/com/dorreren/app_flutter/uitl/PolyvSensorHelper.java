/*
 * Watches the device's physical orientation and switches the given activity between portrait and
 * landscape when the phone is turned, but only while switchFlag is set. The listener reads the
 * activity through a weak reference and shares two flags with toggle. isLandscape works as an
 * arming flag: an upright reading taken in portrait sets it, and a later sideways reading then
 * rotates to landscape. Once landscape is showing, a sideways reading clears it, and a later
 * upright reading then returns to portrait. Callers construct the helper, set the flags with
 * toggle, then call enable or disable.
 */
package com.dorreren.app_flutter.uitl;

import android.app.Activity;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * 用法：初始化 -> 打开或关闭
 */
public class PolyvSensorHelper {

    private boolean switchFlag;
    private boolean isLandscape;
    private OrientationEventListener eventListener;
    public PolyvSensorHelper(final Activity activity){
        // The listener keeps only a weak reference, so it does not keep the activity reachable; a
        // null get() below means the activity is gone and the reading is ignored.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        eventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                // orientation is -1 when the phone lies flat, otherwise 0 to 359 degrees; readings
                // outside both bands, such as 45 or 135, change nothing.
                boolean isPortrait = PolyvScreenUtils.isPortrait(activity);

                // 手机正向和反向
                if ((orientation > -1 && orientation <= 10) || orientation >= 350 || (orientation <= 190 && orientation >= 170)) {
                    //切换到竖屏
                    if (!isPortrait && switchFlag && !isLandscape) {
                        // Returns to portrait only after a sideways reading in landscape has
                        // cleared isLandscape.
                        PolyvScreenUtils.setPortrait(activity);
                    }

                    // 当前为竖屏时翻转横屏标志
                    if (isPortrait && !isLandscape) {
                        // Arms the next sideways reading: for example, reading 0 in portrait with
                        // isLandscape false sets it true.
                        isLandscape = !isLandscape;
                    }
                }
                // 手机90度和270度
                else if ((orientation <= 100 && orientation >= 80)
                        || (orientation <= 280 && orientation >= 260)) {
                    //切换到横屏
                    if (isPortrait && switchFlag && isLandscape) {
                        // For example, reading 90 in portrait with switchFlag and isLandscape true
                        // rotates to landscape.
                        PolyvScreenUtils.setLandscape(activity);
                    }

                    // 当前不是竖屏时翻转横屏标志
                    if (!isPortrait && isLandscape) {
                        // Clears the flag once landscape is showing, so the next upright reading
                        // can restore portrait.
                        isLandscape = !isLandscape;
                    }
                }
            }
        };
    }

    public void enable(){
        eventListener.enable();
    }

    public void disable(){
        eventListener.disable();
    }

    /**
     * With switchFlag false no rotation is requested, but the listener still flips isLandscape.
     */
    public void toggle(boolean switchFlag, boolean isLandscape){
        this.switchFlag = switchFlag;
        this.isLandscape = isLandscape;
    }
}
