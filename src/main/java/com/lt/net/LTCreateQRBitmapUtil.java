/*
 * Builds a QR-code share image on a background thread and reports the saved file path to the
 * registered IQR_CodeListener. create_QRCodeImgLocalPath decodes a local background, downloads an
 * optional centre icon and renders the code with makeQRImageLogo. It then draws the code onto the
 * background at (x, y) with addBackground and saves a JPEG with saveFile. The path, or null if a
 * step produced nothing, goes back through the handler together with shareStyle, so
 * setIQR_CodeListener must be called before the work finishes.
 */
package com.lt.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lt.innerinterface.IQR_CodeListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * 根据图片Url和内容生成一张图片落地
 *
 */
public class LTCreateQRBitmapUtil {

	private static final String TAG = "ltShareSDK_LOG_LTCreateQRBitmapUtil";

	private static LTCreateQRBitmapUtil instance = null;
	private IQR_CodeListener listener;

	private int shareStyle;
	private IQR_CodeListener iqr_CodeListener;

	public static LTCreateQRBitmapUtil getInstance() {
		if (instance == null) {
			instance = new LTCreateQRBitmapUtil();
		}
		return instance;
	}

	private LTCreateQRBitmapUtil() {
	}

	public void setIQR_CodeListener(IQR_CodeListener iqr_CodeListener) {
		this.iqr_CodeListener = iqr_CodeListener;
	}

	/**
	 * Root of external storage with a trailing slash; saveFile writes directly into it.
	 */
	private String imgLocaPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";


	/**
	 * Always returns null; the result arrives only through the listener. size sets both the width
	 * and height of the code in pixels, and r, g, b set the dark-module colour.
	 */
	public String create_QRCodeImgLocalPath(final String bgImgPath,
			final String content, final String iconUrl, final int size,
			final int x, final int y, final int r, final int g,
			final int b, final Boolean isShowbg, final int shareStyle) {

		this.shareStyle = shareStyle;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String bg_LocalPath = null;
				Bitmap bg = null;
				Bitmap icon = null;
				Bitmap QRCodeBitmap = null;
				Bitmap Upper = null;

				// Each later step checks the earlier results. A missing background or content
				// skips composition and saving, but the message is still sent.
				if (!TextUtils.isEmpty(bgImgPath)) {
					Log.i(TAG, "1.开始生成本地图片的Bitmap对象！！！！！！");
					Log.e(TAG, "bgImgPath: " + bgImgPath);
					// 解析bgImgPath转成Bitmap
					bg = decodeBitmapByPath(bgImgPath);
				} else {
					Log.i(TAG, "1.生成二维码的本地图片路径为空！！！！！");
				}
				if (!TextUtils.isEmpty(iconUrl)) {
					Log.i(TAG, "2.开始生成icon的Bitmap对象！！！！！！");
					// 从网络加载icon
					icon = decodeUriAsBitmapFromNet(iconUrl);
				} else {
					Log.i(TAG, "2.二维码中icon的url为空！！！！！");
				}
				if (!TextUtils.isEmpty(content)) {
					Log.i(TAG, "3.开始合成二维码图片！！！！！！");
					try {
						// 生成二维码
						QRCodeBitmap = makeQRImageLogo(icon, content,
								size, size, r, g, b, isShowbg);

					} catch (WriterException e) {
						Log.i(TAG, "3.生成二维码图片发生异常！！！！！");
						e.printStackTrace();
					}
				} else {
					Log.i(TAG, "3.加载二维码内容为空或者 icon为空！！！！！");
				}

				if (bg != null && QRCodeBitmap != null) {
					Log.i(TAG, "4.开始将二维码图片和背景图片合成！！！！！！");
					Upper = addBackground(QRCodeBitmap, bg, x, y);
				} else {
					Log.i(TAG, "4.背景图或者二维码图片为空！！！！！");
				}

				if (Upper != null) {
					Log.i(TAG, "5.开始存储合成后的图片！！！！！！");
					try {
						bg_LocalPath = saveFile(Upper, "QR_share.jpg");
					} catch (Exception e) {
						Log.i(TAG, "5.存储合成后的图片发生异常！！！！！");
						e.printStackTrace();
					}
				} else {
					Log.i(TAG, "5.合成后的图片为空！！！！！！");
				}
				// Sent whether or not an image was saved; obj is null when nothing was written.
				Message msg = new Message();
				msg.obj = bg_LocalPath;
				msg.arg1 = shareStyle;
				handler.sendMessage(msg);

				// The bitmaps are recycled only when all four exist, which also requires a loaded
				// icon. A run without an icon leaves them to the garbage collector.
				if (bg != null && icon != null && QRCodeBitmap != null
						&& Upper != null) {
					// 释放资源
					bg.recycle();
					icon.recycle();
					QRCodeBitmap.recycle();
					Upper.recycle();
				}
			}
		}).start();
		return null;
	}

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that first
	 * calls getInstance, and the listener runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				if (iqr_CodeListener != null) {
					iqr_CodeListener.onQR_CodeResultCallBack((String) msg.obj,
							msg.arg1);
				}
			}
		}
	};

	/**
	 * 将图片保存到本地，返回保存路径
	 * 
	 */
	private String saveFile(Bitmap bm, String fileName) throws Exception {
		// Every run writes to the same path, imgLocaPath plus fileName, so QR_share.jpg is
		// overwritten each time. The path is returned only if the file exists afterwards, and
		// write or close errors are rethrown.
		Log.i(TAG, "imgLocalPath : " + imgLocaPath);
		File mSaveImgFile = new File(imgLocaPath);
		if (!mSaveImgFile.exists()) {
			mSaveImgFile.mkdir();
		}
		File mSaveFile = new File(imgLocaPath + fileName);

		Log.i(TAG, "fileName : " + fileName);

		BufferedOutputStream mSaveBgStream = null;
		try {
			mSaveBgStream = new BufferedOutputStream(new FileOutputStream(
					mSaveFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, mSaveBgStream);
			mSaveBgStream.flush();
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (mSaveBgStream != null) {
					mSaveBgStream.close();
				}
			} catch (IOException e) {
				throw e;
			}
		}

		if (mSaveFile.exists()) {
			return imgLocaPath + fileName;
		}
		return null;
	}

	/**
	 * 从Url中获取Bitmap对象。
	 * 
	 * @param uri
	 *            Url
	 * @return 返回Bitmap对象
	 */
	private Bitmap decodeUriAsBitmapFromNet(String uri) {
		// A malformed URL returns null. I/O errors are printed and leave the result null, as does
		// a body BitmapFactory cannot decode.
		URL url = null;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			url = new URL(uri);

		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
		if (url == null) {
			return null;
		}
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			urlConnection.setDoInput(true);

			urlConnection.connect();

			is = urlConnection.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);

			is.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 生成一张二维码图片。
	 * 
	 * @param blt
	 *            二维码中Icon
	 * @param QR_URL
	 *            二维码的内容
	 * @param QR_WIDTH
	 *            二维码图片的宽度
	 * @param QR_HEIGHT
	 *            二维码图片的高度
	 * @param r
	 *            二维码颜色（r）
	 * @param g
	 *            二维码颜色（g）
	 * @param b
	 *            二维码颜色（b）
	 * @param isShowbg
	 *            是否为二维码空白处填充白色背景。
	 * @return 二维码图片
	 * @throws WriterException
	 */
	public Bitmap makeQRImageLogo(Bitmap blt, String QR_URL, int QR_WIDTH,
			int QR_HEIGHT, int r, int g, int b, Boolean isShowbg)
			throws WriterException {
		// A WriterException from encoding is caught and printed here, so the method returns null
		// instead of throwing, despite its declaration.
		Bitmap bitmap = null;
		try {
			// 二维码的图片格式
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H tolerates the most damaged modules, which matters because the centre icon
			// covers some of them.
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hst.put(EncodeHintType.MARGIN, 2);
			hst.put(EncodeHintType.MAX_SIZE, 350);
			hst.put(EncodeHintType.MIN_SIZE, 100);

			// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matric = writer.encode(QR_URL, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hst);

			// 开始利用二维码数据创建Bitmap图片,前景为指定颜色,空白处按需设为白色（0xFFFFFFFF）
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Pixels are row-major: for width 200, module (x=5, y=2) goes to index 2*200+5 = 405.
			// Dark modules get the opaque r, g, b colour. Light ones get white only when isShowbg
			// is set; otherwise they stay 0, fully transparent in ARGB_8888.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (matric.get(x, y)) {
						pixels[y * QR_WIDTH + x] = Color.rgb(r, g, b);
					} else {
						if (isShowbg) {
							pixels[y * QR_WIDTH + x] = Color.WHITE;
						}
					}

				}
			}
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			/**
			 * 读取参数合法性 各参数合法性
			 */

			// 没有logo时按宽高为0处理，直接返回二维码
			int logoWidth = blt == null ? 0 : blt.getWidth();
			int logoHeight = blt == null ? 0 : blt.getHeight();
			if (QR_WIDTH == 0 || QR_HEIGHT == 0) {
				return null;
			}
			// With no icon, or an icon of zero size, the plain code is returned.
			if (logoWidth == 0 || logoHeight == 0) {
				return bitmap;
			}

			// 二维码中logo的宽高应低于二维码图片宽高的1/5
			float ratio = (1.0F * QR_WIDTH / 5) / logoWidth;
			// The icon is scaled about the centre to a fifth of the code width, using the same
			// ratio for height. Example: for a 300 px code and a 100 px icon, the ratio is 60/100
			// = 0.6. The icon is drawn at (100, 100) and, after scaling about (150, 150), covers
			// 120 to 180, i.e. 60 px. A drawing failure discards the whole result and returns
			// null.
			try {
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bitmap, 0, 0, null);
				canvas.scale(ratio, ratio, QR_WIDTH / 2, QR_HEIGHT / 2);
				canvas.drawBitmap(blt, (QR_WIDTH - logoWidth) / 2,
						(QR_HEIGHT - logoHeight) / 2, null);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
			} catch (Exception e) {
				bitmap = null;
				e.getStackTrace();
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 将两张图片叠加，返回一张新的图片
	 * 
	 * @param QRImg
	 *            二维码图片
	 * @param bgImg
	 *            背景图
	 * @param offset_l
	 *            偏移量（根据背景及二维码位置）
	 * @param offset_t
	 *            偏移量（根据背景及二维码位置）
	 * @return 合成后的图片
	 */
	private Bitmap addBackground(Bitmap QRImg, Bitmap bgImg, int offset_l,
			int offset_t) {
		// The output has the background's size. The code is drawn on top at (offset_l, offset_t),
		// and any part beyond the edges is clipped.
		int mWidth = bgImg.getWidth();
		int mHeight = bgImg.getHeight();

		Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mBitmap);
		mCanvas.drawBitmap(bgImg, 0, 0, null);
		mCanvas.drawBitmap(QRImg, offset_l, offset_t, null);
		mCanvas.save(Canvas.ALL_SAVE_FLAG);
		mCanvas.restore();
		return mBitmap;
	}

	/**
	 * 从路径中获取Bitmap对象
	 * 
	 * @param filePath
	 *            文件路径
	 * @return Bitmap
	 */
	private Bitmap decodeBitmapByPath(String filePath) {
		// Decodes a local file; a missing or undecodable file gives null, which skips composition.
		return BitmapFactory.decodeFile(filePath);
	}

}
