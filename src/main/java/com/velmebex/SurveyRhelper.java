/*
 * Looks up resource IDs by name at runtime, so code can reach layouts, drawables, strings and
 * other resources without a compiled R class. Each method passes the name, a fixed resource type
 * and the context's package name to Resources.getIdentifier. That call returns 0 when no match
 * exists, and callers such as the close-button setup check for that 0.
 */
package com.velmebex;

import android.content.Context;

public class SurveyRhelper {

	// 根据名称获取layout资源的ID
	public static int getLayoutResIDByName(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "layout", cxt.getPackageName());
	}

	// 根据名称获取id资源的ID
	public static int getIdResIDByName(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "id", cxt.getPackageName());
	}

	// 根据名称获取string资源的ID
	public static int getStringResIDByName(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "string", cxt.getPackageName());
	}

	// 根据名称获取图片资源的ID
	public static int getDrawableResIDByName(Context cxt, String name) {
		return cxt.getResources().getIdentifier(name, "drawable", cxt.getPackageName());
	}

	public static int getRawResIDByName(Context cxt,String name){
		return  cxt.getResources().getIdentifier(name,"raw",cxt.getPackageName());
	}

	public static int getAnimResIDByName(Context cxt,String name){
		return  cxt.getResources().getIdentifier(name,"anim",cxt.getPackageName());
	}

	public static int getArrayResIDByName(Context cxt,String name){
		return  cxt.getResources().getIdentifier(name,"array",cxt.getPackageName());
	}

	public static int getAttrResIDByName(Context cxt,String name){
		return  cxt.getResources().getIdentifier(name,"attr",cxt.getPackageName());
	}

	/**
	 * Resolves against the "style" resource type, so the result is a style ID usable where R.style
	 * values are expected.
	 */
	public static int getStyleableResIDByName(Context cxt,String name){
		return  cxt.getResources().getIdentifier(name,"style",cxt.getPackageName());
	}

	public static int getColorResIDByName(Context cxt,String name){
		return  cxt.getResources().getIdentifier(name,"color",cxt.getPackageName());
	}

	public static int getDimenResIDByName(Context cxt,String name){
		return  cxt.getResources().getIdentifier(name,"dimen",cxt.getPackageName());
	}
}
