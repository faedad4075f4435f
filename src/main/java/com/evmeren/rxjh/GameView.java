/*
 * Hosts the game on an OpenGL ES 2 surface and relays input and activity events to the engine. The
 * view picks an EGL context and config, then moves touch, key, soft-keyboard and activity messages
 * from the UI thread to the render thread with queueEvent. There the inner Renderer calls
 * ModMudEngine. Renderer starts the engine when the surface is first created and steps it each
 * frame under ModMudEngine.sEngineLocker, with optional frame limiting. It reports failures to
 * MainActivity.sHandlerMain. Messages posted to the static sHandlerGameView reach GameViewHandler,
 * which calls the onMsg* methods; Renderer's mbInited, mbAsserted, mPaused and mExitApp flags
 * decide which engine calls still run.
 */
package com.evmeren.rxjh;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class GameView extends GLSurfaceView implements ITouchListener,View.OnKeyListener
{
	/**
	 * Set only by the single-argument constructor, from a cast of its Context; GameViewHandler
	 * checks it for null before reading device info.
	 */
	private MainActivity			mContext;
	private Renderer 				mRender;
	private static final boolean 	DEBUG = false;
	/**
	 * Landscape size: after the constructor, width holds the longer screen side and height the
	 * shorter.
	 */
	private int						m_DisplayWidth = 0;
	private int						m_DisplayHeight = 0;
	private TouchDetector     		mDetector;
	public  static String			TAG = "rxjh";
	/**
	 * Static, so each single-argument construction replaces it; messages sent here are handled by
	 * GameViewHandler for that view.
	 */
	public static Handler 			sHandlerGameView;
	/**
	 * Target milliseconds per frame, set by setFPSLimitValue; fpsLimit sleeps only when this is
	 * above zero, so the initial -1 means no limit.
	 */
	private static  long    		sFrameTime = -1;
	/**
	 * Floor for the per-frame sleep, so even an overrunning frame yields at least this many
	 * milliseconds.
	 */
	private static final long	 	sMinSleepTime = 2;
	
    /**
     * 主构造函数
     * @param context Context
     */
	public GameView(Context context)
	{
		super(context);
		// Must run before setRenderer below, since GLSurfaceView accepts the context factory and
		// config chooser only before a renderer is set; false selects the 5-6-5 colour chooser.
		init(false, 0, 0);
		
    	Log.i(TAG, "GameView onCreate. thread: "+Thread.currentThread().getId());
    	
		this.setKeepScreenOn(true);
		
		// Set focusable so it can handle touch-events and Control key event
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		// Throws ClassCastException unless the view is created from a MainActivity.
		mContext = (MainActivity) context;
		Point point = getDisplay(mContext);
		mContext.getWindowManager().getDefaultDisplay();
		int w = point.x;
		int h = point.y;
	
		// Example: a real size of 1080 x 2340 gives width 2340 and height 1080 after the swap
		// below, so the engine always sees a landscape size.
		m_DisplayWidth = w;
		m_DisplayHeight = h;
		// 横屏：宽取较长的一边
		if (m_DisplayWidth < m_DisplayHeight) {
			m_DisplayHeight = w;
			m_DisplayWidth = h;
		}	
		// This view is passed as the detector's ITouchListener, so its OnMouse* callbacks receive
		// the detector's output.
		mDetector = new TouchDetector(this,m_DisplayWidth,m_DisplayHeight);
		setOnKeyListener(this);
		sHandlerGameView = new GameViewHandler(this);

		Log.i(TAG, "DisplayWidth = "+m_DisplayWidth+", " +
				   "DisplayHeight = "+m_DisplayHeight);
		// The renderer keeps this landscape size and later passes it to ModMudEngine.init;
		// setRenderer then starts the render thread.
		mRender = new Renderer(mContext, m_DisplayWidth, m_DisplayHeight);
        setRenderer(mRender);
	}

	/**
	 * Returns the full physical display size through Display.getRealMetrics, called by reflection.
	 * Both the failure path and the success path return metric's fields, so on failure the point
	 * carries the fresh object's unset values.
	 */
	private Point getDisplay(MainActivity context)
	{
		DisplayMetrics dm = new DisplayMetrics();//创建了DisplayMetrics对象
		Display display = context.getWindowManager().getDefaultDisplay(); //取得window管理器及获得Display对象

		display.getMetrics(dm);//DisplayMetrics对象获取当前屏幕参数的信息

		DisplayMetrics metric = new DisplayMetrics();//创建了DisplayMetrics对象
		try {
			Class cl = Class.forName("android.view.Display");
			Method method = cl.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, metric);
		} catch (Exception e) {
			return new Point(metric.widthPixels, metric.heightPixels);
		}
		return new Point(metric.widthPixels, metric.heightPixels);
	}
	
    /**
     * 带参数构造函数
     * @param context Context
     * @param isRGBA8 boolean
     * @param depthBits int
     * @param stencilBits int
     */
    public GameView(Context context, boolean isRGBA8, int depthBits, int stencilBits)
    {
        // Sets up only the surface format and the EGL factory and chooser; mContext, mDetector,
        // mRender and sHandlerGameView stay unset on this path.
        super(context);
        init(isRGBA8, depthBits, stencilBits);
    }

    /**
     * Drains the EGL error queue, logging each pending code in hex until eglGetError reports
     * EGL_SUCCESS.
     */
    private static void checkEglError(String prompt, EGL10 egl)
    {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS)
        {
        	Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }
    
    /**
     * Creates a context that asks for client version 2, which matches the ES2 renderable bit the
     * config chooser requires, and shares with no other context.
     */
    private static class ContextFactory implements EGLContextFactory
    {
        /**
         * Attribute key for the client API version, which EGL10 does not define as a constant.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
        {
        	Log.i(TAG, "EGL createContext. thread: "+Thread.currentThread().getId());
            // Key/value pairs ending with EGL_NONE; the value 2 asks for an OpenGL ES 2.0 context.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, eglConfig,EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display,EGLContext context)
        {
        	Log.i(TAG, "EGL destroyContext. thread: "+Thread.currentThread().getId());
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Picks the EGL config for the surface in two stages. eglChooseConfig first filters by the
     * fixed minimums in s_configAttribs2; the second chooseConfig then takes the first returned
     * config whose colour sizes equal the requested ones exactly and whose depth and stencil are
     * at least the requested sizes.
     */
    private static class ConfigChooser implements EGLConfigChooser
    {

    	public ConfigChooser(int r, int g, int b, int a, int depth, int stencil) 
    	{
    		mRedSize = r;
    		mGreenSize = g;
    		mBlueSize = b;
    		mAlphaSize = a;
    		mDepthSize = depth;
    		mStencilSize = stencil;
    	}

    	/* This EGL config specification is used to specify 2.0 rendering.
         * We use a minimum size of 4 bits for red/green/blue, but will
         * perform actual matching in chooseConfig() below.
         */
    	private static int EGL_OPENGL_ES2_BIT = 4;
    	/**
    	 * Applied as lower bounds by eglChooseConfig, so every candidate has at least 16 depth
    	 * bits and 8 stencil bits whatever the constructor asked for.
    	 */
    	private static int[] s_configAttribs2 =
        	{
            EGL10.EGL_RED_SIZE, 4,
            EGL10.EGL_GREEN_SIZE, 4,
            EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_DEPTH_SIZE, 16,
            EGL10.EGL_STENCIL_SIZE, 8,
            EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE
        	};

        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
        	int[] num_config = new int[1];
            // The first call passes a null array only to learn how many configs match.
            egl.eglChooseConfig(display, s_configAttribs2, null, 0,num_config);

            int numConfigs = num_config[0];

            // No config meets the minimums, so GLSurfaceView gets an exception instead of a
            // config.
            if (numConfigs <= 0)
            {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            // The second call fills an array sized from the first call.
            egl.eglChooseConfig(display, s_configAttribs2, configs, numConfigs,num_config);

            return chooseConfig(egl, display, configs);
        }

        /**
         * Scans in the order EGL returned. Example with (5, 6, 5, 0, 0, 0): a config with 8/8/8/8
         * colour is skipped; a later one with 5/6/5/0, 24 depth bits and 8 stencil bits is
         * returned. Returns null when no config matches.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,EGLConfig[] configs) 
        {
            for (EGLConfig config : configs)
            {
                int d = findConfigAttrib(egl, display, config,EGL10.EGL_DEPTH_SIZE, 0);
                int s = findConfigAttrib(egl, display, config,EGL10.EGL_STENCIL_SIZE, 0);

                if ((d >= mDepthSize) && (s >= mStencilSize))
                {
                    int r = findConfigAttrib(egl, display, config,EGL10.EGL_RED_SIZE, 0);
                    int g = findConfigAttrib(egl, display, config,EGL10.EGL_GREEN_SIZE, 0);
                    int b = findConfigAttrib(egl, display, config,EGL10.EGL_BLUE_SIZE, 0);
                    int a = findConfigAttrib(egl, display, config,EGL10.EGL_ALPHA_SIZE, 0);

                    if ((r == mRedSize) && (g == mGreenSize)&& (b == mBlueSize) && (a == mAlphaSize))
                    {
                        return config;
                    }
                }
            }

            return null;
        }

        /**
         * Uses the shared one-element mValue array as the out parameter, and falls back to
         * defaultValue when the query fails.
         */
        private int findConfigAttrib(EGL10 egl, EGLDisplay display,EGLConfig config, int attribute, int defaultValue)
        {
            if (egl.eglGetConfigAttrib(display, config, attribute, mValue))
            {
                return mValue[0];
            }

            return defaultValue;
        }

        /**
         * Logs the config count, then each config in turn through printConfig.
         */
        private void printConfigs(EGL10 egl, EGLDisplay display,EGLConfig[] configs)
        {
            int numConfigs = configs.length;
            Log.i(TAG, String.format("%d configurations", numConfigs));

            for (int i = 0; i < numConfigs; i++)
            {
            	Log.i(TAG, String.format("Configuration %d:\n", i));
                 printConfig(egl, display, configs[i]);
            }
        }

        private void printConfig(EGL10 egl, EGLDisplay display,EGLConfig config)
        {
            // Parallel to names below: both arrays must keep the same length and order, since
            // entry i of one is printed with entry i of the other. Raw hex entries are attribute
            // ids that EGL10 lacks as constants.
            int[] attributes =
            {
                EGL10.EGL_BUFFER_SIZE,
                EGL10.EGL_ALPHA_SIZE,
                EGL10.EGL_BLUE_SIZE,
                EGL10.EGL_GREEN_SIZE,
                EGL10.EGL_RED_SIZE,
                EGL10.EGL_DEPTH_SIZE,
                EGL10.EGL_STENCIL_SIZE,
                EGL10.EGL_CONFIG_CAVEAT,
                EGL10.EGL_CONFIG_ID,
                EGL10.EGL_LEVEL,
                EGL10.EGL_MAX_PBUFFER_HEIGHT,
                EGL10.EGL_MAX_PBUFFER_PIXELS,
                EGL10.EGL_MAX_PBUFFER_WIDTH,
                EGL10.EGL_NATIVE_RENDERABLE,
                EGL10.EGL_NATIVE_VISUAL_ID,
                EGL10.EGL_NATIVE_VISUAL_TYPE,
                0x3030, // EGL10.EGL_PRESERVED_RESOURCES,
                EGL10.EGL_SAMPLES,
                EGL10.EGL_SAMPLE_BUFFERS,
                EGL10.EGL_SURFACE_TYPE,
                EGL10.EGL_TRANSPARENT_TYPE,
                EGL10.EGL_TRANSPARENT_RED_VALUE,
                EGL10.EGL_TRANSPARENT_GREEN_VALUE,
                EGL10.EGL_TRANSPARENT_BLUE_VALUE,
                0x3039, // EGL10.EGL_BIND_TO_TEXTURE_RGB,
                0x303A, // EGL10.EGL_BIND_TO_TEXTURE_RGBA,
                0x303B, // EGL10.EGL_MIN_SWAP_INTERVAL,
                0x303C, // EGL10.EGL_MAX_SWAP_INTERVAL,
                EGL10.EGL_LUMINANCE_SIZE,
                EGL10.EGL_ALPHA_MASK_SIZE,
                EGL10.EGL_COLOR_BUFFER_TYPE,
                EGL10.EGL_RENDERABLE_TYPE,
                0x3042 // EGL10.EGL_CONFORMANT
            };
            String[] names =
            {
                "EGL_BUFFER_SIZE",
                "EGL_ALPHA_SIZE",
                "EGL_BLUE_SIZE",
                "EGL_GREEN_SIZE",
                "EGL_RED_SIZE",
                "EGL_DEPTH_SIZE",
                "EGL_STENCIL_SIZE",
                "EGL_CONFIG_CAVEAT",
                "EGL_CONFIG_ID",
                "EGL_LEVEL",
                "EGL_MAX_PBUFFER_HEIGHT",
                "EGL_MAX_PBUFFER_PIXELS",
                "EGL_MAX_PBUFFER_WIDTH",
                "EGL_NATIVE_RENDERABLE",
                "EGL_NATIVE_VISUAL_ID",
                "EGL_NATIVE_VISUAL_TYPE",
                "EGL_PRESERVED_RESOURCES",
                "EGL_SAMPLES",
                "EGL_SAMPLE_BUFFERS",
                "EGL_SURFACE_TYPE",
                "EGL_TRANSPARENT_TYPE",
                "EGL_TRANSPARENT_RED_VALUE",
                "EGL_TRANSPARENT_GREEN_VALUE",
                "EGL_TRANSPARENT_BLUE_VALUE",
                "EGL_BIND_TO_TEXTURE_RGB",
                "EGL_BIND_TO_TEXTURE_RGBA",
                "EGL_MIN_SWAP_INTERVAL",
                "EGL_MAX_SWAP_INTERVAL",
                "EGL_LUMINANCE_SIZE",
                "EGL_ALPHA_MASK_SIZE",
                "EGL_COLOR_BUFFER_TYPE",
                "EGL_RENDERABLE_TYPE",
                "EGL_CONFORMANT"
            };
            int[] value = new int[1];

            for (int i = 0; i < attributes.length; i++)
            {
                int attribute = attributes[i];
                String name = names[i];

                // Only attributes the driver answers are logged.
                if ( egl.eglGetConfigAttrib(display, config, attribute, value))
                {
                	Log.w(TAG, String.format("  %s: %d\n", name, value[0]));
                }
                else
                {
                    while (egl.eglGetError() != EGL10.EGL_SUCCESS);
                }
            }
        }

        // Subclasses can adjust these values:
        protected int mRedSize;
        /**
         * Colour sizes must match exactly in chooseConfig, while depth and stencil are minimums.
         */
        protected int mGreenSize;
        protected int mBlueSize;
        protected int mAlphaSize;
        protected int mDepthSize;
        protected int mStencilSize;
        /**
         * Reused out-buffer for every findConfigAttrib call.
         */
        private int[] mValue = new int[1];
    }
    
    private void init(boolean isRGBA8, int depthBits, int stencilBits)
    {
        if (isRGBA8)
        {
            // A translucent surface matches the 8-bit alpha channel the RGBA chooser asks for.
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // Setup the context factory for 2.0 rendering.
        // See ContextFactory class definition.
        setEGLContextFactory(new ContextFactory());

        // We need to choose an EGLConfig that matches the format of
        // our surface exactly. This is going to be done in our
        // custom config chooser. See ConfigChooser class definition.
        setEGLConfigChooser(isRGBA8 ? new ConfigChooser(8, 8, 8, 8, depthBits, stencilBits) : 
            								 new ConfigChooser(5, 6, 5, 0, depthBits, stencilBits) );
    }

	@Override
	public boolean onTouchEvent(final MotionEvent event)
	{
		// All pointer data is copied into arrays here on the UI thread, because the queued
		// runnables run later on the render thread, after the framework may have reused this
		// MotionEvent.
		final int pointerCount = event.getPointerCount();
		final int[] ids = new int[pointerCount];
		final float[] xs = new float[pointerCount];
		final float[] ys = new float[pointerCount];
		for (int i = 0; i < pointerCount; i++)
		{
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}

		// The mask removes the pointer-index bits, so every pointer's down or up lands in the same
		// case.
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// The pointer index sits above ACTION_POINTER_INDEX_SHIFT. Example: a second
				// finger going down gives action 0x0105, which masks to ACTION_POINTER_DOWN (5)
				// and shifts to index 1.
				final int indexPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int idPointerDown = event.getPointerId(indexPointerDown);
				final float xPointerDown = event.getX(indexPointerDown);
				final float yPointerDown = event.getY(indexPointerDown);
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRender.handleActionDown(idPointerDown, xPointerDown, yPointerDown);
					}
				});
				break;
			}
			case MotionEvent.ACTION_DOWN:
			{
				// ACTION_DOWN starts a gesture with a single pointer, so index 0 is that pointer.
				final int idDown = event.getPointerId(0);
				final float xDown = xs[0];
				final float yDown = ys[0];
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRender.handleActionDown(idDown, xDown, yDown);
					}
				});
				break;
			}
			case MotionEvent.ACTION_MOVE:
				// Moves send every pointer's current position at once, using the arrays captured
				// above.
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRender.handleActionMove(ids, xs, ys);
					}
				});
				break;
			case MotionEvent.ACTION_POINTER_UP:
			{
				final int indexPointerUp = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int idPointerUp = event.getPointerId(indexPointerUp);
				final float xPointerUp = event.getX(indexPointerUp);
				final float yPointerUp = event.getY(indexPointerUp);
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRender.handleActionUp(idPointerUp, xPointerUp, yPointerUp);
					}
				});
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				final int idUp = event.getPointerId(0);
				final float xUp = xs[0];
				final float yUp = ys[0];
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRender.handleActionUp(idUp, xUp, yUp);
					}
				});
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				// Cancel also sends all pointers so the engine can end every active touch.
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mRender.handleActionCancel(ids, xs, ys);
					}
				});
				break;
		}
		// Consumes the whole gesture, so this view keeps getting the later events in the stream.
		return true;
	}
    
    /**
     * Plain value holder for pointer events passed to Renderer.HandleMouseEvent; ACTION_SCALE uses
     * scale and rotate in place of x and y.
     */
    public static class MouseEvent
    {
    	static final int ACTION_DOWN = 0;
    	static final int ACTION_MOVE = 1;
    	static final int ACTION_UP = 2;
    	static final int ACTION_SCALE = 3;
    	public int action;
    	public int x;
    	public int y;
    	public int count;
    	public float scale;
    	public float rotate;
    	
    	public MouseEvent()
    	{
    		action = ACTION_DOWN;
    		x = 0;
    		y = 0;
    		count = 0;
    		scale = 0;
    		rotate = 0;
    	}
    }
    
    /**
     * Key event holder handed to ModMudEngine.keyEvent. Its action codes 4 to 6 do not overlap
     * MouseEvent's 0 to 3.
     */
    public static class InputEvent
    {
		static final int ACTION_DOWN = 4;
		static final int ACTION_UP = 5;

	    static final int ACTION_CHAR = 6;

	    public int action = ACTION_DOWN;
    	public int keycode = 0;
    	public int unicode = 0;
    	
    	public InputEvent()
    	{

    	}
    	
    	public InputEvent(final int a,final int key,final int uni)
    	{
    		action = a;
    		keycode = key;
    		unicode = uni;
    	}
    }
    
    /**
     * Runs on the render thread and owns the engine's life cycle. The flags below gate each engine
     * call: mbInited becomes true after ModMudEngine.init succeeds, and mbAsserted becomes true
     * after init or step fails, which stops stepping and input.
     */
    private static class Renderer implements GLSurfaceView.Renderer
    {
    	/**
    	 * Only appears in the surface-created log line.
    	 */
    	static long sObjId = 0;
    	private MainActivity mContext;
    	int mWidth = 0;
    	int mHeight = 0;

    	/**
    	 * Time the current frame began, reset by fpsLimit after its sleep.
    	 */
    	long mStartTime = 0;
    	long mEndTime = 0;
    	/**
    	 * Accumulators used by printFPS over windows of about two seconds.
    	 */
    	long mAccumuTime = 0;
    	long mAccumuFrames = 0;
    	/**
    	 * Once set by HandleExitApp, it is never cleared in this class, so onRender stops stepping
    	 * for good.
    	 */
    	protected Boolean	mExitApp = false;
    	protected Boolean	mPaused = false;
    	protected boolean   mbInited = false;
    	protected boolean   mbAsserted =false;
    	
    	public Renderer(MainActivity context,int width, int height)
    	{
    		Log.i(TAG, "Render created. width "+width+",height "+height+", thread "+Thread.currentThread().getId());
    		mWidth = width;
    		mHeight = height;
    		
    		mStartTime = System.currentTimeMillis();
    		
    		mContext = context;
    	}
    	
    	/**
    	 * Steps the engine once, unless it is exiting, not started, paused or already failed. The
    	 * frame limiter runs before the step, so each sleep pads the previous frame. A non-zero
    	 * step result sets mbAsserted so later frames skip, and sends the engine's error stack to
    	 * the main handler to be shown.
    	 */
    	private void onRender()
    	{
    		if(mExitApp == true)
    			return;
    		
    		if(mbInited==false)
    			return;
    		
    		if(mPaused)
    			return;
    		
    		if(mbAsserted == true)
    			return;
    		
            // Control frame rate
            fpsLimit();
			if(ModMudEngine.step()!=0)
			{
				mbAsserted = true;
				Message m = new Message();
				m.what = MainActivity.MSG_SHOW_EXCEPTION;
				m.obj = ModMudEngine.getErrorLuaStack();
				MainActivity.sHandlerMain.sendMessage(m);
			}
    	}
    	
    	// controls frame rate
        private void fpsLimit()
        {
            // frameTime covers the time since the last mStartTime reset: the previous step plus
            // frame presentation.
            mEndTime = System.currentTimeMillis();
            // 执行一帧消耗的时间
            long frameTime = mEndTime - mStartTime;
            long fpsTime = sFrameTime;
            if (fpsTime > 0)
            {
                long sleepTime = 0;
                // Example: with sFrameTime 33 a 20 ms frame sleeps 13 ms, while a 40 ms frame
                // gives -7 and is raised to the 2 ms floor.
                sleepTime = fpsTime - frameTime;
                // 睡眠时间
                sleepTime = (sleepTime < sMinSleepTime) ? sMinSleepTime : sleepTime;
                try
                {
                    Thread.sleep(sleepTime);
                }
                catch (InterruptedException e)
                {
                    // An interrupted sleep is only logged; the frame goes on with the time slept
                    // so far.
                    e.printStackTrace();
                }
            }
            // Reset after the sleep, so the next frame's time does not include this sleep.
            mStartTime = System.currentTimeMillis();
        }
        
        // Every two seconds, print the FPS.
        private void printFPS(long deltaTime)
        {
            // Example: 120 frames over 2010 ms logs 120 * 1000 / 2010 = 59.7 FPS, then both sums
            // restart.
            mAccumuTime += deltaTime;
            ++mAccumuFrames;
            
            if (mAccumuTime > 2000)
            {
                double frameRate = mAccumuFrames * 1000.0 / mAccumuTime;
                Log.i(TAG, String.format("FPS: %.1f", frameRate));
                mAccumuTime = 0;
                mAccumuFrames = 0;
            }
        }

    	@Override
    	public void onDrawFrame(GL10 gl)
    	{
    		// Holding sEngineLocker keeps each engine step from overlapping the stopMusic and
    		// startMusic calls that use the same lock.
    		synchronized(ModMudEngine.sEngineLocker)
    		{
    			onRender();
    		}
    	}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			// Only logs; the engine keeps the size given to the constructor.
			Log.i(TAG, "onSurfaceChanged, width="+width+",height="+height+",threadid: "+Thread.currentThread().getId());
		}
    	
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{		
			// Runs when the render thread creates a surface. If the engine is already running, the
			// app is restarted through MainActivity.restartApp(false) and the flags are cleared.
			// Otherwise the engine starts only on a GPU that lists the ETC1 texture extension;
			// without it the main handler gets MSG_NOT_SUPPORT.
			Log.i(TAG, "onSurfaceCreated, width="+mWidth+", height="+mHeight+"threadId: "+Thread.currentThread().getId()+",this "+sObjId);
			String strExtension = gl.glGetString(GL10.GL_EXTENSIONS);
			Log.i(TAG, "onSurfaceCreated, glExtension=" + strExtension);
			//强制重启流程
			if(mbInited == true)
			{
				MainActivity.restartApp(false);				
				mbInited = false;
				mbAsserted = false;
			}
			else
			{
				if(strExtension.contains("GL_OES_compressed_ETC1_RGB8_texture"))
				{
					// The trailing slash is appended before the directory is passed to
					// ModMudEngine.init.
					String initResDir=InitresView.getResDir()+"/";
					Log.i(TAG, "sdcard path "+initResDir);
					ModMudEngine.setClientVersion(mContext.GetmChannel(), GlobalSettings.mInnerVersion);
					// Level 1 needs both at least 4 CPUs and at least 2048 MB. Example: 8 cores
					// with 3072 MB gives 1, while 4 cores with 1536 MB gives 0.
					int level = 0;
					if(mContext.mSysInfo.mCpuNum>=4 && mContext.mSysInfo.mMemTotalMB>=2048)
						level=1;
					Log.i(TAG, "System hardware level is "+level);
					// A return of 0 means success: the init view is hidden and the current battery
					// level and charging state are pushed to the engine.
					if (ModMudEngine.init(mWidth, mHeight, initResDir, GlobalSettings.mGameServer, GlobalSettings.mGameServerPort, level)==0)
					{
						MainActivity.triggerHideInitView();
						mbInited = true;
						mbAsserted = false;
						ModMudEngine.onDeviceBatteryChanged(MainActivity.getBatteryLevel());
						ModMudEngine.onDeviceBatteryStateChange(MainActivity.getBatteryConnectState()?1:0);
					}
					else
					{
						mbInited = false;
						// Marks the engine as failed so input and later frames skip it, then asks
						// the main handler to show the failure.
						mbAsserted = true;
						Message m = new Message();
						m.what = MainActivity.MSG_SHOW_EXCEPTION;
						m.obj = "MAssertException ModMudEngine.init()";
						MainActivity.sHandlerMain.sendMessage(m);
					}
				}
				else
				{
					MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_NOT_SUPPORT);
				}
			}
		}
    	
		void HandleInputEvent(final InputEvent e)
		{
       		// Key input is dropped before the engine has started or after it failed.
       		if (mbInited == false || mbAsserted == true)
       			return;
			
			ModMudEngine.keyEvent(e.action,e.keycode,e.unicode);
		}
		
		void HandleMouseEvent(final MouseEvent e)
		{
       		if (mbInited == false || mbAsserted == true)
       			return;
		}
    	
    	/**
    	 * Runs at most once, because mExitApp is set before any other check; that flag alone also
    	 * stops onRender. With no running engine, the app finishes and exits the process only if
    	 * startup failed; otherwise it returns with rendering stopped. A running engine is told to
    	 * exit, and MSG_GAMEVIEW_EXIT carries relogin in arg1.
    	 */
    	void HandleExitApp(int relogin)
    	{
    		//如果已经在执行退出程序，就不执行了
    		if(mExitApp == true)
    			return ;
    		
        	mExitApp = true;
        	
        	//如果原本还没进游戏，就不通知引擎退出
        	if(mbInited==false)
        	{
        		if(mbAsserted==true)
        		{
        			mContext.finish();
        			System.exit(0);
        		}

        		return ;
        	}
        	
        	Log.i(TAG, "Render::ExitApp. call ModMudEngine.exit.");
        	
        	ModMudEngine.exit();
        	
        	Message m = new Message();
			m.what = MainActivity.MSG_GAMEVIEW_EXIT;
			m.arg1 = relogin;
			MainActivity.sHandlerMain.sendMessage(m);
    	}
    	
    	/**
    	 * mPaused always stops frame stepping; the engine's own pause call is skipped while paying
    	 * is true, or when the engine is not running.
    	 */
    	void HandlePause(boolean paying)
    	{
			Log.i(TAG, "Render: Pause.");
			mPaused = true;
        	if(mbInited==true && mbAsserted==false && paying == false)
        	{
        		ModMudEngine.pause();
        	}
    	}

    	/**
    	 * The device info is handed over before resume so the engine has it when it resumes; music
    	 * restarts under sEngineLocker, as in the frame loop.
    	 */
    	void HandleResume(boolean paying,String dvcInfo)
    	{
    		mPaused = false;
			Log.i(TAG, "Render: resume.");
        	if(mbInited==true && mbAsserted==false)
        	{
        		if(dvcInfo!=null)
        		{
        			ModMudEngine.setDeviceInfo(dvcInfo);
        		}
	        	if(paying==false)
	        		ModMudEngine.resume();
	        	
	        	synchronized(ModMudEngine.sEngineLocker)
	        	{
	        		ModMudEngine.startMusic();
	        	}
        	}
    	}
    	
    	void HandleBack()
    	{
			Log.i(TAG, "Render: back.");
        	if(mbInited==true && mbAsserted==false)
        	{
        		// A back result of 0 is passed on to the main handler as MSG_SDK_BACK.
        		if(ModMudEngine.back()==0)
        		{
        			MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_SDK_BACK);
        		}
        	}
    	}
    	
    	/**
    	 * Only forwards fresh device info to a running engine; a null value is skipped.
    	 */
    	void HandleRefreshWXToken(String dvcInfo)
    	{
			Log.i(TAG, "Render: RefreshWXToken.");
        	if(mbInited==true && mbAsserted==false)
        	{
        		if(dvcInfo!=null)
        		{
        			ModMudEngine.setDeviceInfo(dvcInfo);
        		}
        	}
    	}
    	
    	void HandleSnapshotScreen()
    	{
			Log.i(TAG, "Render: snapshot screen.");
        	if(mbInited==true && mbAsserted==false)
        	{
        		// The name is built from the current time in milliseconds: a clock value of 12345
        		// gives "qjctx_12345.png".
        		String fileName = "qjctx_"+System.currentTimeMillis()+".png";
        		ModMudEngine.snapshotScreen(fileName);
        	}
    	}
    	
    	void HandleTencentFriends()
    	{
			Log.i(TAG, "Render: retrieve tencent friends.");
        	if(mbInited==true && mbAsserted==false)
        	{
        		// Skipped when MainActivity.SDEBUGMODE is true.
        		if(MainActivity.SDEBUGMODE==false)
        		{
        			ModMudEngine.retrieveTencentFriendDone();
        		}
        	}
    	}
    	
    	void HandleTencentMyInfo()
    	{
			Log.i(TAG, "Render: retrieve tencent myinfo.");
        	if(mbInited==true && mbAsserted==false)
        	{
        		// Skipped when MainActivity.SDEBUGMODE is true.
        		if(MainActivity.SDEBUGMODE==false)
        		{
        			ModMudEngine.retrieveTencentMyInfo();
        		}
        	}
    	}
    	
    	void HandleDownloadPictureComplete(int type)
    	{
    		// type 0 is logged as the player's own picture and any other value as a friend's; the
    		// value goes to the engine unchanged.
    		Log.i(TAG, "Render: retrieve download picture complete, type="+(type==0?"mine":"friend"));
        	if(mbInited==true && mbAsserted==false)
        	{
        		if(MainActivity.SDEBUGMODE==false)
        		{
        			ModMudEngine.downloadPictureComplete(type);
        		}
        	}
    	}

    	void HandleShowKeyboard(Integer size)
    	{
    		Log.i(TAG, "Render: HandleShowKeyboard. size="+size);
        	if(mbInited==false || mbAsserted==true)
        		return;
    	}
    	
    	void HandleInputText(final String str)
    	{
    		// The text is logged even when the guard below then drops it.
    		Log.i(TAG, "render setInputString " + str);
        	if(mbInited==false || mbAsserted==true)
        		return;
        	
        	ModMudEngine.setInputString(str);
    	}
    	
    	void HandlePayResult(PayCallback.PayResult rs)
    	{
        	// Checks run in order: engine running, result present, order id present; a failure at
        	// any step ends the call without engine output.
        	if(mbInited==false || mbAsserted==true)
        		return ;
        	
        	if(rs==null)
        	{
        		Log.i(TAG, "HandlePayResult. rs is null.");
        		return ;
        	}

        	if(rs.mOrderId==null)
        	{
        		Log.i(TAG, "HandlePayResult. rs.mOrderId is null.");
        		return ;
        	}
        	
        	// The order id "JoinPub" routes to setJoinPubResult with only the return code; every
        	// other id passes the full result to setPayResult.
        	if(rs.mOrderId.equals("JoinPub"))
        	{
        	    Log.i(TAG, "\ufffd\ufffd\u0531\ufffd\ufffd\ufffd\u047d\ufffd\ufffd\ufffd\ufffd"+rs.mRetCode);
        	    ModMudEngine.setJoinPubResult(rs.mRetCode);
        	}
        	else
        	{
            	Log.i(TAG, "\u05a7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd "+rs.mRetCode+". \ufffd\ufffd\ufffd\ufffd="+rs.mRealSaveNum+", \u05f4\ufffdW="+rs.mPayState+", \ufffd\ufffd\ufffd\ufffd\u05f4\ufffdW="+rs.mProvideState+", order="+rs.mOrderId);
            	ModMudEngine.setPayResult(rs.mOrderId, rs.mRetCode, rs.mPayState, rs.mProvideState, rs.mRealSaveNum);
        	}
    	}
    	
    	void HandleSafeSdkC2S(byte[] data,int size)
    	{
    		// Drops the data unless the engine is running, the array is present and its length
    		// equals size. Example: a 16-byte array with size 16 is sent; with size 20 it is
    		// dropped.
    		if(mbInited==false || mbAsserted==true)
    			return ;
    		
    		if(data==null)
    			return ;
    		
    		if(data.length!=size)
    		{
    			Log.i(TAG, "HandleSafeSdkC2S. data.size!=size.");
    			return ;
    		}
    		
    		Log.i(TAG, "HandleSafeSdkC2S size="+size);
    		ModMudEngine.safeSdkSendToServer(data, size);
    	}
    	
		/**
		 * Called from runnables queued by onTouchEvent. Unlike the Handle* methods, these touch
		 * relays call the engine without checking mbInited or mbAsserted.
		 */
		public void handleActionDown(int idPointerDown, float xPointerDown, float yPointerDown) {
			ModMudEngine.nativeTouchesBegin(idPointerDown, xPointerDown, yPointerDown);
		}

		public void handleActionUp(int idPointerUp, float xPointerUp, float yPointerUp) {
			ModMudEngine.nativeTouchesEnd(idPointerUp, xPointerUp, yPointerUp);		
		}

		public void handleActionCancel(int[] id, float [] x, float [] y) {
			ModMudEngine.nativeTouchesCancel(id, x, y);	
		}

		public void handleActionMove(int[] id, float [] x, float [] y) {
			ModMudEngine.nativeTouchesMove(id, x, y);	
		}
	}
    
    /**
     * Built by the GameView constructor with the no-argument Handler constructor, so it handles
     * messages on that thread's looper. The weak reference lets this static handler outlive the
     * view without holding it; each branch returns quietly once the view is gone.
     */
    private static class GameViewHandler extends Handler 
    {    
    	private WeakReference<GameView> m_wref; 
    	
		public GameViewHandler(GameView view) {
			m_wref = new WeakReference<>(view);
		}
		
        @Override  
        public void handleMessage(Message msg)
        {
        	//显示
    		if (msg.what == MainActivity.MSG_SHOW_INPUTVIEW)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    				view.showSoftInput();
    		}
        	//隐藏
    		if (msg.what == MainActivity.MSG_HIDE_INPUTVIEW)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    			{
    				view.hideSoftInput();
    			}
    		}
    		if (msg.what == MainActivity.MSG_PAUSE)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    			{
    				// arg1 of 1 marks a pause during payment, which leaves the engine itself
    				// running.
    				view.onMsgActivityPause(msg.arg1==1?true:false);
    			}
    		}
    		if (msg.what == MainActivity.MSG_RESUME)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    			{
    				String dvcInfo = null;
    				// mContext is null for views made with the four-argument constructor, in which
    				// case no device info is passed.
    				if(view.mContext!=null)
    					dvcInfo = view.mContext.getDeviceInfo();
    				view.onMsgActivityResume(msg.arg1==1?true:false,dvcInfo);
    			}
    		}
    		
    		if(msg.what == MainActivity.MSG_BACK)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    			{
    				view.onMsgBack();
    			}
    		}

    		if(msg.what == MainActivity.MSG_REFRESH_TOKEN)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    			{
    				String dvcInfo = null;
    				if(view.mContext!=null)
    					dvcInfo = view.mContext.getDeviceInfo();
    				view.onMsgRefreshWXToken(dvcInfo);
    			}
    		}
    		
    		if(msg.what == MainActivity.MSG_IME_CHANGED)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    				view.onMsgShowIMEKeyboard(msg.arg1);
    		}
    		
    		if(msg.what == MainActivity.MSG_SNAPSHOT)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    				view.onMsgSnapshotScreen();
    		}
    		
    		if(msg.what==MainActivity.MSG_RETRIEVE_TFRIEND)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    				view.onMsgRetrieveTFriend();
    		}
    		
        	if(msg.what==MainActivity.MSG_RETRIEVE_MYINFO)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    				view.onMsgRetrieveMyInfo();
    		}

        	if(msg.what==MainActivity.MSG_PAYMENT_RETURN)
    		{
    			GameView view = m_wref.get();
    			if(view!=null)
    				view.onMsgSetPayResult((PayCallback.PayResult)(msg.obj));
    		}
        	
        	if(msg.what==MainActivity.MSG_DL_COMPLETE)
        	{
    			GameView view = m_wref.get();
    			if(view!=null)
    				view.onMsgDownloadPictureComplete(msg.arg1);
        	}

        	if(msg.what==MainActivity.MSG_SAFESDK_C2S)
        	{
    			GameView view = m_wref.get();
    			if(view!=null)
    			{
    				byte[] data = (byte[]) msg.obj;
    				int size = msg.arg1;
    				// A null array or a size of 0 stops here; HandleSafeSdkC2S later also checks
    				// that the length matches size.
    				if(data!=null && size!=0)
    					view.onMsgSafeSdkC2S(data, size);
    			}
        	}
        }
    }
    
	public void showSoftInput()
	{
		Log.i(TAG, "GameView showSoftInput called");
		// The keyboard appears only for a focused view, which is why the constructor makes this
		// view focusable in touch mode.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The result receiver reports on sHandlerGameView, the handler of the most recently built
		// single-argument view.
		ResultReceiver receiver = new ResultReceiver(GameView.sHandlerGameView);
		imm.showSoftInput(this, 0,receiver);
	}
	
	public void hideSoftInput()
	{
		Log.i(TAG, "GameView hideSoftInput called - begin");
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses this view's window token with no flags.
		imm.hideSoftInputFromWindow(this.getWindowToken(), 0); 
		Log.i(TAG, "GameView hideSoftInput called - end");
	}
	
	@Override
	public boolean onCheckIsTextEditor()
	{
		Log.i(TAG, "GameView onCheckIsTextEditor called");
		// Returning true tells the input method framework that this view accepts text, so soft
		// keyboards attach to it.
		return true;
	}    
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		Log.i(TAG, "GameView onCreateInputConnection called");
		
		outAttrs.actionLabel = "";
		outAttrs.hintText = "";
		outAttrs.initialCapsMode = 0;
		// -1 for both selection ends tells the IME that no selection or cursor position is known.
		outAttrs.initialSelEnd = -1;
		outAttrs.initialSelStart = -1;
		outAttrs.label = "";
		// No full-screen extract editor, and the action key shows Done.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
		// Type 0 is TYPE_NULL, so the keyboard may send plain key events in place of composed
		// text.
		outAttrs.inputType = 0;
		
		return new MInputConnection( this, true );
	}
	
    @Override
    public boolean onKey(View v,int keyCode, KeyEvent event) 
    {
    	// Menu, back, home, volume and power return false, so the system handles them. Delete and
    	// Enter become fixed codes 14 and 28, with unicode 8 (backspace) and 13 (carriage return).
    	// Example: 'a' sends nothing on down and ACTION_CHAR(KEYCODE_A, 97) on up; Enter sends
    	// ACTION_DOWN(28, 13) on down, then ACTION_CHAR and ACTION_UP on up.
    	int action = event.getAction();
    	int unicode = event.getUnicodeChar();
    	//事件分发，屏蔽
		Log.i(TAG, "keycode "+keyCode+" is pressed");
		if(keyCode == KeyEvent.KEYCODE_MENU 
				|| keyCode == KeyEvent.KEYCODE_BACK  
				|| keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_POWER)
			return false;
		
		boolean bSendChar = false;
		//转一下键值
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_DEL:keyCode = 14;unicode=8;bSendChar=true;break;
			case KeyEvent.KEYCODE_ENTER:keyCode = 28;unicode=13;bSendChar=true;break;
		}
		
    	// Every key-up sends ACTION_CHAR; a separate down/up pair goes only with the two remapped
    	// keys.
    	if(action==KeyEvent.ACTION_UP)
    	{
    		this.OnInputEvent(InputEvent.ACTION_CHAR, keyCode, unicode);
    		if(bSendChar==true)
    			this.OnInputEvent(InputEvent.ACTION_UP, keyCode, unicode);
    	}
    	else if(action==KeyEvent.ACTION_DOWN)
    	{
    		if(bSendChar==true)
    			this.OnInputEvent(InputEvent.ACTION_DOWN, keyCode, unicode);
    	}
    	
    	//已经接受了这个事件，不再分发
    	return true;
    }
    
    public void onMsgExit(int relogin)
    {  
		Log.i(TAG, "GameView::exit called. send message to renderer.");

        // The exit work runs on the render thread, which also runs the frame loop, so it cannot
        // overlap an engine step.
        queueEvent(new Runnable() {
        	@Override
        	public void run() {
        		mRender.HandleExitApp(relogin);
        	}
                });
    }

    public void onMsgActivityPause(final boolean paying) {

    	Log.i(TAG, "GameView ActivityPause. isPaying="+paying+", thread: "+Thread.currentThread().getId());
    	
		queueEvent(new Runnable() {
			@Override
			public void run() {
		    	// Music stops before HandlePause runs, even when paying is true or the engine has
		    	// not started.
		    	synchronized(ModMudEngine.sEngineLocker)
		    	{
		    		ModMudEngine.stopMusic();
		    	}
				mRender.HandlePause(paying);
			}
		});
    }
    
    public  void onMsgActivityResume(final boolean paying,final String dvcInfo)
    {
		Log.i(TAG, "GameView ActivityResume. isPaying="+paying+", thread: "+Thread.currentThread().getId());
    	
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// Pause and resume both run on the render thread in the order they were queued.
				mRender.HandleResume(paying,dvcInfo);
			}
		});
    }
    
    public void onMsgBack()
    {
		Log.i(TAG, "GameView Back.");
    	
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.HandleBack();
			}
		});
    }

    public void onMsgRefreshWXToken(final String dvcInfo)
    {
		Log.i(TAG, "GameView RefreshWXToken");
    	
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.HandleRefreshWXToken(dvcInfo);
			}
		});
    }

	public void onMsgSetPayResult(final PayCallback.PayResult rs) {
		// The result object is handed to the render thread without being copied.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.HandlePayResult(rs);
			}
		});
	}
  
	public void onMsgSafeSdkC2S(final byte[] data,final int size) {
		Log.i(TAG, "GameView onMsgSafeSdkC2S.data size is "+size);
		// The array is passed by reference, so the sender must not change it before the runnable
		// runs.
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRender.HandleSafeSdkC2S(data, size);
			}
		});
	}
	
	@Override
	public void OnMouseUp(final int x,final int y)
	{
		queueEvent(new Runnable() {
		    public void run() {
		    	// Each pointer callback builds its MouseEvent on the render thread and hands it to
		    	// HandleMouseEvent.
		    	MouseEvent e = new MouseEvent();	
		    	e.action = MouseEvent.ACTION_UP;
		    	e.x = x;
		    	e.y = y;
		        mRender.HandleMouseEvent(e);
		    }});
	}
	
	@Override
	public void OnMouseDown(final int x,final int y) {
		queueEvent(new Runnable() {
		    public void run() {
		    	MouseEvent e = new MouseEvent();	
		    	e.action = MouseEvent.ACTION_DOWN;
		    	e.x = x;
		    	e.y = y;
		        mRender.HandleMouseEvent(e);
		    }});
	}
	
	@Override
	public void OnMouseMove(final int fromx,final int fromy,final int x,final int y) {
		queueEvent(new Runnable() {
		    public void run() {
		    	MouseEvent e = new MouseEvent();	
		    	e.action = MouseEvent.ACTION_MOVE;
		    	e.x = x;
		    	e.y = y;
		        mRender.HandleMouseEvent(e);
		    }});
	}

	@Override
	public void OnMouseScaleRotate(final float dist,final float angle) {
		queueEvent(new Runnable() {
		    public void run() {
		    	MouseEvent e = new MouseEvent();	
		    	e.action = MouseEvent.ACTION_SCALE;
		    	e.scale = dist;
		    	// The angle is stored negated.
		    	e.rotate = -angle;
		        mRender.HandleMouseEvent(e);
		    }});
	}
	
	/**
	 * Used by onKey; the event is built on the render thread and goes through the same init and
	 * failure guard as other input.
	 */
	public void OnInputEvent(final int action,final int keyCode,final int unicode) {
		queueEvent(new Runnable() {
		    public void run() {
		    	InputEvent e = new InputEvent(action,keyCode,unicode);
		        mRender.HandleInputEvent(e);
		    }});
	}
	
    public void onMsgInputText(final String str)
    {  
        queueEvent(new Runnable() {
        	@Override
        	public void run() {
        		mRender.HandleInputText(str);
        	}
                });
    }

    /**
     * 通知渲染线程软键盘已显示
     * @param size 软键盘高度
     */
    public void onMsgShowIMEKeyboard(int size)
    {
    	// Boxes the height as an Integer for HandleShowKeyboard's parameter type.
    	final Integer len = size;
    	queueEvent(new Runnable() {
    		@Override
    		public void run() {
    			mRender.HandleShowKeyboard(len);
    		}
    	});
    }
    
    public void onMsgSnapshotScreen()
    {
    	queueEvent(new Runnable()
    	{
    		@Override
    		public void run() {
    			mRender.HandleSnapshotScreen();
    		}
    	});
    }

    public void onMsgRetrieveTFriend()
    {
    	queueEvent(new Runnable()
    	{
    		@Override
    		public void run() {
    			mRender.HandleTencentFriends();
    		}
    	});
    }

    public void onMsgRetrieveMyInfo()
	{
    	queueEvent(new Runnable()
    	{
    		@Override
    		public void run() {
    			mRender.HandleTencentMyInfo();
    		}
    	});
	}

    public void onMsgDownloadPictureComplete(final int type)
	{
    	queueEvent(new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			mRender.HandleDownloadPictureComplete(type);
    		}
    	});
	}

	/**
	 * 设置FPS上限值
	 * 
	 * @param fpsRate 每秒帧数上限
	 */
	public static void setFPSLimitValue(long fpsRate)
	{
		// Integer division: 30 gives 33 ms and 60 gives 16 ms. A rate of 0 throws
		// ArithmeticException, and rates above 1000 give 0, which fpsLimit treats as no limit.
		sFrameTime = 1000 / fpsRate;
	}
}
