/*
 * Runs UI work that MainActivity posts as messages: what 1 shows a simple alert built from a
 * DialogMessage, 2 opens an EditBoxDialog from an EditBoxMessage, and 3 closes the current edit
 * box. The activity is held through a weak reference, so queued messages do not keep it alive, and
 * the show handlers do nothing once it is gone. mEditboxDialog tracks the open edit box; close
 * messages and the dialog's own close callback both clear it.
 */
package com.evmeren.rxjh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MsgHandler extends Handler implements EditBoxDialog.EditBoxDialogCloseListener {
	
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 2;
	public static final int HANDLER_CLOSE_EDITBOX_DIALOG = 3;
	
	private WeakReference<MainActivity> 	mActivity;
	private EditBoxDialog					mEditboxDialog = null;
	
	/**
	 * super() binds the handler to the Looper of the thread that builds it, so it has to be built
	 * on a thread with a Looper, normally the UI thread.
	 */
	public MsgHandler(MainActivity activity) {
		super();
		mActivity = new WeakReference<MainActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_SHOW_DIALOG:
			showDialog(msg);
			break;
		case HANDLER_SHOW_EDITBOX_DIALOG:
			showEditBoxDialog(msg);
			break;
		case HANDLER_CLOSE_EDITBOX_DIALOG:
			closeEditBoxDialog();
			break;
		default :
			break;
		}
		
	}
	
	// 显示对话框
	private void showDialog(Message msg) {
		// The weak reference may be cleared once the activity has gone, and then no dialog is shown.
		MainActivity mainApp = mActivity.get();
		if (mainApp == null)
			return;

		// msg.obj must be a DialogMessage; the Ok button only dismisses the dialog.
		DialogMessage dialogMessage = (DialogMessage) msg.obj;
		new AlertDialog.Builder(mainApp)
			.setTitle(dialogMessage.titile)
			.setMessage(dialogMessage.message)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			}).create().show();
	}
	
	private void showEditBoxDialog(Message msg)
	{
		EditBoxMessage editBoxMsg = (EditBoxMessage) msg.obj;
		if (mActivity.get() == null)
			return;
		// The new dialog replaces the tracked reference and gets this handler as its close
		// listener.
		mEditboxDialog = new EditBoxDialog(this, mActivity.get(), editBoxMsg.title, editBoxMsg.content, 
				editBoxMsg.inputMode, editBoxMsg.inputFlag, editBoxMsg.returnType, editBoxMsg.maxLength);
		mEditboxDialog.show();
	}
	
	/**
	 * Closes the edit box keyboard through the tracked dialog and forgets the dialog; does nothing
	 * when none is open.
	 */
	private void closeEditBoxDialog()
	{
		if (mEditboxDialog != null)
		{
			mEditboxDialog.closeEditBoxKeyboard();
			mEditboxDialog = null;
		}
	}
	
	// 自定义窗口消息对象
	public static class DialogMessage {
		public String titile;		// 对话框标题
		public String message;		// 对话框信息
		
		public DialogMessage(String title, String msg) {
			this.titile = title;
			this.message= msg;
		}
	}
	
	public static class EditBoxMessage
	{
		public String content;
		public String title;
		public int inputMode;
		public int inputFlag;
		public int returnType;
		public int maxLength;
		
		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.content = content;
			this.title = title;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength; 
		}
	}

	@Override
	public void onEditBoxDialogClose(EditBoxDialog dialog) {
		// Clears the reference only if the closing dialog is the tracked one, so a late close from
		// an older dialog cannot drop a newer one.
		if (mEditboxDialog == dialog)
		{
			mEditboxDialog = null;
		}
	}
}
