/*
 * Bottom-anchored share picker that shows item buttons in a grid of at most five columns. Although
 * it extends AlertDialog, showing, layout and dismissal all go to an inner AlertDialog built in
 * the constructor. reShape shows that dialog if needed, inflates lt_dialog into it, sets the
 * window attributes and binds a Lt_DialogAdapter.
 */
package com.lt.sharedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.lt.factory.ResourceLoader;

import java.util.ArrayList;

public class Lt_Dialog extends AlertDialog{
	/**对话框*/
	private AlertDialog alertDialog;
	/**提示框*/
	public Lt_Dialog(Activity activity){
		super(activity);
		// All calls on this wrapper act on this inner dialog, not on the inherited AlertDialog
		// state.
		alertDialog = new AlertDialog.Builder(activity).create();

		if(alertDialog.isShowing()){
			alertDialog.cancel();
		}
	}
	
	@Override
	public void show(){
		alertDialog.show();
	}
	

	/**
	 * @param activity
	 * @param itemArray 传入布局信息
	 */
	public void reShape(Activity activity,ArrayList<Lt_itemNode> itemArray ){
		// The inner dialog is shown first, so the content view and window attributes below apply
		// to a dialog already on screen.
		if( ! alertDialog.isShowing()){
			
			show();
		}

		// Column count equals the item count capped at 5: 3 items give 3 columns, 7 items give 5
		// columns with the rest on a second row.
		int colum = itemArray.size();
		 if(colum >= 5){
			 colum = 5;
		 }
		
		 /*显示对话框布局*/
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View  mView = mInflater.inflate(ResourceLoader.getIdByName("layout", "lt_dialog"), null, false);
		 if(mView == null){
			Log.i("mView", "1");
		 }else{
			 Log.i("mView", "2");
		 }

		GridView m_gridView = (GridView) mView.findViewById(ResourceLoader.getIdByName("id", "lt_gridview"));

		if(m_gridView == null){
			Log.i("reShape", "1");
		}else{
			Log.i("reShape", "2");
		}

		m_gridView.setNumColumns(colum);
		alertDialog.setContentView(mView);//绑定布局
		Window w = alertDialog.getWindow();
		w.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lParams = w.getAttributes();
		lParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lParams.gravity = Gravity.BOTTOM;
		lParams.windowAnimations = ResourceLoader.getIdByName("style", "LT_pop_enter_exit_Theme");
		// Requests landscape orientation while this dialog window is shown.
		lParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		w.setAttributes(lParams);
		
		
		
		
		// The adapter receives the same column count so it can size buttons to fit.
		Lt_DialogAdapter mAdapter = new Lt_DialogAdapter(activity, itemArray, colum);
		m_gridView.setAdapter(mAdapter);

	}
	

	@Override
	public void dismiss() {
		
		alertDialog.dismiss();
	}
}
