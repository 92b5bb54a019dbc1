/*
 * Runs in the background, asks the CC download manager for an update once a second, and records
 * each finished download. When a download finishes, it copies the video id, file name, progress,
 * length and status into the stored record for that video, or into a new record if none exists,
 * and saves it. It then passes that record to the view registered through
 * setOnUpdateDownloadedView. The timer starts in onCreate and stops in onDestroy.
 */
package com.dorreren.app_flutter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CcDownloadService extends Service {
    /**
     * The Timer runs its tasks on its own background thread, so update() is never called on the
     * main thread.
     */
    Timer timer=new Timer();
    /**
     * 是否使用手机网络进行下载
     */
    private final boolean isUseMobileNetwork = true;
    private boolean isPaused = false;

    private PolyDownloadDBUtils polyDownloadDBUtils;
    /**
     * The field is static, so an activity can register or clear itself without binding. The last
     * caller replaces any earlier view, and null means no view is told.
     */
    private static OnUpdateDownloadedView onUpdateDownloadedView;

    public CcDownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        polyDownloadDBUtils = PolyDownloadDBUtils.getInstance();
        // The first poll runs after 1000 ms, then one runs every 1000 ms until the timer is
        // cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CcDownloadManager.getInstance().update();
            }
        },1000,1000);
        CcDownloadManager.getInstance().setOnDownloadFinishListener(new CcDownloadManager.OnDownloadFinishListener() {
            @Override
            public void onDownloadFinish(VodDownloadBean vodDownloadBean) {
                String videoId = vodDownloadBean.getVideoId();
                List<PolyvDownloadInfo> downloadInfos = polyDownloadDBUtils.getDownloadInfoByVideoId(videoId);
                // Only the first record stored for this video id is filled in and saved. Any
                // further records with the same id are left as they are.
                if (downloadInfos != null && downloadInfos.size() > 0) {
                    saveDownloadInfo(vodDownloadBean, downloadInfos.get(0));
                    polyDownloadDBUtils.updatePolyvDownloadInfo(downloadInfos.get(0));
                    if (onUpdateDownloadedView != null) {
                        onUpdateDownloadedView.updateDownloadedView(downloadInfos.get(0));
                    }
                } else {
                    // With no stored record, a fresh one is built that holds only the fields
                    // saveDownloadInfo sets, and it goes through the same save and notify steps.
                    PolyvDownloadInfo downloadInfo = new PolyvDownloadInfo();
                    saveDownloadInfo(vodDownloadBean, downloadInfo);
                    polyDownloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
                    if (onUpdateDownloadedView != null) {
                        onUpdateDownloadedView.updateDownloadedView(downloadInfo);
                    }
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the timer thread, so polling ends with the service. A cancelled Timer
        // cannot be scheduled again, so a new service instance builds its own.
        timer.cancel();
        super.onDestroy();
    }

    public static void setOnUpdateDownloadedView(OnUpdateDownloadedView onUpdateDownloadedView) {
        CcDownloadService.onUpdateDownloadedView = onUpdateDownloadedView;
    }

    /**
     * Both ccVideoSource and vid get the SDK video id. The bean's start value becomes percent and
     * its end value becomes total.
     */
    private void saveDownloadInfo(VodDownloadBean vodDownloadBean, PolyvDownloadInfo downloadInfo) {
        downloadInfo.setCcVideoSource(vodDownloadBean.getVideoId());
        // 下载文件的视频id
        downloadInfo.setVid(vodDownloadBean.getVideoId());
        // 下载的文件名称
        downloadInfo.setTitle(vodDownloadBean.getFileName());
        // 下载总进度
        downloadInfo.setPercent(vodDownloadBean.getStart());
        // 文件总长度
        downloadInfo.setTotal(vodDownloadBean.getEnd());
        downloadInfo.setStatus(vodDownloadBean.getStatus());// 下载的状态
    }

    public interface OnUpdateDownloadedView{
        void updateDownloadedView(PolyvDownloadInfo  downloadInfo);
    }
}
