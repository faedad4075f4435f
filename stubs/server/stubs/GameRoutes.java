package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's config, CDN and assert servers (one host, 127.0.0.1:18080, with the
 * manifest's operator.cfgserver.dir = "cfg", operator.updateserver.dir = "cdn",
 * operator.inner.version = 1):
 * GET /cfg/announcement (plain text), GET /cfg/serverlist (the XML that XMLHandler reads),
 * GET /cfg/version (the resource version the engine checks), GET /1/obb.zip (a flat zip of packs,
 * with Range support), POST /assertserver/submit (keeps the uploaded body). State is in memory and
 * the fields may be changed by a test.
 */
public class GameRoutes {
    public static String announcement = "Welcome.\nServer maintenance: none.";
    public static String serverList =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<serverlist channel=\"hk\">\n"
            + "  <version major=\"1\" minor=\"0\" inner=\"1\"/>\n"
            + "  <verify ip=\"127.0.0.1\" port=\"18081\"/>\n"
            + "  <server name=\"S1\" ip=\"127.0.0.1\" port=\"18090\" id=\"1\" group=\"0\" state=\"1\" device=\"0\"/>\n"
            + "  <server name=\"S2\" ip=\"127.0.0.1\" port=\"18091\" id=\"2\" group=\"0\" state=\"0\" device=\"0\"/>\n"
            + "</serverlist>\n";
    /** The resources' version, as the engine's update check reads it. */
    public static String resVersion = "1";
    public static final List<String> asserts = new ArrayList<>();
    private static byte[] sObb;

    static void register(StubServer s) {
        s.route("/cfg/announcement", ex -> send(ex, 200, announcement.getBytes(StandardCharsets.UTF_8)));
        s.route("/cfg/serverlist", ex -> send(ex, 200, serverList.getBytes(StandardCharsets.UTF_8)));
        s.route("/cfg/version", ex -> send(ex, 200, resVersion.getBytes(StandardCharsets.UTF_8)));
        s.route("/1/obb.zip", GameRoutes::obb);
        s.route("/assertserver/submit", ex -> {
            synchronized (asserts) {
                asserts.add(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            }
            send(ex, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A flat zip (no directory entries) holding one 256 KB pack, served from the Range start. */
    private static void obb(HttpExchange ex) throws IOException {
        byte[] zip = obbZip();
        String range = ex.getRequestHeaders().getFirst("Range");
        long start = 0;
        if (range != null && range.startsWith("bytes=")) {
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        if (start == 0) {
            send(ex, 200, zip);
        } else if (start >= zip.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + zip.length);
            ex.sendResponseHeaders(416, -1);
            ex.close();
        } else {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (zip.length - 1) + "/" + zip.length);
            byte[] rest = new byte[zip.length - (int) start];
            System.arraycopy(zip, (int) start, rest, 0, rest.length);
            send(ex, 206, rest);
        }
    }

    static synchronized byte[] obbZip() throws IOException {
        if (sObb == null) {
            byte[] pack = new byte[256 * 1024];
            new Random(1).nextBytes(pack);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            zos.putNextEntry(new ZipEntry("base.kpk"));
            zos.write(pack);
            zos.closeEntry();
            zos.close();
            sObb = bos.toByteArray();
        }
        return sObb;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
