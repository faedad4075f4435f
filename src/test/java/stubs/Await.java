package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the tests share: running the main looper while real requests and threads go on, and a guest account. */
public final class Await {

    private Await() {
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** A guest account's token from the account stand-in (interface 3). */
    public static String guestToken(String deviceId) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(StubServer.url("/service/game/V2/landing.php")).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("interface=3&deviceId=" + deviceId).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
    }
}
