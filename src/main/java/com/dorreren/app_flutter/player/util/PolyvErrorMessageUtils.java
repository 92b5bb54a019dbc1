package com.dorreren.app_flutter.player.util;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

public class PolyvErrorMessageUtils {

    /**
     * The reason of a failed download for the user; fileType 0 is a video.
     */
    public static String getDownloaderErrorMessage(PolyvDownloaderErrorReason.ErrorType type, int fileType) {
        String file = fileType == 0 ? "视频" : "文件";
        switch (type) {
            case HTTP_ERROR:
                return "，服务器上找不到该" + file;
            case IO_ERROR:
            default:
                return "，网络中断或" + file + "无法写入";
        }
    }
}
