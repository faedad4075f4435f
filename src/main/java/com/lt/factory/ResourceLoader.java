/*
 * Looks up resource ids by name through a static Context; setContext must run before getIdByName,
 * which gives 0 for unknown names.
 */
package com.lt.factory;

import android.content.Context;

/**
 * 按名称查找资源id（资源随游戏包打入，不依赖R类）
 */
public class ResourceLoader {
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static int getIdByName(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
