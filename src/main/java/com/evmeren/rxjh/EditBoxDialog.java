package com.evmeren.rxjh;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text entry box that the engine asks for through showEditTextDialog. The text goes to the engine
 * when the IME action (done, send, ...) is pressed; either way the listener hears of the close.
 * The int arguments are those of the engine's edit box: inputMode 0 any, 1 e-mail, 2 numeric,
 * 3 phone, 4 url, 5 decimal, 6 single line (the box is always one line, so enter sends); inputFlag 0 password, 1 sensitive, 2 caps words,
 * 3 caps sentences, 4 caps all; returnType 0 default, 1 done, 2 send, 3 search, 4 go;
 * maxLength &lt;= 0 means no limit.
 */
public class EditBoxDialog extends Dialog
{
	public interface EditBoxDialogCloseListener
	{
		void onEditBoxDialogClose(EditBoxDialog dialog);
	}

	private final MainActivity mActivity;
	private final EditText mInput;

	public EditBoxDialog(final EditBoxDialogCloseListener listener, MainActivity activity, String title,
			String content, int inputMode, int inputFlag, int returnType, int maxLength)
	{
		super(activity);
		mActivity = activity;
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		layout.addView(titleView);
		mInput = new EditText(activity);
		mInput.setText(content);
		mInput.setInputType(inputType(inputMode, inputFlag));
		// No extract UI keeps the box in view instead of a full-screen editor in landscape.
		mInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | imeAction(returnType));
		if (maxLength > 0)
			mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		layout.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// With no game view the text is dropped, but the box still closes.
				GameView gameView = mActivity.GetGameView();
				if (gameView != null)
					gameView.onMsgInputText(mInput.getText().toString());
				closeEditBoxKeyboard();
				// Returning true consumes every action id, including the enter key, so each one
				// sends the text once.
				return true;
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires on every dismiss, including a cancel by the back key, so the listener
				// always learns of the close.
				listener.onEditBoxDialogClose(EditBoxDialog.this);
			}
		});
		// Opens the keyboard together with the box instead of waiting for a tap.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Hides the soft keyboard and closes the box without sending its text.
	 */
	public void closeEditBoxKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hidden before dismiss, while the input still has a window token.
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
		dismiss();
	}

	private static int inputType(int inputMode, int inputFlag)
	{
		int type;
		switch (inputMode)
		{
		case 1: type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS; break;
		// Numeric mode allows a sign but no decimal point; mode 5 adds the point.
		case 2: type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED; break;
		case 3: type = InputType.TYPE_CLASS_PHONE; break;
		case 4: type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI; break;
		case 5: type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED; break;
		// Modes 0, 6 and unknown values fall back to plain text.
		default: type = InputType.TYPE_CLASS_TEXT; break;
		}
		switch (inputFlag)
		{
		// Flags are ORed onto the class chosen above; an unknown flag adds nothing.
		case 0: type |= InputType.TYPE_TEXT_VARIATION_PASSWORD; break;
		case 1: type |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; break;
		case 2: type |= InputType.TYPE_TEXT_FLAG_CAP_WORDS; break;
		case 3: type |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES; break;
		case 4: type |= InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS; break;
		}
		return type;
	}

	private static int imeAction(int returnType)
	{
		switch (returnType)
		{
		case 1: return EditorInfo.IME_ACTION_DONE;
		case 2: return EditorInfo.IME_ACTION_SEND;
		case 3: return EditorInfo.IME_ACTION_SEARCH;
		case 4: return EditorInfo.IME_ACTION_GO;
		// 0 and unknown values give no action.
		default: return EditorInfo.IME_ACTION_NONE;
		}
	}
}
