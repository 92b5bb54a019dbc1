/*
 * Stand-in for the video host of the Polyv and CC download SDKs: where their replacements fetch a
 * video's bytes. The address is the setting video.host (a system property), by default the stub
 * LessonServer on this machine.
 */
package stubserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoHost {

    public interface Progress {
        /**
         * Bytes written so far of all; false stops the download.
         */
        boolean onBytes(long done, long total);
    }

    public static String address() {
        return System.getProperty("video.host", "http://127.0.0.1:" + LessonServer.DEFAULT_PORT + "/video/");
    }

    /**
     * Fetches the video into the file, going on from the bytes the file already holds. Returns true
     * when the file is whole, false when progress stopped it; a host without the video, or a
     * broken transfer, throws.
     */
    public static boolean fetch(String videoId, File file, Progress progress) throws IOException {
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(address() + videoId).openConnection();
        connection.setRequestProperty("Range", "bytes=" + done + "-");
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            done = 0;
        } else if (code == 416) {
            progress.onBytes(done, done);
            return true;
        } else if (code != HttpURLConnection.HTTP_PARTIAL) {
            throw new FileNotFoundException("HTTP " + code + " for video " + videoId);
        }
        long total = done + connection.getContentLengthLong();
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                if (!progress.onBytes(done, total)) {
                    return false;
                }
            }
        }
        if (done != total) {
            throw new IOException("video " + videoId + " ended at " + done + " of " + total + " bytes");
        }
        return true;
    }
}
