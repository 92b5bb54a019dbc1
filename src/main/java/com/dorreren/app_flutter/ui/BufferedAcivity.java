/*
 * Shows the cached videos of one class, grouped by course, in an expandable list loaded from the
 * local download database by class id. getNewInstance packs the class image path, name, class id
 * and my-class id into extras, and initData reads them back; onCreate must run initView before
 * initData because initData writes into the views. The screen starts the CC download service and
 * registers as its finished-download callback, so the list is redrawn when a download completes. A
 * broadcast with DELETE_ALL_DATA_RECEIVER finishes it. The toolbar toggles a delete mode with
 * selection icons and a select-all/delete bar; outside that mode, tapping a video opens the video
 * page.
 */
package com.dorreren.app_flutter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.bean.PolyDownloadClassBean;
import com.dorreren.app_flutter.bean.SerializableMap;
import com.dorreren.app_flutter.bean.UserBean;
import com.dorreren.app_flutter.model.OfflineChooseModel;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.ui.adapter.OfflineChooseAdapter;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.FormatterUtils;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.dorreren.app_flutter.uitl.UserUtils;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;
import com.easefun.polyvsdk.sub.auxilliary.LogUtil;
import com.hgdendi.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BufferedAcivity extends AppCompatActivity implements View.OnClickListener,
        CcDownloadService.OnUpdateDownloadedView {

    private PolyDownloadDBUtils polyDownloadDBUtils = PolyDownloadDBUtils.getInstance();
    public static final String CLASS_IMG = "CLASS_IMG";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String CLASS_ID = "CLASS_ID";
    public static final String MYCLASS_ID = "MYCLASS_ID";

    /**
     * Action of the broadcast that closes this screen; any sender using this string finishes the
     * activity.
     */
    public static final String DELETE_ALL_DATA_RECEIVER = "con.buffered.close";

    private BroadcastReceiver deleteDataReceiver;

    /**
     * Builds the launch intent. The four keys are exactly the ones initData reads back.
     */
    public static Intent getNewInstance(Context context, PolyDownloadClassBean downloadClassBean) {
        Intent intent = new Intent(context, BufferedAcivity.class);
        Bundle bundles = new Bundle();
        bundles.putString(CLASS_IMG, downloadClassBean.getImgPath());
        bundles.putString(CLASS_NAME, downloadClassBean.getClassName());
        bundles.putString(CLASS_ID, downloadClassBean.getClassId());
        bundles.putString(MYCLASS_ID, downloadClassBean.getMyClassId());
        intent.putExtras(bundles);
        return intent;
    }

    private TextView toolbar_title_tv;
    private ImageView toolbar_delete_btn;
    private ImageView toolbar_left_back;
    private TextView buffered_top_classNameTv;
    private TextView buffered_top_classTotalTv;
    private ImageView buffered_class_img;
    private TextView offline_rightText;

    private TextView buffered_cached_tv;
    private RecyclerView buffered_rl;
    private LinearLayout buffered_ll;
    private Button buffered_bottom_right;
    private Button buffered_bottom_left;

    /**
     * Course groups read from the database for this class. The same list is given to the adapter
     * and to initSelect.
     */
    private List<OfflineChooseGroupBean> groupBeans;
    private OfflineChooseAdapter offlineChooseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views in it.
        setContentView(R.layout.activity_buffered_acivity);
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        StatusBarUtils.setTextDark(this, true);
        // initView must come first, since initData fills the views it finds.
        initView();
        initData();
        registerDeleteDataReceiver();
        startDownloadService();
    }

    /**
     * startService on a running service does not create a second instance, so the service's timer
     * and finish listener are set up once. Setting the static callback replaces any screen
     * registered before.
     */
    private void startDownloadService() {
        Intent service = new Intent(this, CcDownloadService.class);
        startService(service);
        CcDownloadService.setOnUpdateDownloadedView(this);
    }

    /**
     * 注册关闭页面的广播
     */
    private void registerDeleteDataReceiver() {
        deleteDataReceiver = new DeleteAllDataReceiver();
        IntentFilter intentFilter = new IntentFilter(DELETE_ALL_DATA_RECEIVER);
        // Registered here and unregistered in onDestroy; these two calls must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(deleteDataReceiver, intentFilter);
    }

    private void initData() {
        Intent intent = getIntent();
        // Precondition: the activity was launched with the extras built by getNewInstance.
        Bundle extras = intent.getExtras();
        String imgPath = extras.getString(BufferedAcivity.CLASS_IMG);
        String className = extras.getString(BufferedAcivity.CLASS_NAME);
        String classId = extras.getString(BufferedAcivity.CLASS_ID);
        String myClassId = extras.getString(BufferedAcivity.MYCLASS_ID);

        OfflineChooseModel offlineChooseModel = new OfflineChooseModel();
        UserBean userInfo = UserUtils.getUserInfo();
        SharedPreferences preferences = SharedPrefUtil.getInstance().spu();
        String base_ImageUrl = preferences.getString(SharedPrefUtil.BASE_IMAGE_URL, "");
        String accountId = userInfo.getAccountId();
        // size counts the locally stored records of this class. It is used only as the cached
        // count in the header text.
        List<PolyvDownloadInfo> downloadInfoByClassId = polyDownloadDBUtils.getDownloadInfoByClassId(classId);
        int size = downloadInfoByClassId.size();
        buffered_top_classNameTv.setText(className);
        groupBeans = polyDownloadDBUtils.getDownloadInfoByClassIdGroupByCourseId(classId);
        // OFFLINE_BUFFERED puts the shared adapter in its cached-list mode.
        offlineChooseAdapter = new OfflineChooseAdapter(this, groupBeans, OfflineChooseAdapter.OFFLINE_BUFFERED);
        buffered_rl.setLayoutManager(new LinearLayoutManager(this));
        buffered_rl.setAdapter(offlineChooseAdapter);

        Glide.with(this).load(base_ImageUrl + imgPath).into(buffered_class_img);
        if (groupBeans != null) {
            // Seeds the adapter's selection state from the groups, passing false.
            offlineChooseAdapter.initSelect(groupBeans, false);
        }

        //进来后展开所有option
        if (offlineChooseAdapter != null) {
            offlineChooseAdapter.expandAllGroup();
        }

        // The network result is used only for its total count classSum; the returned list is
        // ignored. On failure the header count is never set. Example: classSum 12 and size 5 give
        // "共12个视频 已缓存5个".
        offlineChooseModel.getClassList(accountId, myClassId,
                new OfflineChooseModel.NetCallBack<ArrayList<OfflineChooseGroupBean>>() {
                    @Override
                    public void success(ArrayList<OfflineChooseGroupBean> offlineChooseGroupBeans, final int classSum) {
                        // The callback may arrive off the main thread, so the text change is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("视频个数", "共" + classSum + "个视频 已缓存" + size + "个");
                                buffered_top_classTotalTv.setText("共" + classSum + "个视频 已缓存" + size + "个");
                            }
                        });
                    }

                    @Override
                    public void failure(Exception e) {

                    }
                },true);

        offlineChooseAdapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<OfflineChooseGroupBean, OfflineChooseChildBean>() {
            @Override
            public void onChildClicked(OfflineChooseGroupBean offlineChooseGroupBean, OfflineChooseChildBean offlineChooseChildBean) {
                //判断是否是编辑模式
                if (offlineChooseAdapter.getSideIconVisible()) {
                    //修改ischeck状态
                    boolean sideIconStatus = offlineChooseAdapter.getSideIconStatus(offlineChooseChildBean.getOfflineVideoSouce(), false);
                    // The check state is keyed by the video source, and a missing key reads as
                    // false. So the first tap on a video checks it, and the next tap unchecks it.
                    offlineChooseAdapter.putSideIconStatus(offlineChooseChildBean.getOfflineVideoSouce(), !sideIconStatus);
                } else {
                    LogUtil.e("childItem----" + offlineChooseChildBean.getOffline_videoName());
                    // Opens VideoActivity with a serializable map holding flutterName
                    // "videoPageBottom", myClassId and videoId. flutterName is also put as a plain
                    // string extra.
                    Intent intent = new Intent(BufferedAcivity.this,VideoActivity.class);
                    Bundle bundle = new Bundle();

                    Map<String, Object> map = new HashMap<>();
                    map.put("flutterName", "videoPageBottom");
                    map.put("myClassId", offlineChooseChildBean.getMyClassId());
                    map.put("videoId", offlineChooseChildBean.getVideoId());
                    SerializableMap serializableMap = new SerializableMap();
                    serializableMap.setMap(map);
                    bundle.putSerializable("map", serializableMap);
                    bundle.putString("flutterName", "videoPageBottom");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onGroupClicked(OfflineChooseGroupBean offlineChooseGroupBean) {

            }

            @Override
            public boolean onInterceptGroupExpandEvent(OfflineChooseGroupBean offlineChooseGroupBean, boolean b) {
                return false;
            }

            @Override
            public boolean onGroupLongClicked(OfflineChooseGroupBean offlineChooseGroupBean) {
                return false;
            }
        });
    }

    private void initView() {
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        buffered_class_img = findViewById(R.id.buffered_class_img);
        toolbar_left_back = findViewById(R.id.toolbar_left_back);
        buffered_top_classNameTv = findViewById(R.id.buffered_top_classNameTv);
        buffered_top_classTotalTv = findViewById(R.id.buffered_top_classTotalTv);
        buffered_cached_tv = findViewById(R.id.buffered_cached_tv);
        toolbar_delete_btn = findViewById(R.id.toolbar_delete_btn);
        buffered_rl = findViewById(R.id.buffered_rl);
        buffered_ll = findViewById(R.id.buffered_ll);
        buffered_bottom_right = findViewById(R.id.buffered_bottom_right);
        buffered_bottom_left = findViewById(R.id.buffered_bottom_left);
        offline_rightText = findViewById(R.id.offline_rightText);

        // The fixed title and delete label are set in code rather than read from the layout.
        toolbar_title_tv.setText("已缓存");

        buffered_bottom_right.setText("删除");

        toolbar_delete_btn.setVisibility(View.VISIBLE);
        toolbar_delete_btn.setOnClickListener(this);
        toolbar_left_back.setOnClickListener(this);
        buffered_bottom_right.setOnClickListener(this);
        buffered_bottom_left.setOnClickListener(this);

        offline_rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_back:
                finish();
                break;
            case R.id.buffered_bottom_left:
                // Select-all expands every group, turns on edit mode and lets the adapter select
                // all or invert. It then totals the file size of the videos now checked.
                offlineChooseAdapter.expandAllGroup();
                offlineChooseAdapter.setSideIconVisible(true);
                offlineChooseAdapter.bufferedChooseAllOrInver();

                Map<String, Boolean> chooseVideo = offlineChooseAdapter.getChooseVideo();
                StringBuilder names = new StringBuilder();
                // Builds a quoted, comma-separated list of checked keys. For example, checked keys
                // a and b give "'a','b',", and the trailing comma is removed below to give
                // "'a','b'".
                for (String name : chooseVideo.keySet()) {
                    // get returns a Boolean that is unboxed here; the keys come from the same
                    // map's keySet.
                    if (chooseVideo.get(name)) {
                        names.append("'" + name + "',");
                    }
                }

                if (names.length() > 0) {
                    names = names.delete(names.length() - 1, names.length());
                    // The quoted list and false go to the database size query, and the formatted
                    // result is shown on the button. With nothing checked, the button reverts to
                    // plain "全选".
                    long downloadInfoFileSize = polyDownloadDBUtils.getDownloadInfoFileSize(false, names.toString());
                    String formatterFileSize = FormatterUtils.getFormatterFileSize(this, downloadInfoFileSize);
                    buffered_bottom_left.setText("全选(可用" + formatterFileSize + ")");
                } else {
                    buffered_bottom_left.setText("全选");
                }
                break;
            case R.id.buffered_bottom_right:
                // Deleting is left entirely to the adapter, which acts on its own selection state.
                offlineChooseAdapter.deleteAllVideo();
                break;

            // Entering edit mode shows the selection icons and the bottom bar, and swaps the
            // delete icon for the right-hand text button.
            case R.id.toolbar_delete_btn:
                offlineChooseAdapter.setSideIconVisible(true);
                buffered_ll.setVisibility(View.VISIBLE);
                toolbar_delete_btn.setVisibility(View.GONE);
                offline_rightText.setVisibility(View.VISIBLE);
                offlineChooseAdapter.expandAllGroup();
                break;
            // Leaving edit mode reverses those view changes. The adapter's selection state is not
            // cleared here.
            case R.id.offline_rightText:
                offlineChooseAdapter.setSideIconVisible(false);
                buffered_ll.setVisibility(View.GONE);
                toolbar_delete_btn.setVisibility(View.VISIBLE);
                offline_rightText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static callback stops the service from calling into this destroyed screen.
        unregisterReceiver(deleteDataReceiver);
        CcDownloadService.setOnUpdateDownloadedView(null);
    }

    @Override
    public void updateDownloadedView(final PolyvDownloadInfo downloadInfo) {
        // Saves the record the service passed in, then redraws the list on the UI thread, because
        // the call comes from the service's finish listener. groupBeans is not reread, so the
        // redraw uses the list loaded in initData.
        polyDownloadDBUtils.updatePolyvDownloadInfo(downloadInfo);
        runOnUiThread(new Runnable() {
            public void run() {
                if (offlineChooseAdapter != null) {
                    offlineChooseAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Finishes the screen on any broadcast matching the close action, whatever the intent carries.
     */
    private class DeleteAllDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //在这里进行关闭页面的操作
            finish();
        }
    }
}
