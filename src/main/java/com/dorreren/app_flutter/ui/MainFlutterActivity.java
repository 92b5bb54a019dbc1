package com.dorreren.app_flutter.ui;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * The container of the Flutter pages opened by url, such as appSetting.
 */
public class MainFlutterActivity extends FlutterBoostActivity {
}
