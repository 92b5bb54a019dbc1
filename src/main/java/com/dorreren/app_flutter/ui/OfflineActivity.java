/*
 * Lists the downloading and paused rows from PolyDownloadDBUtils in an OfflineStudyAdapter. It
 * rebuilds that list on any change signal: the adapter's success listener, a broadcast on either
 * action, or CcDownloadService's update callback. Each refresh re-reads all rows and filters them
 * by status. onCreate builds the views first, then registers the receiver, then starts the service
 * and registers itself as its listener. onDestroy unregisters the receiver and clears the
 * adapter's listener.
 */
package com.dorreren.app_flutter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreren.app_flutter.R;
import com.dorreren.app_flutter.player.bean.PolyvDownloadInfo;
import com.dorreren.app_flutter.player.sqlite.PolyDownloadDBUtils;
import com.dorreren.app_flutter.service.CcDownloadService;
import com.dorreren.app_flutter.service.DownloadStatus;
import com.dorreren.app_flutter.ui.adapter.OfflineStudyAdapter;
import com.dorreren.app_flutter.uitl.status.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads in progress: every download that is downloading or paused, one row each.
 */
public class OfflineActivity extends AppCompatActivity implements View.OnClickListener,
        CcDownloadService.OnUpdateDownloadedView, OfflineStudyAdapter.DownloadSuccessListener {

    /**
     * Sent by OfflineStudyAdapter when its last row is deleted.
     */
    public static final String REFRESH_RECEIVER = "android.offlineActivity.refresh";
    /**
     * Sent by OfflineChooseAdapter when a Polyv download finishes.
     */
    public static final String DOWNLOADED_RECEIVER = "android.offlineActivity.downloaded";

    /**
     * Fetched once. Every refresh calls getAll on this same instance.
     */
    private PolyDownloadDBUtils polyDownloadDBUtils = PolyDownloadDBUtils.getInstance();
    private BroadcastReceiver refreshReceiver;

    private ImageView toolbar_left_back;
    private TextView toolbar_title_tv;
    private RecyclerView offline_rcl;
    private OfflineStudyAdapter offlineStudyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        StatusBarUtils.setTextDark(this, true);
        initView();
        // The receiver and the service are hooked up only after initView, because every refresh
        // path calls offlineStudyAdapter, which initView creates.
        registerRefreshReceiver();
        startDownloadService();
    }

    private void initView() {
        toolbar_left_back = findViewById(R.id.toolbar_left_back);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        offline_rcl = findViewById(R.id.offline_rcl);

        toolbar_title_tv.setText("正在下载");
        toolbar_left_back.setOnClickListener(this);

        // The adapter's listeners find their rows through a LinearLayoutManager.
        offline_rcl.setLayoutManager(new LinearLayoutManager(this));
        // The first list uses the same status filter as every later refresh. The adapter gets the
        // RecyclerView as well as the rows.
        offlineStudyAdapter = new OfflineStudyAdapter(this, getDownloadingInfos(), offline_rcl);
        offlineStudyAdapter.setDownloadSuccessListener(this);
        offline_rcl.setAdapter(offlineStudyAdapter);
    }

    private void startDownloadService() {
        startService(new Intent(this, CcDownloadService.class));
        CcDownloadService.setOnUpdateDownloadedView(this);
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter(REFRESH_RECEIVER);
        // One receiver handles both actions the same way; onReceive reads neither the action nor
        // any extra.
        intentFilter.addAction(DOWNLOADED_RECEIVER);
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * The rows that are downloading or paused. The status is read from the entities, which already
     * hold a change whose write to the database is still queued.
     */
    private List<PolyvDownloadInfo> getDownloadingInfos() {
        List<PolyvDownloadInfo> downloading = new ArrayList<>();
        for (PolyvDownloadInfo info : polyDownloadDBUtils.getAll()) {
            // Any other status, such as DOWNLOADED, keeps the row off this screen.
            if (info.getStatus() == DownloadStatus.DOWNLOADING.status || info.getStatus() == DownloadStatus.PAUSE.status) {
                downloading.add(info);
            }
        }
        return downloading;
    }

    private void setOfflineData() {
        // Replaces the adapter's rows with a freshly filtered read. It touches views, so it must
        // run on the main thread.
        offlineStudyAdapter.setOfflineData(getDownloadingInfos());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_left_back) {
            finish();
        }
    }

    @Override
    public void onDownloadSuccess(PolyvDownloadInfo downloadInfo) {
        setOfflineData();
    }

    /**
     * Called by the download service on its own thread.
     */
    @Override
    public void updateDownloadedView(PolyvDownloadInfo downloadInfo) {
        // runOnUiThread runs the task at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setOfflineData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must be unregistered here: a receiver still registered when the activity is destroyed
        // leaks the activity, and Android logs an IntentReceiverLeaked error.
        unregisterReceiver(refreshReceiver);
        // Cleared so the adapter holds no reference back to this destroyed activity.
        offlineStudyAdapter.setDownloadSuccessListener(null);
    }

    /**
     * A non-static inner class, so onReceive can call this activity's setOfflineData. It runs on
     * the main thread, because registerReceiver was given no Handler.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setOfflineData();
        }
    }
}
