/*
 * Static helpers for the union SDK: logging under one tag, reading manifest meta-data and assets
 * properties, the cpsid from the SDK parameters, facts about the device, memory, CPU and network,
 * dotted-version comparison, and boolean flags in one private preferences file. Several lookups
 * catch their failures and return an empty string or null instead of throwing.
 */
package com.bh.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bh.sdk.SDKConfigData;
import com.bh.sdk.UnionSDKInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 联盟SDK工具类：日志、配置、设备信息、网络、本地标记
 */
public class SDKTools {

	/**
	 * Every logd message uses this tag, so filtering on it shows all SDK logs.
	 */
	private static final String TAG = "UnionSDKLog";
	/**
	 * The flag getter and setter share this one file name, so they see the same keys.
	 */
	private static final String PREFERENCES_NAME = "UnionSDKData";

	public static void logd(String msg) {
		Log.d(TAG, msg);
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Manifest application meta-data as text (numbers too); null when absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Both checks are needed because metaData is null when the manifest declares none.
			if (info.metaData != null && info.metaData.get(key) != null) {
				// String.valueOf turns numeric meta-data into text, so an integer 42 becomes "42".
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * assets下的properties文件，不存在时返回null
	 */
	public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			Properties prop = new Properties();
			// A UTF-8 reader lets values hold non-Latin text, whereas Properties reads a raw byte
			// stream as ISO-8859-1.
			prop.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			Map<String, String> map = new HashMap<String, String>();
			// Copies into a plain String map, with each key appearing once.
			for (String key : prop.stringPropertyNames()) {
				map.put(key, prop.getProperty(key));
			}
			return map;
		} catch (Exception e) {
			// A missing asset and a read error both give null, which SDKConfigData turns into an
			// empty map.
			return null;
		}
	}

	/**
	 * 子渠道ID（联盟配置 cpsid）
	 */
	public static String GetCPSID(Context context) {
		// Relies on UnionSDKInterface having loaded its parameters; with none, or without a cpsid
		// key, the result is empty.
		SDKConfigData config = UnionSDKInterface.getInstance().getSDKParams();
		if (config != null && config.contains("cpsid")) {
			return config.getString("cpsid");
		}
		return "";
	}

	public static String GetAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 当前时间（秒）
	 */
	public static String GetTime(Context context) {
		// Integer division drops the milliseconds, so 5999 ms gives "5".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String GetVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A null versionName is mapped to empty, the same as a lookup failure.
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 本机IPv4地址
	 */
	public static String GetIp(Context context) {
		try {
			// Returns the first non-loopback IPv4 address in interface order; IPv6 addresses are
			// skipped, and an empty string comes back when none exists or enumeration fails.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Empty when no network is active; otherwise the type name the platform reports for the
		// active network.
		return info == null ? "" : info.getTypeName();
	}

	/**
	 * 分辨率，如 1080x1920
	 */
	public static String getdisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes before height in the current orientation, so a rotated screen gives
		// 1920x1080.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi;
	}

	/**
	 * 可用内存（MB）
	 */
	public static String getAvailMemory(Context context) {
		// Integer division truncates to whole megabytes, so 1610612736 bytes gives "1536MB".
		return memoryInfo(context).availMem / (1024 * 1024) + "MB";
	}

	public static String AvailMemory(Context context) {
		return getAvailMemory(context);
	}

	/**
	 * 总内存（MB）
	 */
	public static String getTotalMemory(Context context) {
		return memoryInfo(context).totalMem / (1024 * 1024) + "MB";
	}

	/**
	 * SD卡可用空间（MB）
	 */
	public static String getSDCardMemory() {
		try {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The same truncation applies to free external storage, and any failure gives an empty
			// string.
			return sf.getAvailableBytes() / (1024 * 1024) + "MB";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * CPU最大频率（KHz）
	 */
	public static String getMaxCPUFreq() {
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			// Only the first line is read, in kHz, for example "1800000" for 1.8 GHz.
			String freq = reader.readLine();
			reader.close();
			return freq == null ? "" : freq.trim();
		} catch (Exception e) {
			return "";
		}
	}

	public static int getCPUNumber() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getCPUName() {
		return Build.HARDWARE;
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getDeviceRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getPhoneManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * true when the server version is newer than the installed one, compared number by number
	 * ("1.2.10" is newer than "1.2.9"); a missing or non-numeric part counts as 0.
	 */
	public static boolean CompareVersion(String installed, String server) {
		// A null version is read as "", which splits into one empty part and so counts as 0.
		String[] local = (installed == null ? "" : installed).split("\\.");
		String[] remote = (server == null ? "" : server).split("\\.");
		// Runs to the longer length, so "1.2" and "1.2.0" compare equal and give false, while
		// "1.2" against "1.2.1" gives true.
		for (int i = 0; i < Math.max(local.length, remote.length); i++) {
			int l = i < local.length ? versionPart(local[i]) : 0;
			int r = i < remote.length ? versionPart(remote[i]) : 0;
			if (l != r) {
				// The first differing part decides, and later parts are not examined.
				return r > l;
			}
		}
		return false;
	}

	private static int versionPart(String part) {
		try {
			// trim allows " 3", but text such as "3a" throws and becomes 0, so "1.3a" equals
			// "1.0".
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getSharedPreferences(Context context, String key) {
		// An absent key reads as false.
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void putSharedPreferences(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		// apply writes in the background, but the new value is visible to getSharedPreferences at
		// once.
		editor.apply();
	}
}
