package com.dorreren.app_flutter.ui;

import com.dorreren.app_flutter.bean.SerializableMap;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.util.Map;

/**
 * The container of the Flutter video page: the page is the flutterName extra, its params the map
 * extra (a SerializableMap).
 */
public class VideoActivity extends FlutterBoostActivity {

    @Override
    public String getUrl() {
        return getIntent().getStringExtra("flutterName");
    }

    @Override
    public Map<String, Object> getUrlParams() {
        return ((SerializableMap) getIntent().getSerializableExtra("map")).getMap();
    }
}
