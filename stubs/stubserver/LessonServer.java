/*
 * Stand-in for the course server and its video host, bound to 127.0.0.1 only. It answers
 * LESSON_LIST (a form with myClassId) from the class data file classes.json that it holds, in the
 * shape {"attribute":{"data":<class>}}, and 404 for a class it does not hold. Under /video/<source>
 * it serves the video of each source named in that data, as many bytes as its size says, with
 * byte ranges so that downloads can resume, and at a given rate like a real network.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;

public class LessonServer {
    public static final int DEFAULT_PORT = 10002;
    public static final String LESSON_PATH = "/train/rest/class/my-class.gson";
    private final JsonObject classes;
    private final Map<String, Long> videoSizes = new HashMap<>();
    private final HttpServer server;
    private final long bytesPerSecond;

    /**
     * Port 0 takes a free one; bytesPerSecond 0 serves videos as fast as it can.
     */
    public LessonServer(int port, long bytesPerSecond) throws IOException {
        this.bytesPerSecond = bytesPerSecond;
        classes = JsonParser.parseReader(new InputStreamReader(
                LessonServer.class.getResourceAsStream("classes.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : classes.entrySet()) {
            for (JsonElement course : entry.getValue().getAsJsonObject().getAsJsonArray("myClassCourseRPList")) {
                for (JsonElement video : course.getAsJsonObject().getAsJsonArray("videoRPs")) {
                    JsonObject v = video.getAsJsonObject();
                    long size = v.get("size").getAsLong();
                    videoSizes.put(v.get("videoSource").getAsString(), size);
                    videoSizes.put(v.get("ccVideoSource").getAsString(), size);
                }
            }
        }
        videoSizes.remove("");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext(LESSON_PATH, this::lessonList);
        server.createContext("/video/", this::video);
        server.start();
    }

    /**
     * http://127.0.0.1:port, without a trailing slash.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void lessonList(HttpExchange exchange) throws IOException {
        String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
        String myClassId = "";
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("myClassId") && kv.length == 2) {
                myClassId = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        JsonObject answer = new JsonObject();
        int code = 404;
        if (classes.has(myClassId)) {
            JsonObject attribute = new JsonObject();
            attribute.add("data", classes.get(myClassId));
            answer.add("attribute", attribute);
            code = 200;
        } else {
            answer.addProperty("message", "no class " + myClassId);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void video(HttpExchange exchange) throws IOException {
        String source = exchange.getRequestURI().getPath().substring("/video/".length());
        Long size = videoSizes.get(source);
        if (size == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the range is read, so any end after the dash is ignored and the
            // answer always runs to the last byte of the video, unlike a server that honours the
            // end of a byte range.
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        if (from >= size && from > 0) {
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, size - from);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[8 * 1024];
            for (long at = from; at < size; ) {
                int n = (int) Math.min(chunk.length, size - at);
                for (int i = 0; i < n; i++) {
                    // The bytes are made from each offset and the hash of the source name instead
                    // of being read from a stored video, so a resumed download gets the same byte
                    // at every offset as a fresh download would.
                    chunk[i] = (byte) ((at + i) * 31 + source.hashCode());
                }
                out.write(chunk, 0, n);
                at += n;
                if (bytesPerSecond > 0) {
                    try {
                        Thread.sleep(n * 1000L / bytesPerSecond);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
