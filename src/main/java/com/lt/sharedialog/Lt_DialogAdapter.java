/*
 * Adapter that gives each Lt_itemNode an icon button and a label in the share dialog's grid. The
 * button edge length is computed once in the constructor from the screen width and column count.
 * Lifting a finger off a button calls that item's listener.
 */
package com.lt.sharedialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lt.factory.ResourceLoader;

import java.util.ArrayList;

public class Lt_DialogAdapter extends BaseAdapter {
	private ArrayList<Lt_itemNode>  itemArray ;
	private Activity context ;
	private int  clumNum = 0;
	private int reShape_width ;
	
	public Lt_DialogAdapter(Activity context ,ArrayList<Lt_itemNode>  itemArray,int clumNum) {
		super();
		this.itemArray = itemArray;
		this.context = context;
		this.clumNum = clumNum;
		// Computed once at construction, so later changes in screen width do not resize buttons.
		reShape_width = reShape() ;
	}

	@Override
	public int getCount() {
		return itemArray.size();
	}

	@Override
	public Object getItem(int position) {
		return  itemArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		// Reuses a recycled row view and inflates lt_dialog_item only when none is given.
		if(convertView == null){
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(ResourceLoader.getIdByName("layout", "lt_dialog_item"), null);
		}
		if(convertView != null){
			final Lt_itemNode item = itemArray.get(position);
			ImageButton mImageButton = (ImageButton) convertView.findViewById(ResourceLoader.getIdByName("id", "lt_imageButton"));
			TextView mTextView = (TextView) convertView.findViewById(ResourceLoader.getIdByName("id","lt_textView"));
			mTextView.setText(context.getResources().getText(item.getTextId()));
			mImageButton.setBackground(context.getResources().getDrawable(item.getImageId()));
			/*按钮自适应对话行数*/
			ViewGroup.LayoutParams layoutParams = mImageButton.getLayoutParams();
			// Buttons are square, with both sides set to the computed width.
			layoutParams.height = reShape_width;
			layoutParams.width = reShape_width;
			mImageButton.setLayoutParams(layoutParams);
			

			/*按钮动作监听*/
			mImageButton.setOnTouchListener(new ImageButton.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts only on ACTION_UP; returning false lets the ImageButton still handle
					// the touch itself, such as its pressed state.
					if( event.getAction() == MotionEvent.ACTION_UP ){
						item.getListener().onclick();
					}
					return false;
				}
			});
		
		}
		return convertView;
	}
	
	/**
	 * Example: a 1080-pixel-wide screen with 5 columns gives (1080 - 20 - 8*5) / 5 = 204, capped
	 * to 120; below 1 column it returns 60.
	 */
	private int reShape() {
		
		WindowManager wm =  context.getWindowManager();
		int with = wm.getDefaultDisplay().getWidth() ;
		
		if(clumNum < 1){
			return 60 ;
		}
		
		int w = (with - 20  -8 * clumNum) / clumNum ;
		if (w > 120) {
			w = 120 ;
		}
		return w ;
	}

}
