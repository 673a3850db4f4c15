/*
 * Static helpers that hide or show the soft keyboard through the InputMethodManager obtained from
 * the given context.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
	public static void hideKeyboard(View view,Context context) {
		 InputMethodManager imm = (InputMethodManager) context
		 .getSystemService(Context.INPUT_METHOD_SERVICE);
		 // Hides only when the view is the input method's current target; flag 0 asks for no
		 // special hide behavior.
		 if (imm.isActive(view)) {
		 imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		 }
	}
	
	public static void showKeyBoard(View view,Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(!imm.isActive())
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
}
