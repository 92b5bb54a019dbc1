/*
 * Keeps one DownloadOperator per file name in a concurrent map and copies each operator's
 * VodDownloadBean into CCSqlHelper. insertDownload starts a task and writes its first record.
 * update must run repeatedly, because only it copies progress to the database, drops tasks whose
 * record was cleared and hands finished tasks to the listener. resumeOrPauseDownload steers a task
 * from a PolyvDownloadInfo status. The map is keyed by file name, while records and lookups use
 * the video id.
 */
package com.dorreren.app_flutter.service;

import com.bokecc.sdk.mobile.download.DownloadConfig;
import com.bokecc.sdk.mobile.download.DownloadOperator;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.MainApplication;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.MultiUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the CC downloads, one task per title, and keeps their records in CCSqlHelper.
 */
public class CcDownloadManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CcDownloadManager instance = new CcDownloadManager();
    private static final String FORMAT = ".mp4";
    /**
     * Its iterators throw no ConcurrentModificationException when insertDownload adds a task while
     * update is iterating and removing.
     */
    private final Map<String, DownloadOperator> operators = new ConcurrentHashMap<>();
    private OnDownloadFinishListener onDownloadFinishListener;

    public static CcDownloadManager getInstance() {
        return instance;
    }

    public boolean isExistDownloadInfo(String title) {
        return operators.containsKey(title);
    }

    /**
     * Starts the download into external storage HuodeDownload/<title><format>.
     */
    public void insertDownload(DownloadConfig config) {
        // Starts at DOWNLOADING with the two zeros as the START and END of the record, matching
        // the constructor order that CCSqlHelper.getDownloadInfo uses.
        VodDownloadBean bean = new VodDownloadBean(config.getVideoId(), config.getFileName(), DownloadStatus.DOWNLOADING.status, FORMAT, 0, 0);
        File file = new File(MultiUtils.createDownloadPath(), config.getFileName() + FORMAT);
        DownloadOperator operator = new DownloadOperator(bean, file);
        // Inserting the same file name again replaces the earlier map entry, so update and
        // resumeOrPauseDownload no longer reach the earlier operator.
        operators.put(config.getFileName(), operator);
        // Saved before start so that update finds status DOWNLOADING. Otherwise it would read the
        // empty record's status 0 and pause the task at once.
        sqlHelper().saveDownloadInfo(bean);
        operator.start();
    }

    /**
     * Writes each task's progress to its record. A finished task is reported once, when a listener
     * is set, and then let go; a task whose record was deleted is stopped.
     */
    public void update() {
        for (Iterator<DownloadOperator> it = operators.values().iterator(); it.hasNext(); ) {
            DownloadOperator operator = it.next();
            VodDownloadBean bean = operator.getVodDownloadBean();
            // getDownloadInfo returns status 0 when no record exists, so deleting the CC record is
            // how a task gets stopped and forgotten here.
            if (sqlHelper().getDownloadInfo(bean.getVideoId()).getStatus() == 0) {
                operator.pause();
                it.remove();
                continue;
            }
            sqlHelper().saveDownloadInfo(bean);
            // Without a listener, a finished task stays in the map and its record is rewritten on
            // every pass.
            if (bean.getStatus() == DownloadStatus.DOWNLOADED.status && onDownloadFinishListener != null) {
                it.remove();
                onDownloadFinishListener.onDownloadFinish(bean);
            }
        }
    }

    /**
     * Pauses the CC task of this download when its status is PAUSE, resumes it when DOWNLOADING.
     */
    public void resumeOrPauseDownload(PolyvDownloadInfo downloadInfo) {
        for (DownloadOperator operator : operators.values()) {
            VodDownloadBean bean = operator.getVodDownloadBean();
            // Matched by video id, not by the file-name key, so every tracked task with this id is
            // steered.
            if (bean.getVideoId().equals(downloadInfo.getCcVideoSource())) {
                if (downloadInfo.getStatus() == DownloadStatus.PAUSE.status) {
                    operator.pause();
                } else if (downloadInfo.getStatus() == DownloadStatus.DOWNLOADING.status) {
                    operator.start();
                }
                // Saves the bean right after pause or start, so the record holds whatever status
                // the operator reports at that moment.
                sqlHelper().saveDownloadInfo(bean);
            }
        }
    }

    public void setOnDownloadFinishListener(OnDownloadFinishListener onDownloadFinishListener) {
        this.onDownloadFinishListener = onDownloadFinishListener;
    }

    private static CCSqlHelper sqlHelper() {
        return CCSqlHelper.getInstance(MainApplication.getContext());
    }

    public interface OnDownloadFinishListener {
        void onDownloadFinish(VodDownloadBean vodDownloadBean);
    }
}
