/*
 * Restricts an EditText to digits. create installs one instance as the field's only input filter,
 * replacing any existing filters, and as its touch listener. Under the InputFilter contract,
 * returning null from filter keeps the typed or pasted text unchanged, and returning a string puts
 * that string in its place.
 */
package com.cydenix.lib.api;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public final class PhoneSearchInputFilter implements InputFilter, View.OnTouchListener {
	private final EditText edit;
	
	public static void create(EditText edit) {
		PhoneSearchInputFilter me = new PhoneSearchInputFilter(edit);
		edit.setFilters(new InputFilter[] { me });
		edit.setOnTouchListener(me);
	}
	
	private PhoneSearchInputFilter(EditText edit) {
		this.edit = edit;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if ( TextUtils.isEmpty(source) )
			return null;
		
		// Text that is all digits passes untouched, which avoids building a new string on every
		// keystroke.
		if ( StringUtils.isNumeric(source.toString()) )
			return null;
		
		// Whitespace is removed first, then each character is kept only if NumberUtils.isNumber
		// accepts it alone; for example "(555) 1-2" becomes "(555)1-2" and then "55512".
		String clean = StringUtils.deleteWhitespace(source.toString());
		StringBuilder filter = new StringBuilder(clean.length());
		for ( int i = 0; i < clean.length(); i++ ) {
			String c = clean.substring(i, i + 1);
			if ( NumberUtils.isNumber(c) )
				filter.append(c);
		}
		
		return filter.toString();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int type = edit.getInputType();
		// Lets the EditText handle the touch, moving the cursor, with TYPE_NULL set, the usual way
		// to keep the soft keyboard from opening. The saved type is then restored, and returning
		// true consumes the event.
		edit.setInputType(InputType.TYPE_NULL);
		edit.onTouchEvent(event);
		edit.setInputType(type);
		return true;
	}
}
