/*
 * Sends the EditText's current text, tagged with its id, to native code when the keyboard reports
 * Done or Next, or when an Enter key event arrives.
 */
package com.dalrotor.lib;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class EditListener implements TextView.OnEditorActionListener
{
	public int id = 0;
	public EditText input;
	
	public EditListener (int idInput, EditText e)
	{
		this.id = idInput;
		this.input = e;
	}
	
	@Override
	public boolean onEditorAction(TextView view, int actionID, KeyEvent event) {

		if (actionID == EditorInfo.IME_ACTION_DONE || actionID == EditorInfo.IME_ACTION_NEXT)
		{
			Cocos2dxActivity.nativeSetInputText(id, input.getText().toString());
		}
		else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
		{
			Cocos2dxActivity.nativeSetInputText(id, input.getText().toString());
		}
	    // Returning false lets the default editor-action handling still run after the text is
	    // sent.
	    return false;
	}
}
