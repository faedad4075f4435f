/*
 * Stand-in for the share-pool service that the share SDK (com.lt) calls: /sdkwcshare/index hands out a
 * share task for a product, task and channel id, /sdkwcshare/isShared takes the share report, and
 * /sdkwcshare/img/task.png and /sdkwcshare/img/icon.png serve the task's image and QR icon (solid-colour
 * PNGs drawn here). State is in memory.
 */
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class ShareRoutes {
    /** Tasks by task id: name, content, task_type (0 link, 1 image). */
    public static final Map<String, String[]> TASKS = new ConcurrentHashMap<>();
    /** Shares handed out: shareid to product_id. */
    static final Map<Integer, String> SHARES = new ConcurrentHashMap<>();
    /** Reports received, each "product_id,shareid,share_status,share_type". */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger NEXT_SHARE_ID = new AtomicInteger(1);

    static {
        TASKS.put("1", new String[] {"Link task", "Come and play", "0"});
        TASKS.put("2", new String[] {"Image task", "A picture from the game", "1"});
    }

    private ShareRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/sdkwcshare/index", ShareRoutes::index);
        s.route("/sdkwcshare/isShared", ShareRoutes::isShared);
        s.route("/sdkwcshare/img/task.png", r -> png(200, 120, new Color(0xF2, 0x8C, 0x28)));
        s.route("/sdkwcshare/img/icon.png", r -> png(40, 40, new Color(0x1F, 0x3A, 0x93)));
    }

    /** Form fields product_id, taskid, channelid: code "1" with the task, else code "0". */
    static StubServer.Reply index(StubServer.Request r) {
        String product = r.param("product_id");
        String[] task = TASKS.get(r.param("taskid"));
        if (task == null || product.isEmpty() || r.param("channelid").isEmpty()) {
            return StubServer.Reply.json("{\"code\":\"0\",\"msg\":\"no such task\"}");
        }
        int shareId = NEXT_SHARE_ID.getAndIncrement();
        SHARES.put(shareId, product);
        return StubServer.Reply.json("{\"code\":\"1\",\"data\":{\"task_name\":\"" + task[0]
                + "\",\"task_content\":\"" + task[1] + "\",\"task_type\":" + task[2]
                + ",\"random_img\":\"" + StubServer.url("/sdkwcshare/img/task.png")
                + "\",\"facebook\":\"" + StubServer.url("/sdkwcshare/task?shareid=" + shareId)
                + "\",\"shareid\":" + shareId + ",\"l\":\"" + StubServer.url("/sdkwcshare/img/icon.png") + "\"}}");
    }

    /** Form fields product_id, shareid, share_status (0 done, 1 error, 2 cancel), share_type. */
    static StubServer.Reply isShared(StubServer.Request r) {
        String shareId = r.param("shareid");
        boolean known = shareId.matches("\\d+") && r.param("product_id").equals(SHARES.get(Integer.parseInt(shareId)));
        REPORTS.add(r.param("product_id") + "," + shareId + "," + r.param("share_status") + "," + r.param("share_type"));
        return StubServer.Reply.json(known ? "{\"code\":\"1\"}" : "{\"code\":\"0\",\"msg\":\"unknown share\"}");
    }

    private static StubServer.Reply png(int w, int h, Color c) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Reply(200, "image/png", out.toByteArray());
    }
}
