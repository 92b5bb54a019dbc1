/*
 * Lets the user pick course videos for offline download and then hands the selection to the
 * download flow. onCreate builds the views and the expandable adapter, starts CcDownloadService,
 * loads the group list for the accountId and classId from the launching intent, and checks storage
 * permission. The delete button and right text switch the adapter in and out of selection mode.
 * The bottom-right button checks Wi-Fi state and two stored preference flags, sometimes through a
 * tagged dialog whose button callbacks return here, before starting the download. While the
 * activity is in use it is the service's download listener, marking finished children as
 * downloaded and refreshing the list.
 */
package com.dorreren.app_flutter.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.common.utils.NetUtils;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.PolyvStorageUtils;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.adapter.OfflineChooseAdapter;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.MultiUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;
import com.dorreren.app_flutter.view.MyDesignDialog;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.ArrayList;

public class ChooseVideoActivity extends AppCompatActivity implements View.OnClickListener, MyDesignDialog.NoticeDialogListener , CcDownloadService.OnUpdateDownloadedView{

    /**
     * Both permissions are requested together in this order, and onRequestPermissionsResult
     * expects exactly two grant results back.
     */
    @SuppressLint("InlinedApi")
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * answer.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Dialog tags are passed to show() as the fragment tag, then read back with getTag() in both
     * dialog callbacks to tell the two dialogs apart.
     */
    private static final String NOT_ALLOW_UNWIFI = "notAllUnWifi";
    private static final String ALLOW_UNWIFI = "ALLOW_UNWIFI";
    private RecyclerView choose_video_rcl;
    private OfflineChooseAdapter offlineChooseAdapter;
    private ImageView toolbar_left_back;
    private TextView toolbar_title_tv;
    private Button offline_bottom_left;
    private Button offline_bottom_right;
    private ImageView toolbar_delete_btn;
    private String accountId;
    private String  classId;
    private ConstraintLayout offline_ctl;
    private LinearLayout linearLayout;
    private TextView offline_rightText;
    private OfflineChooseModel offlineChooseModel;
    private ArrayList<OfflineChooseGroupBean> groupViewBeans;
    private SharedPreferences spu;
    /**
     * Both flags are re-read from preferences on each bottom-right click, so a change made on the
     * settings screen takes effect on the next click.
     */
    private boolean isAllowWifiDownload;
    private boolean isTipsMobileDownload;
    /**
     * Kept so onDestroy stops the same service that initData started.
     */
    private Intent downloadServiceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);
        //设置沉浸式
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        StatusBarUtils.setTextDark(this,true);
        // Order matters: initView creates toolbar_title_tv, groupViewBeans and the adapter, which
        // initToolBar and the load started by initData both rely on.
        initView();
        initToolBar();
        initData();
        toolbar_left_back.setOnClickListener(this);
        verifyStoragePermissions();
    }
    /**
     * 检查是否有SD卡读写的权限，有则直接创建下载目录，无则申请权限，申请后的结果再在
     * onRequestPermissionsResult回调中确定结果
     */
    public void verifyStoragePermissions() {
        // Only the write permission is checked; if it is already granted the download directory is
        // created at once with no prompt.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 还没有权限，弹出权限请求对话框，让用户选择
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else {
            MultiUtils.createDownloadPath();
        }
    }
    private void initToolBar() {
        toolbar_title_tv.setText("选择视频");
    }

    private void initView() {
        choose_video_rcl = findViewById(R.id.choose_video_rcl);
        toolbar_left_back = findViewById(R.id.toolbar_left_back);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_delete_btn = findViewById(R.id.toolbar_delete_btn);
        offline_bottom_left = findViewById(R.id.offline_bottom_left);
        offline_bottom_right = findViewById(R.id.offline_bottom_right);
        offline_ctl = findViewById(R.id.offline_ctl);
        linearLayout = findViewById(R.id.linearLayout);
        offline_rightText = findViewById(R.id.offline_rightText);

        choose_video_rcl.setLayoutManager(new LinearLayoutManager(this));
        groupViewBeans = new ArrayList<>();
        String externalStorageLastSize = PolyvStorageUtils.getExternalStorageLastSize(this);
        // The select-all button label also shows the remaining external storage space.
        offline_bottom_left.setText("全选(可用空间"+externalStorageLastSize+")");
        // The adapter is built around the same groupViewBeans list that the network callback fills
        // later, so the data is filled into this list rather than replacing it.
        offlineChooseAdapter = new OfflineChooseAdapter(this, groupViewBeans, OfflineChooseAdapter.OFFLINE_CHOOSE);
        choose_video_rcl.setAdapter(offlineChooseAdapter);
        toolbar_delete_btn.setVisibility(View.VISIBLE);
        toolbar_delete_btn.setOnClickListener(this);
        offline_rightText.setOnClickListener(this);
        offline_bottom_right.setOnClickListener(this);
        offline_bottom_left.setOnClickListener(this);
        offlineChooseAdapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<OfflineChooseGroupBean, OfflineChooseChildBean>() {
            @Override
            public boolean onInterceptGroupExpandEvent(OfflineChooseGroupBean groupItem, boolean isExpand) {
                return false;
            }

            @Override
            public void onGroupClicked(OfflineChooseGroupBean groupItem) {

            }

            @Override
            public void onChildClicked(OfflineChooseGroupBean groupItem, OfflineChooseChildBean childItem) {
                // Taps only change the check state in selection mode; the state is stored per
                // offline video source and flipped from its current value.
                if(offlineChooseAdapter.getSideIconVisible()){
                    offlineChooseAdapter.putSideIconStatus(childItem.getOfflineVideoSouce(),!offlineChooseAdapter.getSideIconStatus(childItem.getOfflineVideoSouce(),true));
                }
                LogUtil.e("haha", "ssss");
            }

            @Override
            public boolean onGroupLongClicked(OfflineChooseGroupBean groupItem) {
                return false;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            // The directory is created only when both grants succeed; a denial, or a result array
            // that is not of length two, leaves it uncreated.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                MultiUtils.createDownloadPath();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(groupViewBeans != null) {
            // Re-applies the adapter's selection setup to the current groups each time the
            // activity comes back to the foreground.
            offlineChooseAdapter.initSelect(groupViewBeans);
        }
        // The listener is set through a static method on the service; onDestroy sets it back to
        // null.
        CcDownloadService.setOnUpdateDownloadedView(this);
    }

    private void initData() {

        Intent intent = getIntent();
        accountId = intent.getStringExtra("accountId");
        classId = intent.getStringExtra("classId");
        spu = SharedPrefUtil.getInstance().spu();
        downloadServiceIntent = new Intent(this, CcDownloadService.class);
        // Starting the service here pairs with stopService in onDestroy.
        startService(downloadServiceIntent);
        getDownLoadList();
    }

    public void showNoData(){
       offline_ctl.setVisibility(View.VISIBLE);
       choose_video_rcl.setVisibility(View.GONE);
       linearLayout.setVisibility(View.GONE);
    }
    private void getDownLoadList() {

        offlineChooseModel = new OfflineChooseModel();
        offlineChooseModel.getClassList(accountId, classId,new OfflineChooseModel.NetCallBack<ArrayList<OfflineChooseGroupBean>>(){

            @Override
            public void success(ArrayList<OfflineChooseGroupBean> offlineChooseGroupBeans, int sum) {
                // The list is changed on the callback's thread; only the adapter call is posted to
                // the UI thread.
                groupViewBeans.addAll(offlineChooseGroupBeans);
                ChooseVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        offlineChooseAdapter.initSelect(groupViewBeans);
                    }
                });
                LogUtil.e("数据装填完成", groupViewBeans.toString());
            }

            @Override
            public void failure(Exception e) {

              ChooseVideoActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // On failure the list and bottom bar are hidden and the empty view is shown.
                      showNoData();
                  }
              });
                 }
        });

    }

    @Override
    public void onClick(View v) {

        // Select-all first expands every group and turns on selection mode so the checks are
        // visible, then lets the adapter toggle between choosing all and inverting.
        if(v.getId() == R.id.offline_bottom_left){
            offlineChooseAdapter.expandAllGroup();
            offlineChooseAdapter.setSideIconVisible(true);
            offlineChooseAdapter.chooseAllOrInvert();
        }else if(v.getId() == R.id.offline_bottom_right) {

            isAllowWifiDownload = spu.getBoolean(SharedPrefUtil.ALLOW_WIFI_DOWNLOAD, false);
            isTipsMobileDownload = spu.getBoolean(SharedPrefUtil.IS_TIPS_MOBILENET_DOWNLOAD, false);
            // Example: on mobile data with ALLOW_WIFI_DOWNLOAD false, the settings dialog appears;
            // with it true and IS_TIPS_MOBILENET_DOWNLOAD false, the data-usage warning appears;
            // with both true, or on Wi-Fi, the download starts directly.
            if (!NetUtils.isWifiConnected(this) && !isAllowWifiDownload) {
                //当前处于数据环境，提示用户是否再WIfi后下载
                showDesignDialog("查看WIFI网络后再下载", "下载设置", "取消", NOT_ALLOW_UNWIFI);
            }  else if (!NetUtils.isWifiConnected(this) && isAllowWifiDownload && !isTipsMobileDownload) {//移动网络提示弹框
                showDesignDialog("当前非WIFI环境,注意流量消耗", "开始下载", "不再提示", ALLOW_UNWIFI);

            } else {
                downloadVideo();
            }
        }else if(v.getId() == R.id.offline_rightText){
            // Leaves selection mode and swaps the right text back for the delete button.
            offlineChooseAdapter.setSideIconVisible(false);
            offline_rightText.setVisibility(View.GONE);
            toolbar_delete_btn.setVisibility(View.VISIBLE);

        }else if(v.getId() == R.id.toolbar_delete_btn){
            // Enters selection mode and expands all groups so every child's check icon can be
            // reached.
            offlineChooseAdapter.setSideIconVisible(true);
            offlineChooseAdapter.expandAllGroup();
            toolbar_delete_btn.setVisibility(View.GONE);
            offline_rightText.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.toolbar_left_back){
            finish();
        }else {
            // Any other view routed to this listener throws.
            throw new IllegalStateException("Unexpected value: " + v.getId());
        }

    }

    /**
     * 通过Tag来判断是哪个对话框
     */
    private void showDesignDialog(String message, String pMessage, String nMessage, String tag) {
        // The tag given to show() is what onDialogPositiveClick and onDialogNegativeClick switch
        // on.
        MyDesignDialog designDialog = new MyDesignDialog(); //显示提示对话框
        designDialog.setDialogMessage(message)
                .setDialogPositiveMessage(pMessage)
                .setDialogNegativeMessage(nMessage)
                .show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        // A switch on a null String would throw, so untagged dialogs are ignored.
        if (dialog.getTag() == null) return;
        switch (dialog.getTag()) {
            case NOT_ALLOW_UNWIFI://不允许用移动下载，确认后跳到设置界面
                // 启动活动
                Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(
                        MainFlutterActivity.class)
                        .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                        .destroyEngineWithActivity(false)
                        .url("appSetting")
                        .build(this);
                // The settings page is launched from FlutterBoost's current activity, not from
                // this one.
                FlutterBoost.instance().currentActivity().startActivity(intent);
                dialog.dismiss();
                break;
            case ALLOW_UNWIFI://允许使用移动网络下载
                downloadVideo();
                dialog.dismiss();
                break;

        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        if (dialog.getTag() == null) return;
        switch (dialog.getTag()) {
            case NOT_ALLOW_UNWIFI://不允许用移动下载
                dialog.dismiss();
                break;
            case ALLOW_UNWIFI://不再提示移动网络下载
                // Saving true makes later mobile-network clicks with downloading allowed fall
                // through to the third branch and download with no warning; this button itself
                // does not start a download.
                SharedPrefUtil.getInstance().editor().putBoolean(SharedPrefUtil.IS_TIPS_MOBILENET_DOWNLOAD, true).apply();
                dialog.dismiss();
                break;

        }

    }

    private void downloadVideo() {

        //只有处于选择状态且已选中视频时才下载
        if (offlineChooseAdapter.getSideIconVisible()) {
            // Nothing happens unless selection mode is on and at least one video is chosen;
            // OfflineActivity is started before the adapter begins the selected downloads.
            if (offlineChooseAdapter.getChooseVideo().size() > 0) {
                Intent intent = new Intent(this, OfflineActivity.class);
                startActivity(intent);
                offlineChooseAdapter.downloadSelected();
            }
        }
    }
    @Override
    public void updateDownloadedView(final PolyvDownloadInfo downloadInfo) {
        // Children are matched to the finished download by CC video source; equals is called on
        // the child's value.
        for (OfflineChooseGroupBean groupBean : groupViewBeans) {
            for (OfflineChooseChildBean childBean : groupBean.getSub_list()) {
                if(childBean.getCcVideoSource().equals(downloadInfo.getCcVideoSource())){
                    childBean.setPercent(downloadInfo.getPercent());
                    // A matched child is marked DOWNLOADED and takes the download info's percent.
                    childBean.setStatus(DownloadStatus.DOWNLOADED.status);
                }
            }
        }
        // The adapter refresh is posted to the main thread, where RecyclerView updates must run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (offlineChooseAdapter != null){
                    offlineChooseAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service and clears the static listener, so the service no longer calls back
        // into this finished activity.
        stopService(downloadServiceIntent);
        CcDownloadService.setOnUpdateDownloadedView(null);
    }
}
