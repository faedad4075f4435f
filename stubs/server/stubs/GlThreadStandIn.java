package stubs;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's GL surface and driver. Under Robolectric a GLSurfaceView never gets a
 * surface, so its GL thread runs queued events but never calls the renderer. These methods queue
 * the renderer's callbacks on the view's GL thread, as the GL thread does on a device, with a GL10
 * that reports the ETC1 texture extension and answers everything else with 0 or null.
 */
public class GlThreadStandIn {
    public static final String EXTENSIONS = "GL_OES_compressed_ETC1_RGB8_texture";

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) {
                    // Only GL_EXTENSIONS gives a real value. A device driver also names its
                    // vendor, renderer and version, which come back empty here.
                    return ((Integer) args[0]) == GL10.GL_EXTENSIONS ? EXTENSIONS : "";
                }
                Class<?> t = method.getReturnType();
                if (t == boolean.class) return false;
                if (t == int.class) return 0;
                if (t == float.class) return 0f;
                return null;
            });

    private static GLSurfaceView.Renderer renderer(GLSurfaceView view) throws Exception {
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        return (GLSurfaceView.Renderer) f.get(view);
    }

    /** The surface appears: onSurfaceCreated, then onSurfaceChanged with the given size. */
    public static void surfaceCreated(GLSurfaceView view, int width, int height) throws Exception {
        final GLSurfaceView.Renderer r = renderer(view);
        view.queueEvent(() -> {
            r.onSurfaceCreated(GL, null);
            r.onSurfaceChanged(GL, width, height);
        });
    }

    /** One frame: onDrawFrame. */
    public static void drawFrame(GLSurfaceView view) throws Exception {
        final GLSurfaceView.Renderer r = renderer(view);
        view.queueEvent(() -> r.onDrawFrame(GL));
    }

    /** Waits until the GL thread has run every event queued before this call. */
    public static void sync(GLSurfaceView view) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("GL thread did not run its events");
        }
    }
}
