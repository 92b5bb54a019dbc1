/*
 * An expandable RecyclerView adapter that lists course groups with their video children and keeps
 * a per-video check state for choosing videos to download or to delete. The check state lives in a
 * map keyed by a video key: initSelect fills it, the select-all and invert methods rewrite it, and
 * binding reads it together with the download database and the Polyv or CC SDK state.
 * downloadSelected records each checked video in the download database and starts either a Polyv
 * downloader, whose listener writes progress back to the database, or a CC download entry.
 * deleteAllVideo removes the checked videos' downloads, database rows and list entries.
 * OfflineChooseModel.isPolyvOrCC, fed with the stored player type, picks the SDK and the key for
 * each video.
 */
package com.dorreren.app_flutter.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.download.DownloadConfig;
import com.bokecc.sdk.mobile.download.VodDownloadBean;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.CcDownloadManager;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.CCSqlHelper;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Children come from each group's getSub_list(); the group list is the caller's own list object,
 * which deleteAllVideo shrinks in place.
 */
public class OfflineChooseAdapter extends BaseExpandableRecyclerViewAdapter<OfflineChooseGroupBean, OfflineChooseChildBean, OfflineChooseAdapter.OfflineChooseGroupViewHolder, OfflineChooseAdapter.OfflineChooseChildViewHolder> {

    /**
     * Video key to checked flag; binding and deleteAllVideo unbox these values, so initSelect must
     * give every child an entry first.
     */
    private Map<String, Boolean> isSelectVideoTemps;
    private List<OfflineChooseGroupBean> groupBeans;
    /**
     * Static, so every instance shares it and the most recently constructed adapter's context is
     * the one used.
     */
    private static Context mContext;
    private static Context appContext;
    private boolean isVisible;//是否显示选择视频按钮
    private boolean isChooseAll = false;//是否全选
    /**
     * OFFLINE_CHOOSE or OFFLINE_BUFFERED; it decides whether in-database items are greyed and how
     * select-all and invert set flags.
     */
    private int mOfflineType;
    private PolyDownloadDBUtils downloadDBUtils;
    public static final int OFFLINE_CHOOSE = 0;
    public static final int OFFLINE_BUFFERED = 1;
    /**
     * Read once from shared preferences at construction (default 0); later changes to the stored
     * value are not seen by this adapter.
     */
    private int playerType;

    /**
     * No state is loaded here beyond the player type; callers run one of the initSelect overloads
     * before the list is bound.
     */
    public OfflineChooseAdapter(Context context, List<OfflineChooseGroupBean> groupBeans, int offlineType) {
        mContext = context;
        appContext = mContext.getApplicationContext();
        this.downloadDBUtils = PolyDownloadDBUtils.getInstance();
        this.groupBeans = groupBeans;
        isSelectVideoTemps = new HashMap<>();
        this.mOfflineType = offlineType;
        playerType = SharedPrefUtil.getInstance().spu().getInt(SharedPrefUtil.PLAYER_TYPE, 0);
    }

    @Override
    protected int getGroupType(OfflineChooseGroupBean groupItem) {
        return super.getGroupType(groupItem);
    }

    @Override
    protected int getChildType(OfflineChooseGroupBean groupItem, OfflineChooseChildBean childItem) {
        return super.getChildType(groupItem, childItem);
    }


    @Override
    public int getGroupCount() {
        return groupBeans.size();
    }

    @Override
    public OfflineChooseGroupBean getGroupItem(int position) {
        return groupBeans.get(position);
    }

    @Override
    public OfflineChooseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_group_layout, null);
        return new OfflineChooseGroupViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(OfflineChooseGroupViewHolder holder, OfflineChooseGroupBean groupItem, boolean expand) {

        if (groupItem != null)
            holder.classNameTv.setText(groupItem.getCourse_name());
    }

    @Override
    public OfflineChooseChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_child_layout, parent, false);
        return new OfflineChooseChildViewHolder(view);
    }


    @Override
    public void onBindChildViewHolder(OfflineChooseChildViewHolder holder, OfflineChooseGroupBean groupItem, OfflineChooseChildBean childItem) {
        // Element 0 is the key string used for selection and database lookups, element 1 tells
        // whether the Polyv SDK handles this video.
        Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, childItem.getVideoSource(), childItem.getCcVideoSource());
        boolean isPolyv = (boolean) polyvOrCC[1];
        String offlineVideoSouce = (String) polyvOrCC[0];
        long fileSize = childItem.getOffline_fileSize();
        String offline_videoFileSize = "";
        // A size of 0 or less leaves the size text empty rather than formatting "0".
        if (fileSize > 0) {
            offline_videoFileSize = FormatterUtils.getFormatterFileSize(mContext, fileSize);
        }
        //初始化数据
        holder.offline_child_fileNameTV.setText(childItem.getOffline_videoName());
        holder.offline_child_fileSizeTv.setText(offline_videoFileSize);
        if (isVisible) {
            holder.offline_choose_select_pic.setVisibility(View.VISIBLE);
        } else {
            holder.offline_choose_select_pic.setVisibility(View.GONE);
        }
        //动态判断是否展示选中状态
        if (isSelectVideoTemps != null) {
            // The map value is unboxed, so a key with no entry would throw; initSelect populating
            // every child beforehand keeps this safe to call.
            if (isVisible && isSelectVideoTemps.get(offlineVideoSouce)) {
                holder.offline_choose_select_pic.setSelected(true);
            } else {
                holder.offline_choose_select_pic.setSelected(false);
            }
        }
        // Only in choose mode are videos already in the download database greyed out, marking them
        // as unavailable to add again.
        if (isDownloadingOrDownloaded(offlineVideoSouce) && mOfflineType == OFFLINE_CHOOSE) {
            holder.offline_child_fileNameTV.setTextColor(mContext.getResources().getColor(R.color.color_9DA5AD));
        } else {
            holder.offline_child_fileNameTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // Download state text replaces the size text set above. Only items that are neither
        // downloading nor waiting fall back to the size, and to no play icon.
        holder.offline_child_playIv.setImageDrawable(null);
        if (isPolyv) {
            // The child's bitrate must be decimal text, since Integer.parseInt throws
            // NumberFormatException otherwise.
            PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(childItem.getOfflineVideoSouce(), Integer.parseInt(childItem.getBitrate()));
            if (polyvDownloader.isDownloading()) {
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                holder.offline_child_fileSizeTv.setText("下载中");
            } else if (PolyvDownloaderManager.isWaitingDownload(childItem.getOfflineVideoSouce(), Integer.parseInt(childItem.getBitrate()))) {
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                holder.offline_child_fileSizeTv.setText("暂停下载");
            } else {
                holder.offline_child_fileSizeTv.setText(offline_videoFileSize);
            }
        } else {
            // The CC status comes from the CC download table; a WAITED item keeps the cleared
            // icon, and a status matching none of the four branches keeps the size text.
            int status = CCSqlHelper.getInstance(mContext).getDownloadInfo(childItem.getCcVideoSource()).getStatus();
            if (status == DownloadStatus.WAITED.status) {
                holder.offline_child_fileSizeTv.setText("等待中");
            } else if (status == DownloadStatus.DOWNLOADING.status) {
                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_pause));
                holder.offline_child_fileSizeTv.setText("下载中");
            } else if (status == DownloadStatus.PAUSE.status) {

                holder.offline_child_playIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.offline_download));
                holder.offline_child_fileSizeTv.setText("暂停下载");
            } else if (status == DownloadStatus.DOWNLOADED.status) {
                holder.offline_child_fileSizeTv.setText(offline_videoFileSize);
            }
        }

    }

    /**
     * 初始化选中状态,已加入下载的视频为选中
     */
    public void initSelect(List<OfflineChooseGroupBean> groupBeans) {
        for (OfflineChooseGroupBean groupBean : groupBeans) {
            for (int i = 0; i < groupBean.getSub_list().size(); i++) {
                OfflineChooseChildBean childBean = groupBean.getSub_list().get(i);
                if (downloadDBUtils.isAdd(generateDownloadInfo(childBean.getOfflineVideoSouce()))) {
                    putSideIconStatus(childBean.getOfflineVideoSouce(), true);
                } else {
                    putSideIconStatus(childBean.getOfflineVideoSouce(), false);
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * 初始化选中状态,默认不选中
     */
    public void initSelect(List<OfflineChooseGroupBean> groupBeans, boolean isChoose) {
        for (OfflineChooseGroupBean groupBean : groupBeans) {
            for (int i = 0; i < groupBean.getSub_list().size(); i++) {
                OfflineChooseChildBean childBean = groupBean.getSub_list().get(i);
                putSideIconStatus(childBean.getOfflineVideoSouce(), false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Hiding the checkboxes does not clear the map; binding just treats every row as unselected
     * while hidden.
     */
    public void setSideIconVisible(boolean isVisible) {
        this.isVisible = isVisible;
        notifyDataSetChanged();
    }

    public boolean getSideIconVisible() {
        return isVisible;
    }

    /**
     * Overwrites any previous flag for the key and refreshes the whole list immediately.
     */
    public void putSideIconStatus(String vid, boolean checked) {
        this.isSelectVideoTemps.put(vid, checked);
        notifyDataSetChanged();
    }

    /**
     * Expands through the base adapter's expandGroup, one group at a time, in list order.
     */
    public void expandAllGroup() {
        for (OfflineChooseGroupBean beans : groupBeans) {
            expandGroup(beans);
        }
    }

    /**
     * 全选按钮
     */
    public void chooseAllVideo() {
        for (int i = 0; i < groupBeans.size(); i++) {
            for (int j = 0; j < groupBeans.get(i).getSub_list().size(); j++) {
                OfflineChooseChildBean childBean = groupBeans.get(i).getSub_list().get(j);
                boolean status = getSideIconStatus(groupBeans.get(i).getSub_list().get(j).getOfflineVideoSouce(), true);
                status = !status;
                putSideIconStatus(childBean.getOfflineVideoSouce(), mOfflineType == OFFLINE_CHOOSE ? status : true);
            }
        }

        isChooseAll = true;
    }

    /**
     * 反选按钮
     */
    public void invertSelection() {
        for (int i = 0; i < groupBeans.size(); i++) {
            for (int j = 0; j < groupBeans.get(i).getSub_list().size(); j++) {
                OfflineChooseChildBean childBean = groupBeans.get(i).getSub_list().get(j);
                boolean status = getSideIconStatus(groupBeans.get(i).getSub_list().get(j).getOfflineVideoSouce(), true);
                putSideIconStatus(childBean.getOfflineVideoSouce(), mOfflineType == OFFLINE_CHOOSE ? !status : false);
            }
        }
        isChooseAll = false;
    }

    /**
     * Every group is checked, and an empty group list gives false. With isDownload true, items
     * already in the download DB never count as selected.
     */
    public boolean isHasSelected(boolean isDownload) {
        for (OfflineChooseGroupBean groupBean : groupBeans) {
            List<OfflineChooseChildBean> subList = groupBean.getSub_list();
            for (int i = 0; i < subList.size(); i++) {
                if (getSideIconStatus(subList.get(i).getOfflineVideoSouce(), isDownload)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Choose-mode toggle keyed on the actual selection: if any not-yet-downloaded video is checked
     * it inverts, otherwise every check reads false and chooseAllVideo turns them all true.
     */
    public void chooseAllOrInvert() {
        if (isHasSelected(true)) {
            invertSelection();
        } else {
            chooseAllVideo();
        }
    }

    /**
     * Buffered-mode toggle driven by the isChooseAll flag left by the previous call, not by the
     * current check states.
     */
    public void bufferedChooseAllOrInver() {

        if (isChooseAll) {
            invertSelection();
        } else {
            chooseAllVideo();
        }

    }

    /**
     * Both levels use explicit iterators because children and groups are removed while being
     * walked; removing through a for-each loop would throw ConcurrentModificationException.
     */
    public void deleteAllVideo() {
        for (Iterator<OfflineChooseGroupBean> groupBeansIterator = groupBeans.iterator(); groupBeansIterator.hasNext(); ) {
            OfflineChooseGroupBean groupBean = groupBeansIterator.next();
            for (Iterator<OfflineChooseChildBean> subListIterator = groupBean.getSub_list().iterator(); subListIterator.hasNext(); ) {
                OfflineChooseChildBean subBean = subListIterator.next();
                // Unboxed directly, so every child needs a map entry, as set by initSelect.
                boolean isSelect = isSelectVideoTemps.get(subBean.getOfflineVideoSouce());
                Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, subBean.getVideoSource(), subBean.getCcVideoSource());
                String offlineVideoSouce = (String) polyvOrCC[0];
                boolean isPolyv = (boolean) polyvOrCC[1];
                if (isSelect) {
                    isSelectVideoTemps.put(subBean.getOfflineVideoSouce(), false);
                    if (isPolyv) {
                        // The downloader is detached from the manager first, then told to delete
                        // its files.
                        PolyvDownloader downloader = PolyvDownloaderManager.clearPolyvDownload(subBean.getOfflineVideoSouce(), Integer.parseInt(subBean.getBitrate()));
                        downloader.deleteVideo();
                    } else {
                        //删除CC视频
                        VodDownloadBean downloadInfo = CCSqlHelper.getInstance(mContext)
                                .getDownloadInfo(subBean.getCcVideoSource());
                        CCSqlHelper.getInstance(mContext).deleteDownloadFile(subBean.getCcVideoSource());
                        // The file is expected at external storage /HuodeDownload/<video
                        // name><format>; a missing file is skipped silently.
                        File videoF = new File(Environment.getExternalStorageDirectory()
                                + "/" + "HuodeDownload", subBean.getOffline_videoName() + downloadInfo.getFormat());
                        if (videoF.exists()) {
                            videoF.delete();
                        }
                    }

                    // The rows are found by the key from isPolyvOrCC, while the selection map
                    // above uses getOfflineVideoSouce(); a record built here has no row key.
                    for (PolyvDownloadInfo info : downloadDBUtils.getDownloadInfoByVideoId(offlineVideoSouce)) {
                        downloadDBUtils.deletePolyDownloadInfo(info);
                    }
                    subListIterator.remove();
                    // After the iterator removal, indexOf usually gives -1, so the test holds when
                    // the list is now empty (size 0 minus 1 equals -1) and the group is dropped
                    // with it.
                    int index = groupBean.getSub_list().indexOf(subBean);
                    if (groupBean.getSub_list().size() - 1 == index) {
                        groupBeansIterator.remove();
                    }
                }
            }
        }
        // When every group has been removed, a broadcast with action "con.buffered.close" goes out
        // through the shared context.
        if (groupBeans.size() == 0) {
            Intent updateView = new Intent();
            updateView.setAction("con.buffered.close");
            mContext.sendBroadcast(updateView);
        }
        notifyDataSetChanged();
    }

    /**
     * With isRemoveDownloading true, a video already in the download database always reports
     * false; a key with no map entry reports false in both modes.
     */
    public boolean getSideIconStatus(String vid, boolean isRemoveDownloading) {
        PolyvDownloadInfo downloadInfo = generateDownloadInfo(vid);
        boolean result = downloadDBUtils.isAdd(downloadInfo);
        Boolean temp = isSelectVideoTemps.get(vid);
        boolean isDownloadSelect = (null != temp) ? temp : false;
        if (isRemoveDownloading) {
            return result ? false : isDownloadSelect;
        }
        return isDownloadSelect;
    }

    /**
     * Returns the live map itself, so changes made by the caller alter what binding and
     * downloadSelected see.
     */
    public Map<String, Boolean> getChooseVideo() {
        return isSelectVideoTemps;
    }

    /**
     * Holds the course-name label and the drop-down icon view for each group row.
     */
    public static class OfflineChooseGroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {

        private final TextView classNameTv;
        private final ImageView offline_group_dropDownIV;

        public OfflineChooseGroupViewHolder(View itemView) {
            super(itemView);
            classNameTv = itemView.findViewById(R.id.offline_group_classNameTv);
            offline_group_dropDownIV = itemView.findViewById(R.id.offline_group_dropDownIV);
        }

        /**
         * No view changes when a group expands or collapses.
         */
        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {

        }
    }

    /**
     * Looks up the four child row views once so binding can set them directly.
     */
    public static class OfflineChooseChildViewHolder extends RecyclerView.ViewHolder {
        private ImageView offline_child_playIv;
        private TextView offline_child_fileNameTV;
        private TextView offline_child_fileSizeTv;
        private ImageView offline_choose_select_pic;

        public OfflineChooseChildViewHolder(View itemView) {
            super(itemView);
            offline_child_fileNameTV = itemView.findViewById(R.id.offline_child_fileNameTV);
            offline_child_fileSizeTv = itemView.findViewById(R.id.offline_child_fileSizeTv);
            offline_child_playIv = itemView.findViewById(R.id.offline_child_playIv);
            offline_choose_select_pic = itemView.findViewById(R.id.offline_choose_select_pic);
        }
    }

    /**
     * Membership in the download database alone decides this; SDK progress is not consulted.
     */
    private boolean isDownloadingOrDownloaded(String vid) {
        return downloadDBUtils.isAdd(generateDownloadInfo(vid));
    }

    /**
     * Builds a database record from the child with this key so it can be looked up or inserted.
     * Bitrate is fixed to PolyvBitRate.liuChang and status to WAITED regardless of the child.
     */
    private PolyvDownloadInfo generateDownloadInfo(String vid) {
        long fileSize = 0;
        String duration = "";
        String videoName = "";
        String classId = "";
        String className = "";
        String img = "";
        String courseName = "";
        String courseId = "";
        String myClassId = "";
        String videoSource = "";
        String ccVideoSource = "";
        String videoId = "";
        // Throws NullPointerException carrying this message when the adapter was built with a null
        // list.
        Objects.requireNonNull(groupBeans, "列表对象为空，请检查接口返回数据");
        for (OfflineChooseGroupBean groupBean : groupBeans) {
            for (OfflineChooseChildBean childBean : groupBean.getSub_list()) {
                // The scan does not stop at a match, so when two children share a key the last one
                // wins; with no match every field stays empty.
                if (childBean.getOfflineVideoSouce().equals(vid)) {
                    fileSize = childBean.getOffline_fileSize();
                    duration = childBean.getOffline_duration();
                    videoName = childBean.getOffline_videoName();
                    classId = childBean.getClassId();
                    className = childBean.getClassName();
                    img = childBean.getOffline_img();
                    courseName = childBean.getCourseName();
                    courseId = childBean.getCourseId();
                    myClassId = childBean.getMyClassId();
                    videoSource = childBean.getVideoSource();
                    ccVideoSource = childBean.getCcVideoSource();
                    videoId = childBean.getVideoId();
                }
            }
        }
        // The record's key is recomputed from the child's two sources, which can differ from the
        // vid that was passed in.
        Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, videoSource, ccVideoSource);
        String offlineVideoSource = (String) polyvOrCC[0];
        return new PolyvDownloadInfo(offlineVideoSource, duration, fileSize,
                PolyvBitRate.liuChang.getNum(), videoName, 0, fileSize, 0, DownloadStatus.WAITED.status, videoId, img, className, classId, courseName, courseId, myClassId, videoSource, ccVideoSource);
    }

    /**
     * Inserts and starts each chosen video once. The insert is queued on the database thread, so
     * isAdd sees only what was there before; a second scan would add the same videos again.
     */
    public void downloadSelected() {
        // Walks every key ever put in the map, not only visible children, so the order follows the
        // HashMap.
        for (String key : isSelectVideoTemps.keySet()) {
            // Passing false reads the raw check flag; the database test is done separately below
            // on the record built for this key.
            boolean isChecked = getSideIconStatus(key, false);
            PolyvDownloadInfo info = generateDownloadInfo(key);
            // The record is marked file type 0 and DOWNLOADING before insertion, so the stored row
            // starts in the downloading state.
            info.setFileType(0);
            info.setStatus(DownloadStatus.DOWNLOADING.status);
            // Already-recorded videos are skipped, so only checked videos missing from the
            // database are inserted and started.
            if (isChecked && !downloadDBUtils.isAdd(info)) {
                downloadDBUtils.insertPolyDownloadInfo(info);
                Object[] polyvOrCC = OfflineChooseModel.isPolyvOrCC(playerType, info.getVideoSource(), info.getCcVideoSource());
                boolean isPolyv = (boolean) polyvOrCC[1];
                String offlineVideoSouce = (String) polyvOrCC[0];
                if (isPolyv) {
                    PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(offlineVideoSouce, info.getBitrate(), info.getFileType());
                    polyvDownloader.setPolyvDownloadProressListener2(new MyDownloadListener(info));
                    polyvDownloader.start(mContext);
                } else {
                    // CC entries are matched by title, so a video whose title already exists in
                    // the CC manager is not queued again.
                    if (!CcDownloadManager.getInstance().isExistDownloadInfo(info.getTitle())) {
                        //新建cc下载信息
                        DownloadConfig dlInfo = new DownloadConfig(offlineVideoSouce
                                , null
                                , info.getTitle()
                                , 0, 0, null, 0, null);
                        CcDownloadManager.getInstance().insertDownload(dlInfo);
                    }
                }
            }
        }
    }

    /**
     * 下载监听器
     */
    private class MyDownloadListener implements IPolyvDownloaderProgressListener2 {

        /**
         * The same record object is updated and written back on each callback, so its fields
         * accumulate across events.
         */
        private PolyvDownloadInfo downloadInfo;
        /**
         * Holds the last total reported by onDownload; it stays 0 if success arrives without any
         * progress callback.
         */
        private long total;

        public MyDownloadListener(PolyvDownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        /**
         * Every progress event writes the row to the database, marking it DOWNLOADING; the current
         * byte count is not stored.
         */
        @Override
        public void onDownload(long current, long total) {
            this.total = total;
            downloadInfo.setStatus(DownloadStatus.DOWNLOADING.status);
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
        }

        /**
         * The logs print the record's percent and total before they are overwritten below.
         */
        @Override
        public void onDownloadSuccess(int totalLength) {
            LogUtil.e("下载完成视频Id", downloadInfo.getVid());
            LogUtil.e("下载完成视频进度", String.valueOf(downloadInfo.getPercent()));
            LogUtil.e("下载完成视频进度", String.valueOf(downloadInfo.getTotal()));
            // Both percent and total take the last reported total, so a finished row reads as
            // complete, e.g. 5000 of 5000.
            downloadInfo.setPercent(total);
            downloadInfo.setTotal(total);
            downloadInfo.setStatus(DownloadStatus.DOWNLOADED.status);
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            // Tells listeners which video finished, passing its vid, bitrate and file type as
            // extras.
            Intent intent = new Intent("android.offlineActivity.downloaded");
            intent.putExtra("DownloadedVid", downloadInfo.getVid());
            intent.putExtra("DownloadedBirate", downloadInfo.getBitrate());
            intent.putExtra("DownloadedFileType", downloadInfo.getFileType());
            mContext.sendBroadcast(intent);
        }

        /**
         * Stores the failure status and reason text in the database row so the failure stays
         * visible after the callback.
         */
        @Override
        public void onDownloadFail(PolyvDownloaderErrorReason errorReason) {
            // The reason's toString() is saved; the log below reads the message of its cause.
            downloadInfo.setStatus(DownloadStatus.DOWNLOADFAIL.status);
            downloadInfo.setDonwloadErrorMessage(errorReason.toString());
            PolyDownloadDBUtils.getInstance().updatePolyvDownloadInfo(downloadInfo);
            LogUtil.e("视频下载失败原因---" + errorReason.getCause().getMessage());
        }

    }
}
