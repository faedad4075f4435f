package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.zzbhf;

/**
 * Reads package metadata and flags through the zzbhf.zzdb(context) package manager wrapper.
 */
public final class zzc {
    public static int zzx(Context context, String packageName) {
        PackageInfo info = zzy(context, packageName);
        // Returns -1 when the package is missing or declares no metadata, the same default getInt
        // uses for a missing key.
        if (info == null || info.applicationInfo == null || info.applicationInfo.metaData == null) {
            return -1;
        }
        return info.applicationInfo.metaData.getInt("com.google.android.gms.version", -1);
    }

    @Nullable
    private static PackageInfo zzy(Context context, String packageName) {
        try {
            // Flag 128 is PackageManager.GET_META_DATA; without it applicationInfo.metaData stays
            // null.
            return zzbhf.zzdb(context).getPackageInfo(packageName, 128);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean zzz(Context context, String packageName) {
        if ("com.google.android.gms".equals(packageName)) {
        }
        try {
            // Tests bit 2097152 (0x200000) of ApplicationInfo.flags; a package that is not
            // installed counts as false.
            return (zzbhf.zzdb(context).getApplicationInfo(packageName, 0).flags & 2097152) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
