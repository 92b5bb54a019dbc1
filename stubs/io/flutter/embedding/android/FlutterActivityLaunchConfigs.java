/*
 * Stand-in for the Flutter embedding, the host of the app's Flutter pages: only what this app calls.
 */
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    public enum BackgroundMode {
        opaque
    }
}
