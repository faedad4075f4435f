package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the share-pool service that the share SDK (com.lt) calls:
 * /sdkwcshare/index hands out a share task for a product, task and channel id,
 * /sdkwcshare/isShared takes the share report, and /sdkwcshare/img/ serves the task's image and
 * QR icon (solid-colour PNGs drawn here). State is in memory.
 */
final class ShareRoutes {
    /** Tasks by task id: name, content, task_type (0 link, 1 image). */
    static final Map<String, String[]> TASKS = new ConcurrentHashMap<>();
    /** Shares handed out: shareid to product_id. */
    static final Map<Integer, String> SHARES = new ConcurrentHashMap<>();
    /** Reports received, each "product_id,shareid,share_status,share_type". */
    static final List<String> REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NEXT_SHARE_ID = new AtomicInteger(1);

    static {
        TASKS.put("1", new String[] {"Link task", "Come and play", "0"});
        TASKS.put("2", new String[] {"Image task", "A picture from the game", "1"});
    }

    private ShareRoutes() {
    }

    static void register(StubServer s) {
        s.route("/sdkwcshare/index", ShareRoutes::index);
        s.route("/sdkwcshare/isShared", ShareRoutes::isShared);
        s.route("/sdkwcshare/img/", ShareRoutes::image);
    }

    /** Form fields product_id, taskid, channelid; code "1" with the task, else code "0". */
    static void index(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        String product = f.get("product_id"), channel = f.get("channelid");
        String[] task = TASKS.get(String.valueOf(f.get("taskid")));
        if (task == null || isEmpty(product) || isEmpty(channel)) {
            send(ex, "{\"code\":\"0\",\"msg\":\"no such task\"}");
            return;
        }
        int shareId = NEXT_SHARE_ID.getAndIncrement();
        SHARES.put(shareId, product);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/sdkwcshare/";
        send(ex, "{\"code\":\"1\",\"data\":{\"task_name\":\"" + task[0] + "\",\"task_content\":\"" + task[1]
                + "\",\"task_type\":" + task[2] + ",\"random_img\":\"" + base + "img/task.png\",\"facebook\":\""
                + base + "task?shareid=" + shareId + "\",\"shareid\":" + shareId + ",\"l\":\"" + base
                + "img/icon.png\"}}");
    }

    /** Form fields product_id, shareid, share_status (0 done, 1 error, 2 cancel), share_type. */
    static void isShared(HttpExchange ex) throws IOException {
        Map<String, String> f = form(ex);
        String shareId = f.get("shareid");
        boolean known = shareId != null && shareId.matches("\\d+")
                && String.valueOf(f.get("product_id")).equals(SHARES.get(Integer.parseInt(shareId)));
        REPORTS.add(f.get("product_id") + "," + shareId + "," + f.get("share_status") + "," + f.get("share_type"));
        send(ex, known ? "{\"code\":\"1\"}" : "{\"code\":\"0\",\"msg\":\"unknown share\"}");
    }

    /** task.png (orange, 200x120) and icon.png (dark blue, 40x40). */
    static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/sdkwcshare/img/".length());
        BufferedImage img;
        if (name.equals("task.png")) {
            img = solid(200, 120, new Color(0xF2, 0x8C, 0x28));
        } else if (name.equals("icon.png")) {
            img = solid(40, 40, new Color(0x1F, 0x3A, 0x93));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        reply(ex, out.toByteArray());
    }

    private static BufferedImage solid(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        return img;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(ex, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
