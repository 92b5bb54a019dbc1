/*
 * Lists offline video download records in a RecyclerView and runs each record's download through
 * one of two backends, chosen per record by OfflineChooseModel.isPolyvOrCC: the Polyv downloader,
 * or the CC download store reached through CCSqlHelper and CcDownloadManager. Status and progress
 * are written back to the database through PolyDownloadDBUtils. onBindViewHolder paints each row
 * from live downloader or store state. For Polyv records it also attaches five listeners, which
 * update the row only while it is attached and which write progress and status to the database.
 * setSideIconVisiable switches row taps from pause/resume to toggling a per-vid selection, and
 * deleteVideo acts on that selection. appContext, downloadDBUtils and downloadSuccessListener are
 * static, so all adapter instances and the static listener classes share them.
 */
package com.dorreren.app_flutter.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.download.DownloadOperator;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.player.util.PolyvErrorMessageUtils;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStartListener2;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderStopListener;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderWaitingListener;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OfflineStudyAdapter extends RecyclerView.Adapter<OfflineStudyAdapter.OfflineStudyViewHolder> {
    /**
     * These four labels are shown on rows and are also read back from the state TextView by
     * DownloadOnClickListener to decide whether a tap pauses or starts a download, so editing one
     * text changes that decision.
     */
    private static final String DOWNLOADED = "已下载";
    private static final String PAUSEED = "暂停下载";
    private static final String DOWNLOADING = "正在下载";
    private static final String WAITED = "等待下载";
    private List<PolyvDownloadInfo> mPolyvDownloadInfos;
    /**
     * A vid with no entry reads as unselected through getSideIconStatus.
     */
    private Map<String, Boolean> isSelectVideoTemps; //选中视频，保存到map中(key:downloadInfo.getVid())
    /**
     * True while the selection column is shown; it also makes row taps toggle selection instead of
     * controlling the download.
     */
    private boolean isVisible;
    private Context mContext;
    /**
     * updateDownloadStatus scans its attached children for rows, and the listener classes keep it
     * weakly to check that a row is still on screen before writing to it.
     */
    private RecyclerView offline_rcl;
    /**
     * Being static, it is overwritten by every new adapter and is the only context that the static
     * listener classes and showPauseSpeedView can reach.
     */
    private static Context appContext; //context对象
    /**
     * Static and replaced on every constructor call; every listener class writes progress and
     * status through it.
     */
    private static PolyDownloadDBUtils downloadDBUtils; //数据库操作util类
    private List<DownloadOperator> mdownloadOperators;
    /**
     * Read once in the constructor, with 0 as the default, and passed to
     * OfflineChooseModel.isPolyvOrCC, whose returned array holds the id at index 0 and the Polyv
     * flag at index 1.
     */
    private int  playerType;
    /**
     * Static and shared by every adapter instance; the screen that set it clears it when it goes
     * away.
     */
    private static DownloadSuccessListener downloadSuccessListener; //下载成功监听
    /**
     * The list is kept by reference, so setOfflineData, deleteAllTask, deleteVideo and the success
     * listener's removal all change the caller's list as well; every vid then starts out
     * unselected.
     */
    public OfflineStudyAdapter(Context context, List<PolyvDownloadInfo> mPolyvDownloadInfos,RecyclerView offline_rcl) {
        this.mPolyvDownloadInfos = mPolyvDownloadInfos;
        this.offline_rcl = offline_rcl;
        this.mContext = context;
        this.appContext = context.getApplicationContext();
        isSelectVideoTemps = new HashMap<String, Boolean>();
        downloadDBUtils = new PolyDownloadDBUtils();
        initSelect();
        playerType = SharedPrefUtil.getInstance().spu().getInt(SharedPrefUtil.PLAYER_TYPE, 0);
    }
    /**
     * Rebinds every row so the selection icon appears or disappears, and tap handling changes with
     * it.
     */
    public void setSideIconVisiable(boolean isVisible) {
        this.isVisible = isVisible;
        notifyDataSetChanged();
    }

    //给每个未选中值赋值
    public void initSelect() {
        // Each put also calls notifyDataSetChanged, so n items cause n full rebinds; a duplicate
        // vid overwrites the same entry.
        for (int i = 0; i < mPolyvDownloadInfos.size(); i++) {
            putSideIconStatus(mPolyvDownloadInfos.get(i).getVid(), false);
        }
    }


    public boolean getSideIconVisible() {
        return isVisible;
    }
    /**
     * Every stored status triggers a rebind of the whole list, so callers that loop over many vids
     * pay one rebind per call.
     */
    public void putSideIconStatus(String vid, boolean status) {

        this.isSelectVideoTemps.put(vid, status);
        notifyDataSetChanged();
    }

    /**
     * A vid that was never stored yields null from the map; returning false here avoids unboxing
     * that null.
     */
    public boolean getSideIconStatus(String vid) {
        Boolean selected = this.isSelectVideoTemps.get(vid);
        if (selected != null) {
            return selected;
        }
        else {
            return false;
        }
    }

    /**
     * Flips each item's stored selection: with A selected and B unselected, A becomes unselected
     * and B selected, and a vid with no entry is stored as false.
     */
    public void chooseAllVideo() {
        if (this.mPolyvDownloadInfos == null) {
            return;
        }

        for (int i = 0; i < this.mPolyvDownloadInfos.size(); i++) {
            PolyvDownloadInfo downloadInfo = this.mPolyvDownloadInfos
                    .get(i); //获得当前遍历到的待播放数据
            Boolean selected = this.isSelectVideoTemps.get(downloadInfo.getVid());
            if (selected != null ) {
                putSideIconStatus(downloadInfo.getVid(), !selected);
            }
            else {
                putSideIconStatus(downloadInfo.getVid(), false);
            }
        }
    }
    /**
     * Collects manager keys built from vid, bitrate and file type for every item below 100 percent
     * and hands them to the Polyv manager; an item whose total is 0 counts as 0 percent and is
     * included.
     */
    public void downloadAll() {

        List<String> idList = new ArrayList<>();
        for (int i = 0; i < mPolyvDownloadInfos.size(); i++) {
            PolyvDownloadInfo downloadInfo = mPolyvDownloadInfos.get(i);
            long percent = downloadInfo.getPercent();
            long total = downloadInfo.getTotal();
            int downloadProgress = 0;
            if (total != 0) {
                // Whole percent, computed in long before the cast: percent 50 of total 200 gives
                // 25, and 199 of 200 truncates to 99.
                downloadProgress = (int) (percent * 100 / total);
            }

            // Only exactly 100 is skipped, so an item at 99.5 percent, truncated to 99, is still
            // queued.
            if (downloadProgress != 100) {
                idList.add(PolyvDownloaderManager.getKey(downloadInfo.getVid(),
                        downloadInfo.getBitrate(),
                        downloadInfo.getFileType()));
            }
        }
        // An empty key list is still passed on when every item is complete.
        PolyvDownloaderManager.startUnfinished(idList, mContext);
    }

    /**
     * Clears every item's selection, with one rebind per item.
     */
    public void inverseAllVideo() {
        if (this.mPolyvDownloadInfos == null) {
            return;
        }
        for ( PolyvDownloadInfo downloadInfo :
                mPolyvDownloadInfos) {

            putSideIconStatus(downloadInfo.getVid(), false);
        }
    }
    //删除所有任务
    public void deleteAllTask() {
        //删除数据库数据
        //删除本地文件
        for (int i = 0; i < mPolyvDownloadInfos.size(); i++) {
            // Every item, whichever backend it uses, goes through the Polyv manager's
            // clearPolyvDownload and delete, and then its database row is removed.
            PolyvDownloadInfo downloadInfo = mPolyvDownloadInfos.get(i);
            //关闭任务
            PolyvDownloaderManager.clearPolyvDownload(downloadInfo.getVid(),
                    downloadInfo.getBitrate(),
                    downloadInfo.getFileType()).delete();
            downloadDBUtils.deletePolyDownloadInfo(downloadInfo);
        }
        // Because the list is shared by reference, the caller's list and the progress listeners'
        // list are emptied too.
        mPolyvDownloadInfos.clear();
        notifyDataSetChanged();
    }
    //删除选中
    public void deleteVideo() {
        // An explicit Iterator lets matched items be removed with it.remove() during the loop;
        // removing through the list inside a for-each would throw ConcurrentModificationException.
        for (Iterator<PolyvDownloadInfo> it = mPolyvDownloadInfos.iterator(); it.hasNext(); ) {
            PolyvDownloadInfo downloadInfo = it.next();
            if (getSideIconStatus(downloadInfo.getVid())) { //删除选中的内容
                // Index 1 of the returned array picks the backend, the same way onBindViewHolder
                // does.
                Object[] objects = OfflineChooseModel.isPolyvOrCC(playerType, downloadInfo.getVideoSource(), downloadInfo.getCcVideoSource());
                boolean isPolyv = (boolean) objects[1];
                if (isPolyv) {
                    // The downloader is taken out of the manager by vid, bitrate and file type,
                    // and then its local video is deleted.
                    PolyvDownloader downloader = PolyvDownloaderManager
                            .clearPolyvDownload(downloadInfo.getVid(),
                                    downloadInfo.getBitrate(),
                                    downloadInfo.getFileType());
                    downloader.deleteVideo();
                }
                else {
                    // The CC record is read before deleteDownloadFile so that its format is still
                    // available; the file name is the title plus that format, under HuodeDownload
                    // in external storage.
                    VodDownloadBean downloadBean = CCSqlHelper.getInstance(mContext).getDownloadInfo(downloadInfo.getVid());
                    CCSqlHelper.getInstance(mContext).deleteDownloadFile(downloadInfo.getVid());
                    File file = new File(Environment.getExternalStorageDirectory() + "/HuodeDownload", downloadInfo.getTitle()+downloadBean.getFormat());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                downloadDBUtils.deletePolyDownloadInfo(downloadInfo);
                // The entry is reset rather than removed, so the vid reads unselected if it is
                // added back later.
                isSelectVideoTemps.put(downloadInfo.getVid(), false);
                it.remove();
            }
        }
        // Once the last item is gone, a broadcast with the action android.offlineActivity.refresh
        // is sent through mContext.
        if (mPolyvDownloadInfos.size() == 0) {
            Intent i_download = new Intent();
            i_download.setAction("android.offlineActivity.refresh");
            mContext.sendBroadcast(i_download);
        }
        notifyDataSetChanged();
    }

    @Override
    public OfflineStudyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it to the parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.offline_download_layout, parent, false);
        return new OfflineStudyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfflineStudyViewHolder holder, int position) {
        // Bind order matters: state first, then title and the vid tag, then progress and
        // listeners, and finally the click handler.
        PolyvDownloadInfo downloadInfo = mPolyvDownloadInfos.get(position);
        // The id at index 0 is the key for the Polyv downloader lookup below, while the selection
        // map and the progress bar tag use the vid.
        Object[] result = OfflineChooseModel.isPolyvOrCC(playerType, downloadInfo.getVideoSource(), downloadInfo.getCcVideoSource());
        boolean isPolyv = (boolean) result[1];
        String id = (String) result[0];
        // The pause icon is a default; getDownloadState replaces it only for some states, so a
        // waiting or downloaded Polyv row keeps it.
        holder.offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
        int bitrate = downloadInfo.getBitrate();
        long percent = downloadInfo.getPercent();
        long total = downloadInfo.getTotal();
        String title = downloadInfo.getTitle();
        long filesize = downloadInfo.getFilesize();
        int fileType = downloadInfo.getFileType();

        // Same whole-percent rule as downloadAll; a total of 0 yields 0.
        int percent_int = 0;
        if (total != 0) {
            percent_int = (int)(percent * 100 / total);
        }

        if (this.isVisible) {
            holder.offline_layout_select_img.setVisibility(View.VISIBLE);
        }
        else {
            holder.offline_layout_select_img.setVisibility(View.GONE);
        }

        if (isSelectVideoTemps != null ) {
            // A row shows as selected only while the column is visible, even if the map still
            // holds true for its vid.
            if (isVisible && getSideIconStatus(downloadInfo.getVid())) {
                holder.offline_layout_select_img.setSelected(true);
            }
            else {
                holder.offline_layout_select_img.setSelected(false);
            }

        }

        // Looked up for both backends, but only the Polyv branch below attaches listeners to it.
        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(id,
                bitrate,
                fileType);
        holder.getDownloadState(isPolyv, percent_int, downloadInfo, downloader);
        holder.offline_layout_title.setText(title);
        // updateDownloadStatus uses this vid tag to find this row's bar, and the CC branch below
        // uses it to check that the bar belongs to this item.
        holder.offline_layout_pro.setTag(downloadInfo.getVid());

        if (isPolyv) {
            holder.offline_layout_pro.setProgress(percent_int);
            // Replaces all listeners on this downloader with ones bound to this holder and
            // position, so progress from the same download then lands on the row bound most
            // recently.
            holder.setDownloadListener(downloader, downloadInfo, position, mPolyvDownloadInfos, isPolyv, id);
        }
        else {
            // CC progress comes from the CC store, keyed by ccVideoSource: start 30 of end 120
            // gives 25, and an end of 0 leaves 0.
            VodDownloadBean downloadBean = CCSqlHelper.getInstance(mContext).getDownloadInfo(downloadInfo.getCcVideoSource());
            int downloadProgress = 0;
            if (downloadBean.getEnd() != 0) {
                downloadProgress = (int) (downloadBean.getStart() * 100 / downloadBean.getEnd());
            }
            // The tag was set to the vid a few lines above, so the progress below is applied only
            // when the CC record's video id equals this item's vid.
            String tag = (String) holder.offline_layout_pro.getTag();
            // A downloaded record shows the downloaded label and a full bar; a downloading one
            // shows done/total sizes; any other status leaves the size label unchanged.
            if (downloadBean.getStatus() == DownloadStatus.DOWNLOADED.status) { //已下载
                holder.offline_layout_bottom_fileSizeTv.setText(DOWNLOADED);
                downloadProgress = 100;
            }
            else if (downloadBean.getStatus() == DownloadStatus.DOWNLOADING.status) { //下载中
                String progress = FormatterUtils.getFormatterFileSize(mContext, downloadBean.getStart()) + "/"
                        + FormatterUtils.getFormatterFileSize(mContext, downloadBean.getEnd());
                holder.offline_layout_bottom_fileSizeTv.setText(new StringBuilder(progress));
            }
            if (downloadBean.getVideoId().equals(tag)) {
                holder.offline_layout_pro.setProgress(downloadProgress);
            }
        }
        // A fresh listener per bind captures this item and this holder's views, so a tap acts on
        // the item most recently bound to the row.
        holder.itemView.setOnClickListener(new DownloadOnClickListener(downloadInfo, holder.offline_layout_bottom_downloadStateTv, holder.offline_layout_pro, holder.offline_downloading_statusImg));
    }

    @Override
    public int getItemCount() {
        return mPolyvDownloadInfos.size();
    }

    /**
     * Clears and refills the existing list object so that every holder of that list sees the new
     * contents; data must be a different list, because clearing first would also empty it.
     */
    public void setOfflineData(List<PolyvDownloadInfo> data) {
        mPolyvDownloadInfos.clear();
        mPolyvDownloadInfos.addAll(data);
        notifyDataSetChanged();
    }
    //修改下载状态
    public void updateDownloadStatus(int position) {
        // Toggles every item in the list: downloading becomes paused, paused becomes downloading,
        // any other status is kept, and every item is written to the database.
        for (PolyvDownloadInfo downloadInfo :
                mPolyvDownloadInfos) {

            if (downloadInfo.getStatus() == DownloadStatus.DOWNLOADING.status) { //下载中需要改成暂停下载
                downloadInfo.setStatus(DownloadStatus.PAUSE.status);
            }
            else if (downloadInfo.getStatus() == DownloadStatus.PAUSE.status) {
                downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            }
            downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);

            // Restyles the progress bar of this item's attached row, found by its vid tag.
            for (int i = 0; i < offline_rcl.getChildCount(); i++) {
                View row = offline_rcl.getChildAt(i);
                ProgressBar offline_layout_pro = row.findViewById(R.id.offline_layout_pro);
                // Rows are taken from the RecyclerView's children, so only attached rows whose bar
                // carries this vid tag are restyled.
                if (!downloadInfo.getVid().equals(offline_layout_pro.getTag())) {
                    continue;
                }
                // The style follows the status after the toggle; paused gets the paused drawable,
                // while downloading and downloaded share the active one.
                if (downloadInfo.getStatus() == DownloadStatus.PAUSE.status) {
                    offline_layout_pro.setProgressDrawable(mContext.getDrawable(R.drawable.download_paused_bg));
                }
                else if(downloadInfo.getStatus() == DownloadStatus.DOWNLOADING.status){
                    offline_layout_pro.setProgressDrawable(mContext.getDrawable(R.drawable.downloading_ing_bg));
                }
                else if(downloadInfo.getStatus() == DownloadStatus.DOWNLOADED.status){//自动下载成功的内容
                    offline_layout_pro.setProgressDrawable(mContext.getDrawable(R.drawable.downloading_ing_bg));
                }
            }
        }


        // The full rebind afterwards runs getDownloadState, which restyles Polyv rows from live
        // downloader state rather than from the stored status set above.
        notifyDataSetChanged();

    }
    //点击按钮
    private class DownloadOnClickListener implements View.OnClickListener {
        private PolyvDownloadInfo downloadInfo;
        private TextView offline_layout_bottom_downloadStateTv;
        private ProgressBar offline_layout_pro;
        private ImageView offline_downloading_statusImg;
        /**
         * Holds the item together with the state label, bar and icon of the row it was bound to,
         * so a tap can update that row directly without a rebind.
         */
        public DownloadOnClickListener(PolyvDownloadInfo downloadInfo, TextView offline_layout_bottom_downloadStateTv, ProgressBar offline_layout_pro, ImageView offline_downloading_statusImg) {
            this.downloadInfo = downloadInfo;
            this.offline_layout_bottom_downloadStateTv = offline_layout_bottom_downloadStateTv;
            this.offline_layout_pro = offline_layout_pro;
            this.offline_downloading_statusImg = offline_downloading_statusImg;
        }

        /**
         * In selection mode a tap only flips this vid's selection. Otherwise a Polyv item's action
         * is decided from the state label's text: the downloaded label does nothing; the
         * downloading or waiting label, or any text containing "/", such as the speed text ending
         * in /S, pauses; anything else starts. A CC item's action is decided from its stored
         * status instead. In every non-selection case the item is written to the database
         * afterwards.
         */
        @Override
        public void onClick(View v) {
            LogUtil.e("hahhaha", downloadInfo.getTitle());
            //判断isVisible，如果是则切换选中状态，否则切换下载状态
            if (isVisible) {
                putSideIconStatus(downloadInfo.getVid(), !getSideIconStatus(downloadInfo.getVid()));
            }
            else{
                Object[] result = OfflineChooseModel.isPolyvOrCC(playerType, downloadInfo.getVideoSource(), downloadInfo.getCcVideoSource());
                String id = (String) result[0];
                boolean isPolyv = (boolean) result[1];
                int bitrate = downloadInfo.getBitrate();
                int fileType = downloadInfo.getFileType();
                //gone的时候才点击，保证未选中时才会有点击事件
                if (isPolyv) {
                    // Looked up by the id from isPolyvOrCC, with bitrate and file type, which is
                    // the same key onBindViewHolder used when attaching listeners.
                    PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(id, bitrate, fileType);

                    if (offline_layout_bottom_downloadStateTv.getText().equals(DOWNLOADED)) {

                    }
                    else if (offline_layout_bottom_downloadStateTv.getText().equals(DOWNLOADING) //点击了暂停，会暂停
                            || offline_layout_bottom_downloadStateTv.getText().equals(WAITED)
                            || offline_layout_bottom_downloadStateTv.getText().toString().contains("/")) {
                        // The label changes before stop() is called, so a quick second tap reads
                        // the paused label and takes the start branch.
                        offline_layout_bottom_downloadStateTv.setText(PAUSEED);
                        offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                        downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                        downloader.stop();
                    }
                    else {
                        offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                        offline_layout_bottom_downloadStateTv.setText(DOWNLOADING);
                        downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
                        downloader.start(mContext);
                    }
                }
                else { //Cc的下载，要先获取下载状态，再更新下载状态
                    // Looked up by the id from isPolyvOrCC; a status other than downloading or
                    // paused leaves the item and icon unchanged, though the record is still
                    // written below.
                    VodDownloadBean vodDownloadBean = CCSqlHelper.getInstance(mContext).getDownloadInfo(id);
                    int status = vodDownloadBean.getStatus();
                    if (status == DownloadStatus.DOWNLOADING.status){ //下载中，则需要暂停
                        downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                        // The item's status is switched before resumeOrPauseDownload is called, so
                        // that call receives the item already carrying the new status.
                        CcDownloadManager.getInstance().resumeOrPauseDownload(downloadInfo);
                        offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                    }
                    else if (status == DownloadStatus.PAUSE.status) { //暂停中则需要重新下载
                        downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
                        CcDownloadManager.getInstance().resumeOrPauseDownload(downloadInfo);
                        offline_downloading_statusImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                    }
                }
                // Runs for both backends, including the Polyv tap on a downloaded item that
                // changed nothing.
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);

            }
        }
    }

    public class OfflineStudyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView offline_layout_select_img; //选择
        public final ImageView offline_downloading_statusImg;
        public final TextView offline_layout_title; //标题
        public final ProgressBar offline_layout_pro; //进度条
        public final TextView offline_layout_bottom_fileSizeTv;//文件大小
        public final TextView offline_layout_bottom_downloadStateTv;//下载状态
        public OfflineStudyViewHolder(View itemView) {
            super(itemView);
            // Holders marked non-recyclable are not returned to the pool for reuse, so the views
            // that the listeners hold are not rebound to another item by recycling; each row keeps
            // its own views.
            this.setIsRecyclable(false); //不回收
            offline_layout_select_img = itemView.findViewById(R.id.offline_layout_select_img);
            offline_downloading_statusImg = itemView.findViewById(R.id.offline_downloading_statusImg);
            offline_layout_title = itemView.findViewById(R.id.offline_layout_title);
            offline_layout_pro = itemView.findViewById(R.id.offline_layout_pro);
            offline_layout_bottom_fileSizeTv = itemView.findViewById(R.id.offline_layout_bottom_FileSizeTv);
            offline_layout_bottom_downloadStateTv = itemView.findViewById(R.id.offline_layout_bottom_downloadStateTv);
        }
        //获取下载状态
        public void getDownloadState(boolean isPolyv, int percent_int, PolyvDownloadInfo downloadInfo, PolyvDownloader downloader){
            // A Polyv item is checked in this order: 100 percent, downloader isDownloading, the
            // manager's waiting queue, and otherwise paused; the 100 percent case writes the size
            // label, not the state label. A CC item's stored status 100, 200, 300 or 400 sets the
            // waiting, downloading, paused or downloaded label respectively, and any other code
            // changes nothing.
            if (isPolyv) {
                if (percent_int == 100) { //已下载的内容
                    offline_layout_bottom_fileSizeTv.setText(DOWNLOADED); //修改为已下载
                    offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                } else if (downloader.isDownloading()) { //正在下载
                    offline_layout_bottom_downloadStateTv.setText(DOWNLOADING);
                    offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                    offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
                } else if (PolyvDownloaderManager.isWaitingDownload(downloadInfo.getVid(), downloadInfo.getBitrate(), downloadInfo.getFileType())) { //等待下载
                    offline_layout_bottom_downloadStateTv.setText(WAITED);
                    offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                }
                else { //暂停下载
                    offline_layout_bottom_downloadStateTv.setText(PAUSEED);
                    offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                    offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                }
            } else {
                VodDownloadBean vodDownloadBean = CCSqlHelper.getInstance(mContext).getDownloadInfo(downloadInfo.getCcVideoSource());
                int downloadStatus = vodDownloadBean.getStatus();
                switch (downloadStatus) {
                    case 100:
                        offline_layout_bottom_downloadStateTv.setText(WAITED);
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                        break;
                    case 200:
                        offline_layout_bottom_downloadStateTv.setText(DOWNLOADING); //正在下载
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_pause);
                        break;
                    case 300:
                        offline_layout_bottom_downloadStateTv.setText(PAUSEED); //暂停下载
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                        break;
                    case 400:
                        offline_layout_bottom_downloadStateTv.setText(DOWNLOADED); //已下载
                        offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                        offline_downloading_statusImg.setImageResource(R.mipmap.offline_download);
                        break;
                }
            }

        }
        /**
         * Sets all five listeners at once; each holds the RecyclerView and this holder weakly,
         * together with the position from this bind.
         */
        public void setDownloadListener(PolyvDownloader downloader, PolyvDownloadInfo downloadInfo, int position, List<PolyvDownloadInfo> mPolyvDownloadInfos, boolean isPolyv, String id){
            downloader.setPolyvDownloadSpeedListener(new MyDownloadSpeedListener(offline_rcl,this, downloader, position));
            downloader.setPolyvDownloadProressListener2(new MyDownloadListener(mContext, offline_rcl, this, downloadInfo, mPolyvDownloadInfos, position));
            downloader.setPolyvDownloadStartListener2(new MyDownloaderStartListener(offline_rcl, this, position));
            downloader.setPolyvDownloadWaitingListener(new MyDownLoaderWaitingListener(offline_rcl,this, position, downloadInfo));
            downloader.setPolyvDownloadStopListener(new MyDownloaderStopListener(offline_rcl,this, position, downloadInfo));
        }
    }
    /**
     * Writes done/total sizes into the given label. The finished size is the file size scaled by
     * the whole percent: percent 30 of total 120 gives 25, and a file size of 2000 gives 500
     * finished.
     */
    private static void showPauseSpeedView(PolyvDownloadInfo downloadInfo, TextView offline_layout_bottom_downloadStateTv) {
        long percent = downloadInfo.getPercent();
        long total = downloadInfo.getTotal();
        int percent_int = 0;
        if (total != 0) {
            percent_int = (int)(percent * 100 / total);
        }
        long filesize = downloadInfo.getFilesize();
        long finishedSize = filesize * percent_int / 100;
        StringBuilder stringBuilder= new StringBuilder()
                .append(FormatterUtils.getFormatterFileSize(appContext, finishedSize))
                .append("/")
                .append(FormatterUtils.getFormatterFileSize(appContext, downloadInfo.getFilesize()));
        offline_layout_bottom_downloadStateTv.setText(stringBuilder);
    }

    /**
     * Declared static so it keeps no adapter reference; the RecyclerView and holder are held
     * weakly, so the download does not keep them alive.
     */
    private static class MyDownloaderStartListener implements IPolyvDownloaderStartListener2 {
        private  WeakReference<RecyclerView> wr_rc_download;
        private WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private int position;
        public MyDownloaderStartListener(RecyclerView rc_download, OfflineStudyViewHolder viewHolder, int position) {
            this.wr_rc_download = new WeakReference<>(rc_download);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.position = position;
        }

        /**
         * True only when both weak references are alive and the RecyclerView has a child at the
         * bind position minus the first visible position; bound at 7 with 5 first visible checks
         * child 2. Without a layout manager the offset is 0, and an index out of range makes
         * getChildAt return null, so nothing is updated.
         */
        private boolean canUpdateView() {
            RecyclerView recyclerView = wr_rc_download.get();
            boolean result = false;
            if (recyclerView != null) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = 0;
                if (manager != null) {
                    firstItemPosition = manager.findFirstVisibleItemPosition();
                }
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - firstItemPosition) != null) {
                    result = true;
                }
            }
            return result;
        }
        @Override
        public void onStart() {
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(DOWNLOADING); //正在下载
                viewHolderWeakReference.get().offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.downloading_ing_bg));
            }
        }
    }
    /**
     * Holds the downloader strongly so that onSpeed can ask whether it is still running.
     */
    private static class MyDownloadSpeedListener implements IPolyvDownloaderSpeedListener {
        private  WeakReference<RecyclerView> wr_rv_download;
        private WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;

        private PolyvDownloader downloader;
        private int position;

        public MyDownloadSpeedListener(RecyclerView rv_download,  OfflineStudyViewHolder viewHolder, PolyvDownloader downloader, int position) {
            this.wr_rv_download = new WeakReference<>(rv_download);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.downloader = downloader;
            this.position = position;
        }
        /**
         * Same attached-row check as MyDownloaderStartListener, using this listener's own
         * references.
         */
        private boolean canUpdateView() {
            RecyclerView recyclerView = wr_rv_download.get();
            boolean result = false;
            if (recyclerView != null) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = 0;
                if (manager != null) {
                    firstItemPosition = manager.findFirstVisibleItemPosition();
                }
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - firstItemPosition) != null) {
                    result = true;
                }
            }
            return result;
        }
        @Override
        public void onSpeed(int speed) {
            if (canUpdateView()) {
                // Speed text is written only while the downloader is running, so a late speed
                // event cannot replace the paused label; the "/" in the text makes a tap pause.
                if (downloader.isDownloading()) {
                    viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(Formatter.formatShortFileSize(appContext, speed) + "/S");
                }
            }

        }
    }
    /**
     * Keeps the last total reported by onDownload for use in onDownloadSuccess, and holds the
     * adapter's list strongly so the finished item can be removed from it.
     */
    private static class MyDownloadListener implements IPolyvDownloaderProgressListener2 {
        private long total;
        private WeakReference<Context> contextWeakReference;
        private final  WeakReference<RecyclerView> wr_rv_download;
        private final  WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private final List<PolyvDownloadInfo> downloadInfos;
        private final  int position;
        private PolyvDownloadInfo downloadInfo;
        /**
         * The context is held weakly; onDownloadFail builds its error dialog from it.
         */
        public MyDownloadListener(Context mContext, RecyclerView rv_download, OfflineStudyViewHolder viewHolder, PolyvDownloadInfo downloadInfo, List<PolyvDownloadInfo> mPolyvDownloadInfos, int position) {
            this.contextWeakReference = new WeakReference<>(mContext);
            wr_rv_download = new WeakReference<>(rv_download);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.downloadInfos = mPolyvDownloadInfos;
            this.downloadInfo = downloadInfo;
            this.position = position;

        }


        /**
         * Same attached-row check as the other listeners, using this listener's own RecyclerView
         * and holder references.
         */
        private boolean canUpdateView() {
            RecyclerView recyclerView = wr_rv_download.get();
            boolean result = false;
            if (recyclerView != null) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = 0;
                if (manager != null) {
                    firstItemPosition = manager.findFirstVisibleItemPosition();
                }
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - firstItemPosition) != null) {
                    result = true;
                }
            }
            return result;
        }

        //从下载队列中移除已下载的内容，并通知下载成功
        private void removeToDownloadedQueue(int i) {
            // The item's index now, or -1 once it has left the list.
            if (i < 0){
                return;
            }
            // The removed item goes to the static success listener after the adapter, fetched from
            // the RecyclerView, has been told to rebind.
            PolyvDownloadInfo del_downloadInfo = downloadInfos.remove(i);
            RecyclerView.Adapter adapter = wr_rv_download.get().getAdapter();
            Objects.requireNonNull(adapter).notifyDataSetChanged();
            if (downloadSuccessListener != null) {
                downloadSuccessListener.onDownloadSuccess(del_downloadInfo);
            }

        }

        /**
         * Percent, total and status are stored on every event whether the row is visible or not,
         * so the database keeps progress while the row is off screen.
         */
        @Override
        public void onDownload(long current, long total) {
                this.total = total;
                downloadInfo.setPercent(current);
                downloadInfo.setTotal(total);
                downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
                if (canUpdateView()) {
                    // For example, current 3 of total 12 gives 25. A result of 0, or a total of 0,
                    // leaves the bar and the size label as bound.
                    int downloadProgress = total == 0 ? 0 : (int) (current * 100 / total);
                    OfflineStudyViewHolder holder = viewHolderWeakReference.get();
                    if (downloadProgress != 0) {
                        holder.offline_layout_pro.setProgress(downloadProgress);
                        showPauseSpeedView(downloadInfo, viewHolderWeakReference.get().offline_layout_bottom_fileSizeTv);
                    }
                }
        }

        @Override
        public void onDownloadSuccess(int i) {

            // When no total was ever reported, 1 is used so the record becomes 1 of 1, which later
            // binds compute as 100 percent.
            if (total == 0) { //total为0时自己补全进度
                total = 1;
            }
            downloadInfo.setPercent(total);
            downloadInfo.setTotal(total);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADED.status);
            // The record is written before the visibility check, so a success while the row is off
            // screen is stored but leaves the item in the list.
            downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
            if (canUpdateView()){
                OfflineStudyViewHolder holder = viewHolderWeakReference.get();
                holder.offline_layout_bottom_downloadStateTv.setText(DOWNLOADED);
                holder.offline_downloading_statusImg.setImageDrawable(appContext.getDrawable(R.mipmap.offline_download));
                // The item's current index is looked up instead of using the bind position,
                // because earlier removals shift the list; -1 skips the removal.
                removeToDownloadedQueue(downloadInfos.indexOf(downloadInfo));
            }

        }

        @Override
        public void onDownloadFail(PolyvDownloaderErrorReason polyvDownloaderErrorReason) {

            // The failed status is stored, and the dialog shown, only while the row can be
            // updated; the message joins the title, the error text for that error type and file
            // type, and the error code.
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(PAUSEED); //暂停下载
                //视频下载错误
                String msgText = downloadInfo.getTitle() + "下载失败，请重试";
                msgText = msgText + PolyvErrorMessageUtils.getDownloaderErrorMessage(polyvDownloaderErrorReason.getType(), downloadInfo.getFileType());
                msgText = msgText + "(error code" + polyvDownloaderErrorReason.getType().getCode() + ")";
                downloadInfo.setStatus(DownloadStatus.DOWNLOADFAIL.status);
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
                AlertDialog.Builder builder = new AlertDialog.Builder(contextWeakReference.get());
                builder.setTitle("错误");
                builder.setMessage(msgText);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }


    //等待下载
    private static class MyDownLoaderWaitingListener implements IPolyvDownloaderWaitingListener {
        /**
         * Binds the waiting event to one row by weak references plus the bind position, and also
         * keeps the item so its status can be stored.
         */
        private WeakReference<RecyclerView> wr_rc_download;
        private  WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private  int position;
        private PolyvDownloadInfo downloadInfo;

        public MyDownLoaderWaitingListener(RecyclerView rc_download, OfflineStudyViewHolder viewHolder, int position, PolyvDownloadInfo downloadInfo) {
            this.wr_rc_download = new WeakReference<>(rc_download);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.position = position;
            this.downloadInfo = downloadInfo;
        }

        /**
         * Same attached-row check as the other listeners.
         */
        private boolean canUpdateView() {
            RecyclerView recyclerView = wr_rc_download.get();
            boolean result = false;
            if (recyclerView != null) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = 0;
                if (manager != null) {
                    firstItemPosition = manager.findFirstVisibleItemPosition();
                }
                if (recyclerView != null && viewHolderWeakReference.get() != null&& recyclerView.getChildAt(position - firstItemPosition) != null) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * On entering the queue the row shows the waiting label and the record is stored as
         * paused, but only while the row is attached.
         */
        @Override
        public void onEnterWaiting() {
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(WAITED);
                downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
            }
        }
    }
    //停止下载
    private class MyDownloaderStopListener implements IPolyvDownloaderStopListener {

        /**
         * Unlike the other listeners this class is not static, so each instance also carries a
         * reference to the adapter.
         */
        private  WeakReference<RecyclerView> wr_rv_download;
        private WeakReference<OfflineStudyViewHolder> viewHolderWeakReference;
        private int position;
        private PolyvDownloadInfo downloadInfo;
        public MyDownloaderStopListener(RecyclerView rv_download, OfflineStudyViewHolder viewHolder, int position, PolyvDownloadInfo downloadInfo) {
            this.wr_rv_download = new WeakReference<>(rv_download);
            this.viewHolderWeakReference = new WeakReference<>(viewHolder);
            this.position = position;
            this.downloadInfo = downloadInfo;
        }
        /**
         * Same attached-row check as the other listeners.
         */
        private boolean canUpdateView() {
            RecyclerView recyclerView = wr_rv_download.get();
            boolean result = false;
            if (recyclerView != null) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = 0;
                if (manager != null) {
                    firstItemPosition = manager.findFirstVisibleItemPosition();
                }
                if (recyclerView != null && viewHolderWeakReference.get() != null && recyclerView.getChildAt(position - firstItemPosition) != null) {
                    result = true;
                }
            }
            return result;
        }

        /**
         * The paused label, the paused bar style and the stored paused status are all applied only
         * while the row is attached.
         */
        @Override
        public void onStop() {
            if (canUpdateView()) {
                viewHolderWeakReference.get().offline_layout_bottom_downloadStateTv.setText(PAUSEED); //暂停下载
                viewHolderWeakReference.get().offline_layout_pro.setProgressDrawable(appContext.getResources().getDrawable(R.drawable.download_paused_bg));
                downloadInfo.setStatus(DownloadStatus.PAUSE.status);
                downloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
            }
        }
    }
    /**
     * Receives the item that was removed from the list after a Polyv download succeeded while its
     * row was attached.
     */
    public interface DownloadSuccessListener {
        void onDownloadSuccess(PolyvDownloadInfo downloadInfo);
    }
    /**
     * Writes the static field, so a listener set on any adapter replaces it for all of them; null
     * stops the callbacks, since removeToDownloadedQueue checks for null.
     */
    public  void setDownloadSuccessListener(DownloadSuccessListener downloadSuccessListener) {
        this.downloadSuccessListener = downloadSuccessListener;
    }

}
