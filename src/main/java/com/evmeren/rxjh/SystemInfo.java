package com.evmeren.rxjh;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads the CPU count, the CPU's top frequency and the total memory of the device; a value that
 * cannot be read stays 0.
 */
public class SystemInfo
{
	public int mCpuNum = 0;
	public int mCpuFreqMHz = 0;
	public int mMemTotalMB = 0;

	public void GetSystemInfo()
	{
		mCpuNum = Runtime.getRuntime().availableProcessors();
		// cpuinfo_max_freq holds kHz, e.g. "1800000"
		String freq = readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", null);
		// Digits only, so parseLong cannot fail: "1800000" kHz gives 1800 MHz.
		if (freq != null && freq.trim().matches("[0-9]+"))
			mCpuFreqMHz = (int) (Long.parseLong(freq.trim()) / 1000);
		// "MemTotal:        3891532 kB"
		String mem = readLine("/proc/meminfo", "MemTotal:");
		// Every non-digit is stripped, so "MemTotal: 3891532 kB" gives 3891532 kB, which is 3800
		// MB.
		if (mem != null && mem.matches(".*[0-9].*"))
			mMemTotalMB = (int) (Long.parseLong(mem.replaceAll("[^0-9]", "")) / 1024);
	}

	/**
	 * Returns the first line of the file, or the first that starts with prefix; null when the file
	 * cannot be read or has no such line.
	 */
	private static String readLine(String path, String prefix)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					if (prefix == null || line.startsWith(prefix))
						return line;
				}
			}
			finally
			{
				// Closed on both the return path and the exception path.
				reader.close();
			}
		}
		catch (Exception e)
		{
			Log.i(GameView.TAG, "SystemInfo: cannot read " + path + " " + e.toString());
		}
		return null;
	}
}
