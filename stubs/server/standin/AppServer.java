/*
 * Stand-in of the app's server (which can't be had here): a small HTTP server on 127.0.0.1 that
 * answers from its own data file, stubs/server/server-data.json. api.php gives the settings, or a
 * data set's track or album table; images/ gives a placeholder PNG per album; audio/ a few silent
 * MP3 frames; the post_ and update_ pages record the values they receive, so a run can read them
 * back, and a run can have the table requests fail with an HTTP status, as a server in trouble
 * does. "{base}" in the data stands for this server's own address. start() points the app's
 * setting quran.server at it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AppServer {

    public static final String DATA_FILE = "stubs/server/server-data.json";
    private static final String ROOT = "/quran_mp3_v4/";

    private final HttpServer server;
    private volatile JsonObject data;
    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
    private final String base;
    private volatile int tableStatus;

    private AppServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
        server.createContext(ROOT, this::handle);
        server.start();
    }

    /** Starts a server and points the app at it. */
    public static AppServer start() throws IOException {
        AppServer appServer = new AppServer();
        System.setProperty("quran.server", appServer.base);
        return appServer;
    }

    /** Reads the data file again and forgets what the pages received. */
    public void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        received.clear();
        tableStatus = 200;
    }

    /** The status api.php answers table requests with from now on; 200 (the table) until reset. */
    public void tableStatus(int status) {
        tableStatus = status;
    }

    public String base() {
        return base;
    }

    /** The settings object api.php answers with; changes show in the next answer. */
    public JsonObject settings() {
        return data.getAsJsonObject("settings");
    }

    /** The table ("track" or "album") of data set type; changes show in the next answer. */
    public JsonArray table(String type, String table) {
        return data.getAsJsonObject("sets").getAsJsonObject(type).getAsJsonArray(table);
    }

    /** The values each request to page (such as "post_user_device.php") carried, oldest first. */
    public List<Map<String, String>> received(String page) {
        List<Map<String, String>> values = new ArrayList<>();
        synchronized (received) {
            for (Map<String, String> request : received) {
                if (page.equals(request.get("page"))) values.add(request);
            }
        }
        return values;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring(ROOT.length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json";
        if (page.equals("api.php") && query.containsKey("type") && tableStatus != 200) {
            exchange.sendResponseHeaders(tableStatus, -1);
            exchange.close();
            return;
        } else if (page.equals("api.php")) {
            body = api(query).getBytes(StandardCharsets.UTF_8);
        } else if (page.startsWith("images/")) {
            body = image(page);
            type = "image/png";
        } else if (page.startsWith("audio/")) {
            body = silence();
            type = "audio/mpeg";
        } else if (page.startsWith("post_") || page.startsWith("update_")) {
            query.put("page", page);
            received.add(query);
            body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String api(Map<String, String> query) {
        if (!"1".equals(query.get("app_id"))) return "";
        String type = query.get("type");
        if (type == null) {
            JsonObject answer = new JsonObject();
            JsonArray settings = new JsonArray();
            settings.add(settings());
            answer.add("ONLINE_MP3", settings);
            return answer.toString();
        }
        JsonObject set = data.getAsJsonObject("sets").getAsJsonObject(type);
        String table = query.containsKey("track") ? "track" : query.containsKey("album") ? "album" : null;
        if (set == null || table == null) return "";
        JsonObject answer = new JsonObject();
        answer.add(table, set.getAsJsonArray(table));
        return answer.toString().replace("{base}", base);
    }

    private static Map<String, String> parse(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        if (rawQuery == null) return values;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            values.put(name, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return values;
    }

    /** A solid 64 x 64 square, its colour taken from the file name, so each album's differs. */
    private static byte[] image(String page) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((page.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** About a second of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each). */
    private static byte[] silence() {
        byte[] frames = new byte[417 * 38];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
        }
        return frames;
    }
}
