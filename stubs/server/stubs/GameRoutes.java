package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's config, CDN and assert servers (all on the stand-in server, with the
 * manifest's operator.cfgserver.dir = "rxjh" and operator.inner.version = 1):
 * GET /rxjh/announcement (plain text), GET /rxjh/serverlist (the XML that XMLHandler reads),
 * GET /rxjh/version (the resource version the engine's update check reads), GET /1/obb.zip (a flat
 * zip of packs, with Range support), POST /assertserver/submit (keeps the uploaded body). State is
 * in memory; a test may change the fields.
 */
public class GameRoutes {
    public static final String DEFAULT_ANNOUNCEMENT = "Welcome.\nServer maintenance: none.";
    public static String announcement = DEFAULT_ANNOUNCEMENT;
    public static String serverList =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<serverlist channel=\"hk\">\n"
            + "  <version major=\"1\" minor=\"0\" inner=\"1\"/>\n"
            + "  <verify ip=\"127.0.0.1\" port=\"18081\"/>\n"
            + "  <server name=\"S1\" ip=\"127.0.0.1\" port=\"18090\" id=\"1\" group=\"0\" state=\"1\" device=\"0\"/>\n"
            + "  <server name=\"S2\" ip=\"127.0.0.1\" port=\"18091\" id=\"2\" group=\"0\" state=\"0\" device=\"0\"/>\n"
            + "</serverlist>\n";
    /** The resources' version, as the engine's update check reads it; null answers 404. */
    public static String resVersion = "1";
    public static final List<String> asserts = new ArrayList<>();
    private static byte[] sObb;

    public static void register(StubServer s) {
        s.route("/rxjh/announcement", req -> StubServer.Reply.text(announcement));
        s.route("/rxjh/serverlist", req -> new StubServer.Reply(200, "text/xml; charset=utf-8",
                serverList.getBytes(StandardCharsets.UTF_8)));
        s.route("/rxjh/version", req -> resVersion == null
                ? new StubServer.Reply(404, "text/plain", new byte[0]) : StubServer.Reply.text(resVersion));
        s.route("/1/obb.zip", GameRoutes::obb);
        s.route("/assertserver/submit", req -> {
            synchronized (asserts) {
                asserts.add(req.bodyText());
            }
            return StubServer.Reply.text("ok");
        });
    }

    /** A flat zip (no directory entries) holding one 256 KB pack, answered from the Range start. */
    private static StubServer.Reply obb(StubServer.Request req) throws IOException {
        byte[] zip = obbZip();
        String range = req.headers.get("range");
        int start = 0;
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the range is read; any end given is ignored, and the reply always
            // runs to the last byte.
            start = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (start == 0) {
            return new StubServer.Reply(200, "application/zip", zip);
        }
        if (start >= zip.length) {
            StubServer.Reply reply = new StubServer.Reply(416, "text/plain", new byte[0]);
            reply.headers.put("Content-Range", "bytes */" + zip.length);
            return reply;
        }
        byte[] rest = new byte[zip.length - start];
        System.arraycopy(zip, start, rest, 0, rest.length);
        StubServer.Reply reply = new StubServer.Reply(206, "application/zip", rest);
        reply.headers.put("Content-Range", "bytes " + start + "-" + (zip.length - 1) + "/" + zip.length);
        return reply;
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
}
