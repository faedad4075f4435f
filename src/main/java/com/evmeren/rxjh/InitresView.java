/*
 * Drives the startup screen that prepares game resources before login. The constructor sets up the
 * layout and then starts a chain of steps: copy the bundled package assets to external storage, or
 * download and unzip an archive; run the engine's resource update; fetch an announcement and a
 * server list; then start the game or show login. Worker threads do the slow steps, and each one
 * passes control to the next by posting to the static InitresHandler, which updates the views on
 * its own thread. A res_version file in the resource directory holds GlobalSettings.mInnerVersion
 * and marks the local copy as matching this build. Static helpers find the resource directory and
 * read or write small push-service text files.
 */
package com.evmeren.rxjh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * Keeps the widgets and state of one startup screen. The constructor creates a Handler with no
 * Looper argument, so that Handler is bound to the constructing thread's Looper. Construct this
 * class on the UI thread, because every step below that touches a view runs through that handler.
 */
public class InitresView {

    /**
     * Name of the folder used under the external storage root when getResDir has to fall back. It
     * starts as "rxjh" and the constructor replaces it with the app's package name.
     */
    static String packageName = "rxjh";
    /**
     * Canonical path of the app-specific external files directory. getResDir prefers it whenever
     * it is non-null. It is static so the static helpers can use it, and it is only set once a
     * constructor has run.
     */
    static String extFileDir = null;

    /**
     * Asset-relative paths, each of the form "packages/<name>", filled in by the copy runnable's
     * Init. The -1004 recovery in the handler deletes these same relative paths under the resource
     * directory.
     */
    static Vector<String> kpkFiles;

    MainActivity mContext;
    int mForceVersion = -1;
    int mNewestVersion = -1;
    /**
     * Filled from PackageInfo in InitCtrls. It stays "" (and mVersionCode stays -1) if the package
     * lookup throws.
     */
    String mVersionName = "";
    int mVersionCode = -1;

    /**
     * Readable total update size, such as "4882K", built from MSG_DOWNLOAD_SIZE. When set and
     * non-empty it is appended to the resource-update progress text.
     */
    String mContentSize;

    ImageView mImageView;
    ImageView mImgPicture;

    View mInitView;
    TextView mTexProgress;
    TextView mTexVersion;
    ImageButton mBtnLogin;

    /**
     * Set as the last step of destroy(). From then on the handler drops every message, since
     * destroy() has nulled the text views that the cases write to.
     */
    boolean mbDestroyed = false;

    /**
     * The context is cast to MainActivity, so any other Context type throws ClassCastException
     * here. The widgets must be found before InitCtrls and the handler are used, and the resource
     * directory must resolve before any copy or download starts.
     */
    public InitresView(Context context) {
        mContext = (MainActivity) context;

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Resource ids are looked up through GlobalSettings.GetResID by type and name rather than
        // through R constants; the view tree is inflated with no parent.
        mInitView = mInflater.inflate(GlobalSettings.GetResID("layout", "initres"), null);
        // Keeps the display awake while this view is shown, for the whole copy, download and
        // update phase.
        mInitView.setKeepScreenOn(true);

        mTexProgress = (TextView) mInitView.findViewById(GlobalSettings.GetResID("id", "progress"));
        mTexVersion = (TextView) mInitView.findViewById(GlobalSettings.GetResID("id", "version_info"));

        mImageView = (ImageView) mInitView.findViewById(GlobalSettings.GetResID("id", "background"));
        mBtnLogin = (ImageButton) mInitView.findViewById(GlobalSettings.GetResID("id", "loginBtn"));

        // getExternalFilesDir returns null when shared storage is not available. extFileDir then
        // stays unset and getResDir falls back to the storage root.
        File filesDir = mContext.getExternalFilesDir(null);

        if (filesDir != null) {


            try {
                // The canonical form resolves symbolic links. If it throws, extFileDir keeps its
                // earlier value, which is null unless an earlier instance set it.
                extFileDir = filesDir.getCanonicalPath();

            }catch (IOException e){

                e.printStackTrace();
            }

            if(extFileDir == null)
            {
                Log.e(GameView.TAG, "extFileDir get null");
            }

        } else {
            Log.e(GameView.TAG, "mContext.getExternalFilesDir(null); get null");

        }

        // Runs even when external storage failed, so the fallback folder in getResDir is named
        // after the real package.
        packageName = mContext.getPackageName();

        // The login button just asks the SDK to log in again. The null check skips the request
        // when the SDK object is not there yet.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != MainActivity.mSDK) {
                    MainActivity.mSDK.LoginGame();
                }
            }
        });

        InitCtrls();

        // Replaces any handler left by an earlier instance. It must exist before
        // copyAssetToStorage or downloadObbFile run below, because their threads and sendCheckRes
        // post to sHandler.
        sHandler = new InitresHandler(this);

        // Without a usable resource directory nothing can be copied or downloaded, so the error is
        // shown and no later step is scheduled.
        if (null == getResDir()) {
            mTexProgress.setText(GlobalSettings.GetResID("string", "initres_err_no_storage"));

            return;
        }

        // Steps from here on run in order: make sure the voice folder exists, start the asset copy
        // thread if a full bundled set exists, upload any recorded error file, and only when no
        // copy thread started, check the version file and possibly download.
        Log.i(GameView.TAG, "Copy config file to sdcard ...\n");


        // Initialize Yunva voice
        initYunvaVoice(context);

        // Copy res
        boolean copyFile = copyAssetToStorage();

        // Upload error asset txt file
        uploadAssert();


        // Download resources
        if (!copyFile)
            downloadObbFile(true);
    }

    /**
     * Shared by the worker threads and the dialog buttons to reach whichever InitresView was
     * constructed last.
     */
    static Handler sHandler;
    /**
     * Message codes handled by InitresHandler. arg1 carries: a percent or -1 for MSG_COPYASSET;
     * progress in tenths of a percent (1000 done, 950 optimizing, negative = error code) for
     * MSG_DOWNLOAD_RES; a byte count for MSG_DOWNLOAD_SIZE; and an ERR_ code for MSG_ERROR. The
     * OBB progress and unzip codes carry bytes done in arg1 and the total in arg2.
     */
    final static int MSG_COPYASSET = 1;
    final static int MSG_START_COPYASSET = 2;
    final static int MSG_LAUNCH = 4;
    final static int MSG_ERROR = 5;
    final static int MSG_UPDATE_SERVER_LIST = 6;
    final static int MSG_UPDATE_GAME_RES = 7;
    final static int MSG_DOWNLOAD_RES = 8;
    final static int MSG_DOWNLOAD_SIZE = 9;
    final static int MSG_IMAGEPIC = 10;
    final static int MSG_UPLOAD_ASSERT = 11;
    final static int MSG_UPDATE_ANNOUNCEMENT = 14;
    final static int MSG_DOWNLOAD_OBB_START = 15;
    final static int MSG_DOWNLOAD_OBB_PROG = 16;
    final static int MSG_DOWNLOAD_OBB_UNZIP = 17;
    final static int MSG_DOWNLOAD_OBB_DONE = 18;


    /**
     * Carried in arg1 of MSG_ERROR. Three of them (server list, announcement, OBB download) open a
     * dialog with a retry button; the others only replace the progress text.
     */
    final static int ERR_NO_EXTERNAL_STORAGE = 1;
    final static int ERR_CREATE_DOWNLOAD = 2;
    final static int ERR_DOWNLOAD_APP = 3;
    final static int ERR_UPDATE_RES = 4;
    final static int ERR_GET_SERVER_LIST = 5;
    final static int ERR_GET_ANNOUNCEMENT = 6;
    final static int ERR_DOWNLOAD_OBB = 7;


    /**
     * Resolves a string resource by name to its text. Used wherever text is concatenated, because
     * setText(int) only accepts a bare resource id.
     */
    protected String RSTR(String str) {
        Resources res = mContext.getResources();

        return res.getString(GlobalSettings.GetResID("string", str));
    }


    /**
     * Positions the widgets in absolute pixels, based on the display size in landscape
     * orientation.
     */
    private void InitCtrls() {
        // Check screen scale
        WindowManager wm = mContext.getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Swaps the two values without a temporary. For example, 720x1280 becomes width 2000, then
        // height 2000-1280=720, then width 2000-720=1280, so the layout always uses the longer
        // side as width.
        if (width < height) {
            width += height;
            height = width - height;
            width -= height;
        }

        float scalex = width / 1280f;
        float scaley = height / 720f;
        float scale = Math.max(scalex, scaley);


        //default position: left-buttom
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) mTexProgress.getLayoutParams();
        // The progress box is 20% of the height but at least 128 px tall, and sits flush with the
        // bottom edge. At 1280x720 that gives text_y=144, x=64, y=576 and width=1152. At 800x480,
        // 96 is raised to 128, so y=352.
        float text_y = height * 0.2f;
        text_y = Math.max(text_y, 128);
        params.x = (int) (width * 0.05f);
        // Clamped so a screen shorter than 128 px does not get a negative y.
        params.y = (int) Math.max(height - text_y, 0);
        params.width = (int) (width * 0.90f);
        params.height = (int) text_y;
        mTexProgress.setLayoutParams(params);

        // top
        params = (AbsoluteLayout.LayoutParams) mTexVersion.getLayoutParams();
        text_y = height * 0.2f;
        text_y = Math.max(text_y, 128);
        // The version line sits 5 px from the top-left corner and spans the rest of the width.
        params.x = 5;
        params.y = 5;
        params.width = width - 5;
        params.height = (int) text_y;
        mTexVersion.setLayoutParams(params);

        // Login button
        params = (AbsoluteLayout.LayoutParams) mBtnLogin.getLayoutParams();
        // Places the button's top-left corner at 42% of the width and 70% of the height, e.g.
        // (537, 504) at 1280x720. It stays hidden until showLoginButtons.
        params.x = (int) (width * 0.42);
        params.y = (int) (height * 0.70);
        mBtnLogin.setLayoutParams(params);
        mBtnLogin.setVisibility(View.INVISIBLE);

        PackageInfo pinfo;
        try {
            // Any failure in this block is ignored, which leaves the version text empty and the
            // version fields at their defaults.
            pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Reads as versionName_versionCode, then the inner resource version in parentheses,
            // then device model and OS release.
            String version = "  Version " + pinfo.versionName + "_" + pinfo.versionCode + "(" + GlobalSettings.mInnerVersion + ") " +
                    "Model: " + Build.MODEL + " " + "OS: " + Build.VERSION.RELEASE;

            mVersionName = pinfo.versionName;
            mVersionCode = pinfo.versionCode;
            mTexVersion.setText(version);
        } catch (Exception e) {
        }
    }

    /**
     * Only makes sure the voice folder exists under the resource directory. The result is logged
     * and never stops startup.
     */
    public void initYunvaVoice(Context context) {
        //initialize yunva voice

        boolean createVoiceFolderStatus = createVoiceFolder();

        if (createVoiceFolderStatus != true)
        {
            Log.i(GameView.TAG, "InitresView.createVoiceFolderStatus is false");
        }
        else
        {
            Log.i(GameView.TAG, "InitresView.createVoiceFolderStatus is true");
        }

    }

    public void hideLoginButtons() {
        mBtnLogin.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the loading tip; it does not change the login button.
     */
    public void setLoadText() {
        mTexProgress.setText(GlobalSettings.GetResID("string", "initres_tip_loading"));

        return;
    }

    /**
     * Starts an SDK login right away and also reveals the button, so the user can start another
     * login if this one is dismissed.
     */
    public void showLoginButtons() {
        if (null != MainActivity.mSDK) {
            MainActivity.mSDK.LoginGame();
        }
        mBtnLogin.setVisibility(View.VISIBLE);

        mTexProgress.setText(GlobalSettings.GetResID("string", "initres_tip_login"));

        return;
    }

    /**
     * The caller attaches this root view; it is null after destroy().
     */
    public View getView() {
        return mInitView;
    }

    /**
     * Drops the drawing caches and view references, then sets mbDestroyed. Once it is set,
     * messages already queued are ignored instead of touching the nulled views.
     */
    public void destroy() {
        if (null != mImgPicture) {
            mImgPicture.destroyDrawingCache();
            mImgPicture = null;
        }

        if (null != mImageView) {
            mImageView.destroyDrawingCache();
            mImageView = null;
        }

        mTexProgress.destroyDrawingCache();
        mTexProgress = null;

        mTexVersion.destroyDrawingCache();
        mTexVersion = null;

        mInitView.destroyDrawingCache();
        mInitView = null;

        mbDestroyed = true;
    }

    /**
     * Turns a byte count into short text. -1 means unknown and gives null. Under 1024 gives bytes,
     * e.g. 512 → "512B". Anything else is truncated to whole kilobytes, e.g. 1536 → "1K" and
     * 5000000 → "4882K".
     */
    private String getSizeDesc(int size) {
        if (size == -1) {
            return null;
        }
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            return String.valueOf(size / 1024) + "K";
        }
    }


    /**
     * Reads until end of stream in 1 KB chunks and returns every byte in memory. Closing inStream
     * is left to the caller.
     */
    private static byte[] readInputStream(InputStream inStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        return outStream.toByteArray();
    }

    /**
     * Issues a GET with a 5-second read timeout and returns the whole response body in memory. Any
     * IOException goes to the caller.
     */
    private static byte[] getImage(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setReadTimeout(5000);
        InputStream inputStream = connection.getInputStream();
        byte[] data = readInputStream(inputStream);
        return data;
    }

    /**
     * Blocks the calling thread. Only the worker runnables in this class call it, so the UI thread
     * never sleeps. An interrupt is logged and the caller just carries on early.
     */
    private void waitWhile(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the view through a WeakReference, so messages still queued do not keep a discarded
     * view alive. Every case runs on the handler's Looper thread, which is why the views can be
     * changed here.
     */
    static class InitresHandler extends Handler {
        private WeakReference<InitresView> m_wref;

        public InitresHandler(InitresView view) {
            m_wref = new WeakReference<InitresView>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            // Null once the view has been garbage collected; the message is dropped.
            InitresView theView = m_wref.get();
            if (theView == null)
                return;

            if (theView.mbDestroyed)
                return;


            String text = null;
            switch (msg.what) {
                // Restarts preparation just as the constructor does: copy assets if a full bundled
                // set exists, otherwise check or download. The -1004 recovery below posts this.
                case MSG_START_COPYASSET: {
                    if (!theView.copyAssetToStorage())
                        theView.downloadObbFile(true);

                    // Record user status
                    if (theView.mContext != null) {
                        // Records a named startup milestone through MainActivity.
                        MainActivity.onRoleBreakPoint("Game_Prepare_Run", "");
                    }
                }
                break;
                case MSG_COPYASSET: {
                    // -1 is what the copy thread sends when there is no resource directory or a
                    // file copy fails; it shows the out-of-space message. Any other value is shown
                    // as a percentage after the prepare text.
                    int progress = msg.arg1;

                    if (progress == -1) {
                        text = theView.RSTR("initres_err_nospace");
                    } else {
                        text = theView.RSTR("initres_prepare_res") + progress + "%";
                    }

                    Log.i(GameView.TAG, text);

                    theView.mTexProgress.setText(text);

                }
                break;

                case MSG_LAUNCH:
                    theView.launchGame();
                    break;

                case MSG_UPDATE_SERVER_LIST:
                    theView.updateServerList();
                    break;

                case MSG_UPDATE_ANNOUNCEMENT:
                    theView.updateAnnouncement();
                    break;

                case MSG_DOWNLOAD_OBB_START:
                    // Rechecks res_version, then either goes on to the resource check or starts
                    // the archive download again. This is what the retry button of
                    // ERR_DOWNLOAD_OBB posts.
                    theView.downloadObbFile(false);
                    break;

                case MSG_DOWNLOAD_OBB_PROG: {
                    // Both byte counts pass through getSizeDesc. For example, arg1=2048 and
                    // arg2=10485760 show "(2K/10240K)". A -1 would print as "null".
                    String progress = theView.getSizeDesc(msg.arg1);
                    String size = theView.getSizeDesc(msg.arg2);
                    theView.mTexProgress.setText(theView.RSTR("initres_download_res") +
                            "(" + progress + "/" + size + ")");
                }
                break;

                case MSG_DOWNLOAD_OBB_DONE: {
                    // Deletes the archive, records the version and moves on to the resource check.
                    theView.downloadObbSucc();
                }
                break;

                case MSG_DOWNLOAD_OBB_UNZIP: {
                    String progress = theView.getSizeDesc(msg.arg1);
                    String size = theView.getSizeDesc(msg.arg2);
                    // obj is expected to be a String (a cast failure would throw here), shown
                    // between the unzip label and the byte counts.
                    theView.mTexProgress.setText(theView.RSTR("initres_unzip_res") +
                            (String) msg.obj
                            + "(" + progress + "/" + size + ")");
                }
                break;

                case MSG_UPDATE_GAME_RES:
                    theView.updateGameRes();
                    break;

                case MSG_DOWNLOAD_RES: {
                    // Progress from ModMudEngine.checkUpdateProgress in tenths of a percent: 1000
                    // means done, 950 means local data is being optimized, and negative values are
                    // error codes.
                    int progress = msg.arg1;


                    if (progress == 1000) {
                        // Download done
                        if (theView.mContext != null) {
                            theView.mContext.onRoleBreakPoint("Game_End_Update", "");
                        }

                        theView.mTexProgress.setText(GlobalSettings.GetResID("string", "initres_update_res_done"));
                    } else if (progress == 950) {
                        theView.mTexProgress.setText(GlobalSettings.GetResID("string", "initres_optimize_local_data"));

                    } else if (progress < 0) { // error...
                        // -1004 is handled by deleting the copied package files and starting
                        // preparation over from the bundled assets, instead of showing the network
                        // dialog.
                        if (progress == -1004) {
                            // Clean the packages folder and re-start the init procedure
                            if (InitresView.kpkFiles != null) {
                                for (String name : InitresView.kpkFiles) {
                                    // Each name already starts with "packages/", so this resolves
                                    // to resDir/packages/<name>.
                                    File file = new File(getResDir() + "/" + name);

                                    Log.i(GameView.TAG, "progress== -1004 -> delete kpk:" + file.toString());
                                    if (file.exists()) {
                                        Log.i(GameView.TAG, "delete " + file.toString());
                                        file.delete();
                                    }
                                }
                            }

                            File packageFolder = new File(getResDir() + "/packages/");
                            if (packageFolder.exists()) {
                                Log.i(GameView.TAG, packageFolder.toString() + "exists, delete this folder...");
                                packageFolder.delete();
                            }

                            // Posted rather than called directly, so the restart runs as its own
                            // handler message.
                            sHandler.sendEmptyMessage(InitresView.MSG_START_COPYASSET);

                        } else {
                            // Every other negative code opens a dialog that shows the code. Retry
                            // runs updateGameRes again; Exit asks the main activity's handler to
                            // close the app. Touches outside do not dismiss it, so the user has to
                            // choose.
                            AlertDialog.Builder dlg = new AlertDialog.Builder(theView.mContext);
                            dlg.setTitle(GlobalSettings.GetResID("string", "initres_alert_update_failed"))
                                    .setMessage(theView.RSTR("initres_alert_network") + ".(" + progress + ")")
                                    .setPositiveButton(GlobalSettings.GetResID("string", "btn_retry"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sHandler.sendEmptyMessage(InitresView.MSG_UPDATE_GAME_RES);
                                        }
                                    })
                                    .setNegativeButton(GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_EXIT_APP);
                                        }
                                    });
                            AlertDialog alert = dlg.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();

                            if (theView.mContext != null) {
                                MainActivity.onRoleBreakPoint("Game_Check_Update_Fail", "");
                            }
                        }
                    } else {
                        // Converts tenths to a percentage with one decimal, e.g. 537 → "53.7%".
                        // The total size is added when known, and the don't-shut-down tip always
                        // follows.
                        text = String.format(theView.RSTR("initres_updating_res") + "%.1f%%", progress * 0.1f);
                        if (theView.mContentSize != null && !theView.mContentSize.isEmpty()) {
                            text += "(" + theView.RSTR("initres_tip_total_size") + theView.mContentSize + ")";
                        }

                        text += "," + theView.RSTR("initres_tip_dont_shutdown");

                        theView.mTexProgress.setText(text);
                    }
                }
                break;

                case MSG_DOWNLOAD_SIZE: {
                    // The update thread only posts this when the size is not -1, so the text is
                    // normally non-null.
                    theView.mContentSize = theView.getSizeDesc(msg.arg1);
                }
                break;

                case MSG_IMAGEPIC: {
                    Bitmap btm = (Bitmap) msg.obj;
                    //初始化界面，将抓取的图片放入到ImageView控件
                    theView.mImgPicture.setImageBitmap(btm);
                }
                break;

                case MSG_UPLOAD_ASSERT: {
                    // Repeats the error-file upload when another part of the program posts this
                    // code.
                    theView.uploadAssert();
                }
                break;

                case MSG_ERROR: {
                    // Each branch first shows a static message. Server list, announcement and OBB
                    // failures also open a blocking dialog.
                    int error_code = msg.arg1;
                    switch (error_code) {
                        case ERR_NO_EXTERNAL_STORAGE:
                            theView.mTexProgress.setText(GlobalSettings.GetResID("string", "initres_err_no_storage"));

                            break;

                        case ERR_CREATE_DOWNLOAD:
                            theView.mTexProgress.setText(GlobalSettings.GetResID("string",
                                    "initres_err_create_download_dir"));

                            break;

                        case ERR_DOWNLOAD_APP:
                            theView.mTexProgress.setText(GlobalSettings.GetResID("string",
                                    "initres_err_update_fail"));

                            break;

                        // Retry fetches the server list again. Skip posts MSG_LAUNCH and continues
                        // without a fresh list.
                        case ERR_GET_SERVER_LIST: {
                            theView.mTexProgress.setText(GlobalSettings.GetResID("string",
                                    "initres_err_serverlist"));

                            AlertDialog.Builder dlg = new AlertDialog.Builder(theView.mContext);
                            dlg.setTitle(GlobalSettings.GetResID("string", "initres_alert_network"))
                                    .setMessage(GlobalSettings.GetResID("string", "initres_err_serverlist"))
                                    .setPositiveButton(GlobalSettings.GetResID("string", "btn_retry"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sHandler.sendEmptyMessage(InitresView.MSG_UPDATE_SERVER_LIST);
                                        }
                                    })
                                    .setNegativeButton(GlobalSettings.GetResID("string", "btn_skip"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sHandler.sendEmptyMessage(InitresView.MSG_LAUNCH);
                                        }
                                    });
                            AlertDialog alert = dlg.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                        break;

                        // Retry fetches the announcement again. Skip goes on to the server list,
                        // so a missing announcement does not stop startup.
                        case ERR_GET_ANNOUNCEMENT: {
                            theView.mTexProgress.setText(GlobalSettings.GetResID("string",
                                    "initres_err_no_annc"));

                            AlertDialog.Builder dlg = new AlertDialog.Builder(theView.mContext);
                            dlg.setTitle(GlobalSettings.GetResID("string", "initres_alert_network"))
                                    .setMessage(GlobalSettings.GetResID("string", "initres_err_no_annc"))
                                    .setPositiveButton(GlobalSettings.GetResID("string", "btn_retry"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sHandler.sendEmptyMessage(InitresView.MSG_UPDATE_ANNOUNCEMENT);
                                        }
                                    })
                                    .setNegativeButton(GlobalSettings.GetResID("string", "btn_skip"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            sHandler.sendEmptyMessage(InitresView.MSG_UPDATE_SERVER_LIST);
                                        }
                                    });
                            AlertDialog alert = dlg.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                        break;

                        // Retry posts MSG_DOWNLOAD_OBB_START to re-enter the download decision.
                        // Exit closes the app through the main activity's handler.
                        case ERR_DOWNLOAD_OBB: {
                            theView.mTexProgress.setText(GlobalSettings.GetResID("string",
                                    "initres_err_download_res"));

                            AlertDialog.Builder dlg = new AlertDialog.Builder(theView.mContext);
                            dlg.setTitle(GlobalSettings.GetResID("string", "initres_err_download_res"))
                                    .setMessage(GlobalSettings.GetResID("string", "initres_alert_network"))
                                    .setPositiveButton(GlobalSettings.GetResID("string", "btn_retry"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Message message = new Message();
                                            message.what = MSG_DOWNLOAD_OBB_START;
                                            sHandler.sendMessage(message);
                                        }
                                    })
                                    .setNegativeButton(GlobalSettings.GetResID("string", "btn_exit"), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MainActivity.sHandlerMain.sendEmptyMessage(MainActivity.MSG_EXIT_APP);
                                        }
                                    });
                            AlertDialog alert = dlg.create();
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                        }
                        break;
                    }

                }
                break;

            }

        }
    }

    /**
     * Only acts when AssertErr.txt exists as a regular file in the resource directory.
     * AssertUploader then gets that path, the user.cfg path and the submit URL on a new thread, so
     * the UI thread does not wait on the network.
     */
    private void uploadAssert() {
        Log.i(GameView.TAG, "uploadAssert called.");

        String filePath = getResDir() + "/AssertErr.txt";
        String cfgpath = getResDir() + "/user.cfg";

        // The port follows mUseHttps: the HTTPS assert port when it is set, the plain one
        // otherwise.
        int assertPort = GlobalSettings.mUseHttps ?
                GlobalSettings.mHttpsAssertPort : GlobalSettings.mAssertPort;
        String url = "http://" + GlobalSettings.mAssertServer + ":" + assertPort + "/assertserver/submit";

        File file = new File(filePath);

        if (file.exists() && file.isFile()) {
            Log.i(GameView.TAG, "AssertErr.txt exist! upload the fild to server");

            AssertUploader assertUploader = new AssertUploader(filePath, cfgpath, url);

            new Thread(assertUploader).start();
        }
    }

    /**
     * Asks the SDK to unzip the downloaded archive into the same obb folder it was saved in.
     */
    private void unzipObb() {
        String fileName = getResDir() +
                "/obb/" + GlobalSettings.mObbFilename;
        String dir = getResDir() + "/obb/";
        MainActivity.mSDK.unzipFile(fileName, dir);
    }

    /**
     * Runs once the archive has been handled. The archive is deleted, then res_version is written
     * so the next start sees a matching version and skips the download. Only then does the
     * resource check begin.
     */
    private void downloadObbSucc() {
        // remove the obb file
        String fileName = getResDir() +
                "/obb/" + GlobalSettings.mObbFilename;
        File file = new File(fileName);
        try {
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
        }

        // write version file
        try {
            String version_filename = getResDir() + "/res_version";
            BufferedOutputStream out = new BufferedOutputStream(
                    new FileOutputStream(version_filename));

            String version = String.valueOf(GlobalSettings.mInnerVersion);
            // Writes the decimal version with no newline, because readers compare the whole file
            // content with String.valueOf(mInnerVersion).
            out.write(version.getBytes(),
                    0, version.getBytes().length);

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        sendCheckRes();
    }

    /**
     * Decides whether to download the resource archive. A readable res_version with any content is
     * taken to mean resources exist; if the content differs it is just rewritten, e.g. "105" with
     * inner version 106 becomes "106", and the check goes ahead. Only a missing or unreadable file
     * leads to a download.
     */
    private void downloadObbFile(boolean retry) {

        boolean download_res = false;

        // check the version file
        final File version_file = new File(getResDir() +
                "/res_version");

        if (version_file.exists()) {
            // The file is tiny, so it is read whole with a single read into a buffer of its exact
            // length.
            int len = (int) version_file.length();
            byte[] data = new byte[len];

            try {
                FileInputStream in = new FileInputStream(version_file);
                in.read(data, 0, len);
                String ver = new String(data);
                String innerVer = String.valueOf(GlobalSettings.mInnerVersion);

                Log.i(GameView.TAG, "ver = " + ver + " innerVer =" + innerVer);

                in.close();

                if (ver.compareTo(innerVer) != 0) {
                    BufferedOutputStream out = new BufferedOutputStream(
                            new FileOutputStream(version_file));

                    out.write(innerVer.getBytes(),
                            0, innerVer.getBytes().length);

                    out.flush();
                    out.close();
                }

            } catch (Exception e) {
                download_res = true;
            }

            // A file that could not be read is removed so that later checks also see it as
            // missing.
            if (download_res) {
                version_file.delete();
            }
        } else {
            download_res = true;
        }

        if (!download_res) {
            Log.i(GameView.TAG, "Send check res");
            sendCheckRes();
        } else {
            CallSDKDownloadAndUnzip();
        }
    }

    private void CallSDKDownloadAndUnzip() {

        // Download the files
        String url = "http://" + GlobalSettings.mCdnServer + ":" + GlobalSettings.mCdnPort + "/" +
                GlobalSettings.mInnerVersion + "/obb.zip";

        MainActivity.mSDK.downloadAndUnzip(url, "obb", "packages");

        mTexProgress.setText(GlobalSettings.GetResID("string", "initres_download_res"));
    }

    /**
     * Returns true and starts a copy thread only when the asset folder "packages" lists at least
     * one entry and every entry opens. Otherwise it returns false and the caller takes the
     * download path. The runnable holds its own asset list and flags, shared by Init and run.
     */
    private boolean copyAssetToStorage() {

        Runnable copyAsset = (new Runnable() {
            private Vector<String> files = new Vector<>();
            private String[] fileNames = null;
            private boolean bHasKPK = false;
            private AssetManager am = null;

            // Posts MSG_COPYASSET with a percent, or -1 for failure, to the UI handler. It is safe
            // to call from the copy thread because it only posts.
            private void sendPercent(int percent) {
                Message msg = new Message();
                msg.what = MSG_COPYASSET;
                msg.arg1 = percent;
                sHandler.sendMessage(msg);
            }

            // Opening and closing the entry proves it can be read as an asset file. Any entry that
            // fails to open, such as a subfolder, makes the result false.
            private boolean hasFileInAsset(String name) {
                try {
                    am.open(name).close();
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            // Runs on the caller's thread before the copy thread starts. It publishes the asset
            // list to kpkFiles even when it then returns null.
            public Runnable Init() {
                am = mContext.getAssets();

                try {
                    fileNames = am.list("packages");
                } catch (IOException e) {
                    Log.i(GameView.TAG, "AssetManager.list() = " + e.getMessage());
                }

                for (int i = 0; i < fileNames.length; i++) {
                    files.add("packages/" + fileNames[i]);
                }

                kpkFiles = files;
                bHasKPK = hasAllKpkFiles(files);
                Log.i(GameView.TAG, "has all kpk files = " + bHasKPK);

                // Returning null tells copyAssetToStorage that there is nothing to copy.
                if (bHasKPK && !files.isEmpty())
                    return this;
                else
                    return null;
            }

            // Runs on the copy thread. Every exit path except a failed file copy ends in
            // sendCheckRes, so the next step is always scheduled after a successful or skipped
            // copy.
            public void run() {

                waitWhile(1000);

                String resDir = getResDir();
                // Reports failure as -1, which the handler shows as the no-space message.
                if (resDir == null) {
                    Log.e(GameView.TAG, "find sdcard path failed.");
                    sendPercent(-1);
                    return;
                }

                // check the game config dir  
                File desDir = new File(resDir + "/gamedata/config/");
                if (!desDir.exists()) {
                    desDir.mkdirs();
                }

                // check the version file 
                File file = new File(resDir + "/res_version");
                boolean bNeedCopyPack = false;

                if (file.exists()) {
                    int len = (int) file.length();
                    byte[] data = new byte[len];

                    try {
                        FileInputStream in = new FileInputStream(file);
                        in.read(data, 0, len);
                        String ver = new String(data);
                        String innerVer = String.valueOf(GlobalSettings.mInnerVersion);

                        Log.i(GameView.TAG, "ver = " + ver + " innerVer =" + innerVer);

                        in.close();

                        if (ver.compareTo(innerVer) != 0) {
                            bNeedCopyPack = true;
                        }
                    } catch (Exception e) {
                        bNeedCopyPack = true;
                    }

                    if (bNeedCopyPack) {
                        file.delete();
                    }
                } else {
                    bNeedCopyPack = true;
                }

                // check the kpk folder 
                File packageFilesFolder = new File(getResDir() + "/packages/");

                // A missing packages folder forces a copy even when the version matches.
                if (!packageFilesFolder.exists()) {
                    packageFilesFolder.mkdirs();
                    bNeedCopyPack = true;
                }

                Log.i(GameView.TAG, "bNeedCopyPack = " + bNeedCopyPack);

                // check all files 
                if (bNeedCopyPack == false) {
                    sendCheckRes();
                    return;
                }

                Log.i(GameView.TAG, "fileNames.length = " + fileNames.length);
                // At this point bNeedCopyPack is true, and bHasKPK is true because Init only
                // returns the runnable then. So any existing copy of a listed file is deleted here
                // and copied again below.
                for (int i = 0; i < fileNames.length; i++) {
                    String srcAsset = "packages/" + fileNames[i];
                    File fi = new File(resDir + "/" + srcAsset);

                    if (fi.exists()) {
                        if (!bNeedCopyPack) {
                            // 临时文件夹都存在，且配置文件也存在，那么不需要升级了
                            sendCheckRes();
                            return;
                        } else {

                            if (!bHasKPK) {
                                OutputStream myOutput = null;

                                try {
                                    myOutput = new BufferedOutputStream(new FileOutputStream(file));

                                    String version = String.valueOf(GlobalSettings.mInnerVersion);
                                    myOutput.write(version.getBytes(),
                                            0, version.getBytes().length);

                                    myOutput.flush();
                                    myOutput.close();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                sendCheckRes();
                                return;
                            } else {
                                fi.delete();
                            }
                        }
                    }
                }

                // check the existence of all files
                long totalSize = 0;
                // Adds up the sizes that available() reports, to use as the progress total. If any
                // listed asset fails to open, the version is recorded, the copy is skipped and the
                // resource check starts.
                for (String fileName : files) {
                    InputStream input = null;
                    try {
                        input = am.open(fileName);

                        int size = input.available();
                        totalSize += size;

                        input.close();

                    } catch (Exception e) {
                        Log.i(GameView.TAG, "No asset " + fileName + " exists. update directly." + e.toString());

                        OutputStream myOutput = null;
                        try {
                            myOutput = new BufferedOutputStream(new FileOutputStream(file));

                            String str = String.valueOf(GlobalSettings.mInnerVersion);
                            Log.i(GameView.TAG, "String.valueOf(GlobalSettings.mInnerVersion) = " + str);
                            myOutput.write(str.getBytes(), 0, str.getBytes().length);

                            myOutput.flush();
                            myOutput.close();


                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        sendCheckRes();
                        return;
                    }
                }

                // copy all files
                long totalCopied = 0;
                // Threads the running byte total through each file copy. A -1 aborts without
                // sendCheckRes; the -1 percent that was already posted is the only signal.
                for (String fileName : files) {
                    Log.i(GameView.TAG, "Copy file " + fileName);
                    totalCopied = copyAssetFile(fileName, resDir + "/" + fileName, totalCopied, totalSize);

                    if (totalCopied == -1)
                        return;
                }

                // The version file is written only when the copied bytes exactly match the
                // precomputed total. Otherwise the check goes ahead without it, and the next start
                // copies again.
                if (totalCopied == totalSize) {
                    sendPercent(100);

                    //record the verion file
                    OutputStream myOutput = null;

                    try {

                        myOutput = new BufferedOutputStream(new FileOutputStream(file));

                        String str = String.valueOf(GlobalSettings.mInnerVersion);
                        myOutput.write(str.getBytes(), 0, str.getBytes().length);

                        myOutput.flush();
                        myOutput.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sendCheckRes();
            }

            // Returns the running total after this file, or -1 on any failure. A destination whose
            // length already matches the asset's available() size is not rewritten. For example,
            // 30 MB done, a complete 10 MB file and a 100 MB total give percent 40 and return the
            // 40 MB total.
            private long copyAssetFile(String srcAsset, String desFile, long totalCopied, long totalSize) {

                try {

                    File fi = new File(desFile);

                    InputStream asset = am.open(srcAsset);
                    if (fi.exists() && fi.length() == asset.available()) {   // exist and complete
                        int curPercent = (int) ((totalCopied + fi.length()) * 100 / totalSize);
                        sendPercent(curPercent);

                        asset.close();
                        return (totalCopied + fi.length());
                    }



                    byte[] mbuffer = new byte[16384];
                    // Percent based on bytes done before this file; it is only used to notice when
                    // the whole-number percent changes.
                    int curPercent = (int) ((totalCopied / (double) totalSize) * 100);
                    OutputStream myOutput = null;
                    BufferedInputStream input = null;

                    myOutput = new BufferedOutputStream(new FileOutputStream(fi));
                    input = new BufferedInputStream(asset);
                    int count = 0;

                    while ((count = input.read(mbuffer, 0, 16384)) != -1) {
                        myOutput.write(mbuffer, 0, count);
                        totalCopied += count;
                        // For example, 5,300,000 of 10,000,000 bytes gives 53. A message goes out
                        // only when this integer changes, so there is at most one per whole
                        // percent.
                        int temp = (int) (totalCopied / (double) totalSize * 100);
                        if (temp != curPercent) {
                            sendPercent(temp);
                            curPercent = temp;
                        }
                    }

                    myOutput.flush();
                    myOutput.close();

                    input.close();

                } catch (Exception e) {
                    // Logs the failure, reports -1 to the UI and returns -1 so run() stops
                    // copying.
                    Log.e(GameView.TAG, "Copy asset " + srcAsset + " to file " + desFile + " failed." + e.toString());
                    sendPercent(-1);

                    return -1;
                }

                return totalCopied;
            }

            // True for an empty list as well; Init rejects the empty case separately.
            private boolean hasAllKpkFiles(Vector<String> sources) {
                boolean has = true;

                for (String file : sources) {
                    has &= hasFileInAsset(file);
                }

                return has;
            }
        }).Init();

        // The copy runs on its own thread so asset I/O stays off the UI thread.
        if (copyAsset != null) {
            new Thread(copyAsset).start();

            return true;
        } else {
            return false;
        }

    }

    /**
     * Starts a worker that runs the engine's resource update and polls its progress once a second.
     * Failed connections can be retried against fallback servers. On success it chains to the
     * announcement step; on failure it posts the error code for the handler to show.
     */
    private void updateGameRes() {
        // updata game res
        if (null == mContext) {
            return;
        }

        mContext.onRoleBreakPoint("Game_Check_Update", "");

        mTexProgress.setText(GlobalSettings.GetResID("string", "initres_tip_check_need_update"));
        // Marks the global startup state as resource update; the announcement and server-list
        // steps set the same state.
        GlobalSettings.mState = GlobalSettings.STATE_UPDATE_RES;

        Runnable updateRes = new Runnable() {
            public void run() {
                // Fallback hosts used in order when the engine reports a connection-type error.
                final String cdnKdistDir = GlobalSettings.mCdnKdistDir;
                final String[] cdnServerList = {
                        GlobalSettings.mCdnServer1,
                        GlobalSettings.mCdnServer2,
                        GlobalSettings.mCdnServer3,
                };
                final String[] cfgServerList = {
                        GlobalSettings.mCfgServer1,
                        GlobalSettings.mCfgServer2,
                };

                String cfgServer = GlobalSettings.mCfgServer;
                String cdnServer = GlobalSettings.mCdnServer;
                // Config-relative version file path with channel and version query, e.g.
                // "...?channel=X&version=106".
                String versionFile = GlobalSettings.GetCfgDir() +
                        GlobalSettings.mVersionFile +
                        "?channel=" + mContext.GetGamePlatform() +
                        "&version=" + GlobalSettings.mInnerVersion;
                String resUrl = cdnKdistDir + "android";
                int cfgPort;
                int cdnPort;

                waitWhile(1000);

                cfgPort = GlobalSettings.mCfgPort;
                cdnPort = GlobalSettings.mCdnPort;
                // Both ports switch to their HTTPS values when mUseHttps is set.
                if( GlobalSettings.mUseHttps ) {
                    cfgPort = GlobalSettings.mHttpsCfgPort;
                    cdnPort = GlobalSettings.mHttpsCdnPort;
                }

                String httpsFlag = (GlobalSettings.mUseHttps ? "true" : "false");
                Log.i(GameView.TAG, "(0)Https:" + httpsFlag + " StartUpdateRes from DIR Server:(" + GlobalSettings.mCfgServer + ":" + cfgPort + "), path: " + versionFile +
                        "\nCDN Server:(" + GlobalSettings.mCdnServer + ":" + cdnPort + "), resURL: " + resUrl);
                ModMudEngine.startUpdateRes(
                        GlobalSettings.mUseHttps, GlobalSettings.mCfgServer, cfgPort, versionFile,
                        GlobalSettings.mCdnServer, cdnPort, resUrl, getResDir());

                int error = 0;
                int cfgIndex = 0, cdnIndex = 0;
                // The loop ends when progress reaches 1000 or an error is reported. i counts only
                // retries, so ordinary polls do not advance it. A code from -1000 down to -1999 is
                // retried while fewer than five retries have run: -1015 advances both server
                // lists, -1011/-1009/-1007/-1005 advance the CDN list, -1003 advances the config
                // list, and other codes restart with the current hosts. For example, the first
                // -1011 selects mCdnServer1.
                for (int i = 0; i < 100; ) {
                    waitWhile(1000);
                    int progress = ModMudEngine.checkUpdateProgress();
                    Log.i(GameView.TAG, "updateProgress = " + progress);
                    if (progress < 0) {
                        if (progress > -2000 && progress <= -1000 && i < 5) {
                            waitWhile(1000);
                            switch (progress) {
                                case -1015: {
                                    // Once a list is used up the index stops moving, and the last
                                    // chosen host is used for the remaining retries.
                                    if (cfgIndex < cfgServerList.length && cdnIndex < cdnServerList.length) {
                                        cfgServer = cfgServerList[cfgIndex];
                                        cdnServer = cdnServerList[cdnIndex];
                                        ++cfgIndex;
                                        ++cdnIndex;
                                    }
                                }
                                break;
                                case -1011: {
                                    if (cdnIndex < cdnServerList.length) {
                                        cdnServer = cdnServerList[cdnIndex];
                                        ++cdnIndex;
                                    }
                                }
                                break;
                                case -1009: {
                                    if (cdnIndex < cdnServerList.length) {
                                        cdnServer = cdnServerList[cdnIndex];
                                        ++cdnIndex;
                                    }
                                }
                                break;
                                case -1007: {
                                    if (cdnIndex < cdnServerList.length) {
                                        cdnServer = cdnServerList[cdnIndex];
                                        ++cdnIndex;
                                    }
                                }
                                break;
                                case -1005: {
                                    if (cdnIndex < cdnServerList.length) {
                                        cdnServer = cdnServerList[cdnIndex];
                                        ++cdnIndex;
                                    }
                                }
                                break;
                                case -1003: {
                                    if (cfgIndex < cfgServerList.length) {
                                        cfgServer = cfgServerList[cfgIndex];
                                        ++cfgIndex;
                                    }
                                }
                                break;
                            }

                            versionFile = GlobalSettings.GetCfgDir() +
                                    GlobalSettings.mVersionFile +
                                    "?channel=" + mContext.GetGamePlatform() +
                                    "&version=" + GlobalSettings.mInnerVersion;
                            if (GlobalSettings.mUseHttps) {
                                cfgPort = GlobalSettings.mHttpsCfgPort;
                                cdnPort = GlobalSettings.mHttpsCdnPort;
                            }
                            Log.i(GameView.TAG, "(" + i + ")StartUpdateRes from DIR Server:(" + cfgServer + ":" + cfgPort +
                                    "), path:" + versionFile +
                                    "CDN Server:(" + cdnServer + ":" + cdnPort + ")), resURL: " + resUrl);
                            ModMudEngine.startUpdateRes(
                                    GlobalSettings.mUseHttps, cfgServer, cfgPort, versionFile,
                                    cdnServer, cdnPort, resUrl, getResDir());

                            // Counts the retry and goes back to polling without reporting this
                            // negative value to the UI.
                            ++i;
                            continue;
                        }

                        // A code outside the retry range, or any error after five retries, is
                        // posted to the UI and ends the loop. Because error is then non-zero, the
                        // announcement step does not start.
                        error = progress;
                        Message msg = new Message();
                        msg.what = MSG_DOWNLOAD_RES;
                        msg.arg1 = progress;
                        sHandler.sendMessage(msg);
                        break;
                    }

                    if (mContext != null) {
                        // Record user status
                        mContext.onRoleBreakPoint("Game_Start_Update", "");
                    }

                    // Size of the pending update content; -1 means unknown and is not posted.
                    int result = ModMudEngine.getUpdateContentSize();
                    if (result != -1) {
                        Message msg = new Message();
                        msg.what = MSG_DOWNLOAD_SIZE;
                        msg.arg1 = result;
                        sHandler.sendMessage(msg);
                        Log.i(GameView.TAG, "GetUpdateContentSize is " + (result / 1024) + "K");
                    }

                    // Progress is shown only while there is content to download. When the size is
                    // 0 the text is left as is, and the loop still ends at 1000.
                    if (result > 0) {
                        Message msg = new Message();
                        msg.what = MSG_DOWNLOAD_RES;
                        msg.arg1 = progress;
                        sHandler.sendMessage(msg);
                    }

                    if (progress == 1000) {
                        break;
                    }
                }
                // Runs only on success; after a one-second pause it hands control to the
                // announcement step through the handler.
                if (0 == error) {
                    waitWhile(1000);

                    Message msg = new Message();
                    msg.what = MSG_UPDATE_ANNOUNCEMENT;
                    sHandler.sendMessage(msg);
                }
            }
        };

        new Thread(updateRes).start();
    }

    /**
     * Fetches the announcement text on a worker thread into MainActivity.sAnnouncement, then posts
     * MSG_UPDATE_SERVER_LIST. On failure it posts ERR_GET_ANNOUNCEMENT, whose dialog can retry or
     * skip to the server list.
     */
    private void updateAnnouncement() {
        mTexProgress.setText(GlobalSettings.GetResID("string", "initres_tip_downloading_annc"));
        GlobalSettings.mState = GlobalSettings.STATE_UPDATE_RES;
        Runnable announcement = new Runnable() {
            private void sendError(int code) {
                Message msg = new Message();
                msg.what = MSG_ERROR;
                msg.arg1 = code;
                sHandler.sendMessage(msg);
            }

            @Override
            public void run() {
                waitWhile(1000);

                if (!getAnnouncement()) {
                    sendError(ERR_GET_ANNOUNCEMENT);
                    return;
                }

                waitWhile(1000);

                Message msg = new Message();
                msg.what = MSG_UPDATE_SERVER_LIST;
                sHandler.sendMessage(msg);
            }

            private boolean getAnnouncement() {
                HttpURLConnection http = null;
                InputStream is = null;

                try {

                    if (mContext != null) {
                        // Record user status
                        mContext.onRoleBreakPoint("Game_Get_Announcement", "");
                    }

                    String annoUrl = GlobalSettings.GetCfgPath() +
                            GlobalSettings.mAnnouncementFile +
                            "?channel=" + mContext.GetGamePlatform() +
                            "&version=" + GlobalSettings.mInnerVersion;

                    // When the flag is set, the configured URL replaces the path built above.
                    if (GlobalSettings.mUseAnnounceUrl) {
                        annoUrl = GlobalSettings.mAnnounceUrl;
                    }

                    Log.i(GameView.TAG, "Announcement file:" + annoUrl);
                    URL serverUrl = new URL(annoUrl);
                    http = (HttpURLConnection) serverUrl.openConnection();
                    // Asks for the whole body from byte 0 with no compression, so the bytes read
                    // are the plain text. The connect timeout is 10 s and the read timeout 20 s.
                    http.setRequestProperty("User-Agent", "PacificHttpClient");
                    http.setRequestProperty("RANGE", "bytes=0-");
                    http.setRequestProperty("Accept-Encoding", "identity");
                    http.setConnectTimeout(10 * 1000);
                    http.setReadTimeout(20 * 1000);

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    is = http.getInputStream();
                    byte[] buffer = new byte[4096];
                    for (int ret = -1; ; ) {
                        ret = is.read(buffer);
                        if (ret == -1) {
                            break;
                        }
                        bos.write(buffer, 0, ret);
                    }

                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    MainActivity.sAnnouncement = new String(bos.toByteArray());

                    Log.i(GameView.TAG, "Announcement:" + MainActivity.sAnnouncement);
                } catch (Exception e) {
                    Log.i(GameView.TAG, "get announcement failed. " + e.toString());
                    return false;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (http != null) {
                            http.disconnect();
                        }
                    } catch (Exception e) {

                    }
                }

                return true;
            }
        };

        new Thread(announcement).start();
    }

    /**
     * Fetches and parses the server list on a worker thread. The first entry becomes the default
     * game server, and the list is published to MainActivity.sServerList before MSG_LAUNCH is
     * posted. On failure it posts ERR_GET_SERVER_LIST, whose dialog can retry or launch anyway.
     */
    private void updateServerList() {
        mTexProgress.setText(GlobalSettings.GetResID("string", "initres_downloading_serverlist"));
        GlobalSettings.mState = GlobalSettings.STATE_UPDATE_RES;
        Runnable serverList = new Runnable() {

            private ServerList m_serverList = new ServerList();

            private void sendError(int code) {
                Message msg = new Message();
                msg.what = MSG_ERROR;
                msg.arg1 = code;
                sHandler.sendMessage(msg);
            }

            @Override
            public void run() {
                waitWhile(1000);

                if (!getServerList()) {
                    sendError(ERR_GET_SERVER_LIST);

                    return;
                }

                Log.i(GameView.TAG, "GameServer Address " + GlobalSettings.mGameServer + ":" + GlobalSettings.mGameServerPort);

                waitWhile(1000);

                Message msg = new Message();
                msg.what = MSG_LAUNCH;
                sHandler.sendMessage(msg);
            }

            private boolean getServerList() {
                HttpURLConnection http = null;
                InputStream is = null;

                try {

                    if (mContext != null) {
                        // Record user status
                        mContext.onRoleBreakPoint("Game_Get_Server_List", "");
                    }

                    String slUrl = GlobalSettings.GetCfgPath() + GlobalSettings.mServerListFile +
                            "?channel=" + mContext.GetGamePlatform() +
                            "&version=" + GlobalSettings.mInnerVersion;

                    Log.i(GameView.TAG, "ServerList file " + slUrl);

                    URL serverUrl = new URL(slUrl);

                    http = (HttpURLConnection) serverUrl.openConnection();
                    http.setRequestProperty("User-Agent", "PacificHttpClient");
                    http.setRequestProperty("RANGE", "bytes=0-");
                    http.setRequestProperty("Accept-Encoding", "identity");
                    http.setConnectTimeout(10 * 1000);
                    http.setReadTimeout(20 * 1000);

                    // -1 when the server sends no length; the read loop below then runs until end
                    // of stream.
                    int contentLength = http.getContentLength();

                    // A 404 is turned into a failure here. Other error statuses make
                    // getInputStream throw, which the catch also treats as failure.
                    if (http.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                        throw new Exception("404 Error!");
                    }

                    is = http.getInputStream();

                    int bufsize = 1024 * 4;
                    byte[] buffer = new byte[bufsize];
                    int totalRead = 0, bytesRead = 0;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Stops at end of stream, at a zero-byte read, or once the advertised length
                    // has been read.
                    do {
                        bytesRead = is.read(buffer, 0, bufsize);

                        if (bytesRead == 0 || bytesRead == -1) {
                            break;
                        }
                        bos.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;
                    } while (totalRead != contentLength);

                    // A body shorter than the advertised length counts as a failure; with an
                    // unknown length any amount is accepted.
                    if (totalRead != contentLength && contentLength != -1) {
                        return false;
                    }

                    if (!m_serverList.parse(new String(bos.toByteArray()))) {
                        return false;
                    }

                    // If the parsed list is empty, get(0) throws and the catch reports the fetch
                    // as failed.
                    GlobalSettings.mGameServer = m_serverList.serverList.get(0).m_ip;
                    GlobalSettings.mGameServerPort = Integer.valueOf(m_serverList.serverList.get(0).m_port).intValue();

                    m_serverList.dump();

                    MainActivity.sServerList = m_serverList;

                    // Use the debug serverlist
                    String path = getResDir() + "/debug_server.txt";
                    File file = new File(path);

                    if (file.exists() && file.isFile()) {
                        Log.i(GameView.TAG, "debug_server");

                        // The file length is the stop condition for the same read loop used for
                        // the network body.
                        int len = (int) file.length();

                        ServerList ser = new ServerList();

                        FileInputStream fis = new FileInputStream(file);

                        bos = new ByteArrayOutputStream();

                        totalRead = 0;

                        do {
                            bytesRead = fis.read(buffer, 0, bufsize);

                            if (bytesRead == 0 || bytesRead == -1) {
                                break;
                            }
                            bos.write(buffer, 0, bytesRead);
                            totalRead += bytesRead;
                        } while (totalRead != len);

                        fis.close();

                        if (ser.parse(new String(bos.toByteArray()))) {
                            GlobalSettings.mGameServer = ser.serverList.get(0).m_ip;
                            GlobalSettings.mGameServerPort = Integer.valueOf(ser.serverList.get(0).m_port).intValue();
                            MainActivity.sServerList.merge(ser);
                        }

                    }

                } catch (Exception e) {
                    Log.i(GameView.TAG, "getServerList failed. " + e.toString());

                    return false;
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }

                        if (http != null) {
                            http.disconnect();
                        }
                    } catch (Exception e) {

                    }
                }

                return true;
            }
        };

        new Thread(serverList).start();
    }

    /**
     * If login data was already captured, it is sent with SDKMSG_STARTGAME to the main handler and
     * then cleared so it is used once. Otherwise the login button and prompt are shown and the
     * global state becomes login.
     */
    private void launchGame() {
        Log.i(GameView.TAG, "InitresView.launchGame()");

        // Only logged; the code below goes on either way.
        if( null == MainActivity.mSDK) {
            Log.i(GameView.TAG, "InitresView failed");
        }

        if (mContext.getLoginData() != null) {
            Message msg = new Message();
            msg.what = MainActivity.SDKMSG_STARTGAME;
            msg.obj = mContext.getLoginData();
            mContext.sHandlerMain.sendMessage(msg);

            mContext.setLoginData(null);
        } else {
            // Replaced at once by the login prompt that showLoginButtons sets.
            mTexProgress.setText(GlobalSettings.GetResID("string", "initres_loading_gameres"));

            showLoginButtons();

            GlobalSettings.mState = GlobalSettings.STATE_LOGIN;
        }

        return;

    }


    /**
     * Runs ps and takes the first line that contains the marker string. Split on whitespace, its
     * fourth and fifth columns are reported as VSIZE and RSS in KB. Returns "" when no line
     * matches, the line has fewer than five columns, or the command fails.
     */
    public static String getGameMemory() {
        String memory = "";
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ps");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.contains("qjctx")) {
                    String[] params = line.split("\\s+");
                    if (params != null && params.length >= 5) {
                        memory = "Memory: VSIZE=" + params[3] + "KB RSS="
                                + params[4] + "KB";
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memory;
    }

    /**
     * A skip_update.txt file in the resource directory bypasses the engine update and goes
     * straight to the announcement. Otherwise MSG_UPDATE_GAME_RES is posted. It only posts
     * messages, so worker threads can call it.
     */
    void sendCheckRes() {

        String cfgpath = getResDir() + "/skip_update.txt";

        File file = new File(cfgpath);
        if (file.exists() && file.isFile()) {
            Log.i(GameView.TAG, "copyAssetToStorage. skip update and sendLaunch");
            Message msg = new Message();
            msg.what = MSG_UPDATE_ANNOUNCEMENT;
            sHandler.sendMessage(msg);
        } else {
            Log.i(GameView.TAG, "copyAssetToStorage. Send update game res.");
            Message msg = new Message();
            msg.what = MSG_UPDATE_GAME_RES;
            sHandler.sendMessage(msg);
        }

    }

    /**
     * Root of external storage when it is mounted, otherwise null.
     */
    public static String getSDPath() {
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();//获取根目
        }
        return sdDir;
    }

    /**
     * Scans mount output for external cards. Lines mentioning secure or asec are skipped. Lines
     * containing "fat" or "fuse" together with "/mnt/" are split on single spaces, and column 1 is
     * taken as the mount point. The last such point that differs from internalPath wins; the
     * result is "" when none is found.
     */
    public static String getSDCardPath(String internalPath) {

        String cmd = "mount";
        String lastFind = new String();
        Runtime run = Runtime.getRuntime();
        BufferedReader bufferedReader = null;

        try {
            Process p = run.exec(cmd);
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            bufferedReader = new BufferedReader(isr);
            String line = null;


            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("secure") || line.contains("asec"))
                    continue;

                if (line.contains("fat") && line.contains("/mnt/")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        if (!internalPath.trim().equals(columns[1].trim())) {
                            lastFind = columns[1];
                        }
                    }
                } else if (line.contains("fuse") && line.contains("/mnt/")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        if (!internalPath.trim().equals(columns[1].trim())) {
                            lastFind = columns[1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastFind;
    }

    /**
     * Uses extFileDir when set. Otherwise it uses the storage root when mounted, or else a card
     * found from the mount table, plus a packageName subfolder. The directory is created if
     * missing. It returns null when no base is found, creation fails, or the path is a regular
     * file. It logs on every call.
     */
    public static String getResDir() {

        Log.i(GameView.TAG, "Context.getExternalFilesDir(String) = " + extFileDir);
        Log.i(GameView.TAG, "app packageName ="+ packageName);

        File resDir = null;
        if (extFileDir == null) {
            Log.w(GameView.TAG, "extFileDir is null, use sdDir");
            File sdDir = null;
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory();//获取根目
            } else {
                File default_sdcard = Environment.getExternalStorageDirectory();
                if (default_sdcard == null) {
                    Log.w(GameView.TAG, "default_sdcard is null !");
                    return null;
                }

                String temp = default_sdcard.getAbsolutePath();

                if (temp.endsWith("/")) {
                    temp = temp.substring(0, temp.length() - 1);
                }

                String sdcard = getSDCardPath(temp);

                Log.i(GameView.TAG, "Find sdcard dir: " + sdcard);

                if (!sdcard.isEmpty()) {
                    sdDir = new File(sdcard);
                }
            }
            if (sdDir == null) {
                Log.w(GameView.TAG, "sdDir is null !");
                return null;
            }

            resDir = new File(sdDir, packageName);
        } else {
            // extFileDir is an absolute canonical path, so joining it to "/" yields that same
            // path.
            resDir = new File("/", extFileDir);
        }

        if (!resDir.exists()) {
            if (!resDir.mkdirs()) {
                Log.w(GameView.TAG, "resDir.mkdirs() failed ! " + resDir.toString());
                return null;
            }

            return resDir.getAbsolutePath();
        } else if (!resDir.isDirectory()) {
            return null;
        }

        return resDir.getAbsolutePath();
    }

    /**
     * Always ends with a separator, so callers can append a file name directly.
     */
    public static String getVoiceFolder() {
        return getResDir() + File.separator + "voice" + File.separator;
    }

    /**
     * True when the folder already exists or mkdirs creates it; false only when creation fails.
     */
    public static boolean createVoiceFolder() {
        String voiceFolder = getVoiceFolder();

        Log.i(GameView.TAG, "InitresView.createVoiceFolder:" + voiceFolder);

        boolean success = true;

        File destDir = new File(voiceFolder);
        if (!destDir.exists()) {
            success = destDir.mkdirs();

            if (!success) {
                return false;
            }
        }

        return true;
    }


    /**
     * Resolves the storage root the same way as getResDir's fallback but without the package
     * folder, and returns the root path itself. new File(sdDir, "/") names the same directory as
     * sdDir.
     */
    public static String getPushServicePath() {
        String resDir = null;
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目
        } else {
            File default_sdcard = Environment.getExternalStorageDirectory();
            if (default_sdcard == null) {
                Log.w(GameView.TAG, "default_sdcard is null !");
                return null;
            }

            String temp = default_sdcard.getAbsolutePath();

            if (temp.endsWith("/")) {
                temp = temp.substring(0, temp.length() - 1);
            }

            String sdcard = getSDCardPath(temp);

            Log.i(GameView.TAG, "Find sdcard dir: " + sdcard);

            if (!sdcard.isEmpty()) {
                sdDir = new File(sdcard);
            }
        }
        if (sdDir == null) {
            Log.w(GameView.TAG, "sdDir is null !");
            return null;
        }

        File resDirFile = new File(sdDir, "/");
        if (!resDirFile.exists()) {
            if (!resDirFile.mkdirs()) {
                Log.w(GameView.TAG, "resDir.mkdirs() failed ! " + resDirFile.toString());
                return null;
            }
            resDir = resDirFile.getAbsolutePath();
        } else if (!resDirFile.isDirectory()) {
            return null;
        } else {
            resDir = resDirFile.getAbsolutePath();
        }

        return resDir;
    }

    /**
     * Overwrites rxjh_push_service.txt in the storage root with text in the platform default
     * charset, creating the parent folder first if needed. A null path or text does nothing; I/O
     * errors are only printed.
     */
    public static void writePushService(String text) {
        String str = getPushServicePath();
        if (str == null || text == null) {
            return;
        }

        String path = str + "/rxjh_push_service.txt";

        Log.i(GameView.TAG, "write filePath:" + path);

        try {
            File file = new File(path);
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }

            FileOutputStream fileOutput = new FileOutputStream(file);
            fileOutput.write(text.getBytes());
            fileOutput.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins all lines of rxjh_push_service.txt with their line breaks removed. Returns null when
     * the root cannot be found, the file is missing, or the content is empty. Read errors other
     * than FileNotFoundException reach the caller.
     */
    public static String readPushService() throws IOException {
        String str = getPushServicePath();
        if (str == null) {
            return null;
        }

        String path = str + "/rxjh_push_service.txt";


        Log.i("RXJH_Message_Server", "read filePath:" + path);

        File file = new File(path);

        String fileContent = "";

        if (file.exists() && file.isFile()) {
            try {
                FileInputStream fileInput = new FileInputStream(file);
                InputStreamReader streamReader = new InputStreamReader(fileInput);
                BufferedReader bufferedReader = new BufferedReader(streamReader);

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    fileContent += line;
                }

                bufferedReader.close();
                streamReader.close();
                fileInput.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (fileContent.isEmpty()) {
            return null;
        }

        return fileContent;
    }


    /**
     * Reads push_service.txt from the resource directory, joining lines without separators. An
     * empty or missing file gives null, while a file holding one empty line gives "".
     */
    public static String getPushServiceFromFile() throws IOException {

        Log.i(GameView.TAG, "read push_service.txt");

        String path = getResDir() + "/push_service.txt";

        File file = new File(path);

        String fileContent = null;

        if (file.exists() && file.isFile()) {
            try {
                FileInputStream fileInput = new FileInputStream(file);
                InputStreamReader streamReader = new InputStreamReader(fileInput);
                BufferedReader bufferedReader = new BufferedReader(streamReader);

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    fileContent = (fileContent == null ? "" : fileContent) + line;
                }

                bufferedReader.close();
                streamReader.close();
                fileInput.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return fileContent;
    }
}
