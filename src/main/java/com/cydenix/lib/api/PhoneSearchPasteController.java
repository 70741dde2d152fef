/*
 * Pastes clipboard text into an EditText, keeping only the characters that NumberUtils.isNumber
 * accepts one at a time. There are three entry points: context item selection, options item
 * selection, and a click listener that onCreateContextMenu attaches to the menu's paste item. All
 * three use the same filtering loop, and each replaces the whole field text through setText
 * instead of inserting at the cursor. For example, "+1 (555) 010-9999" becomes "15550109999".
 */
package com.cydenix.lib.api;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.lang.math.NumberUtils;

public final class PhoneSearchPasteController implements MenuItem.OnMenuItemClickListener {
	private final ClipboardManager clipboardManager;
	private final EditText edit;
	
	public PhoneSearchPasteController(Context context, EditText edit) {
		clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		this.edit = edit;
	}
	
	public void onContextItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
			case android.R.id.paste:
				// With no clipboard text, the field is left as it is.
				if ( clipboardManager.getText() == null )
					return;
				StringBuilder filter = new StringBuilder();
				
				for ( Character c : clipboardManager.getText().toString().toCharArray()) {
					if ( NumberUtils.isNumber(c.toString()) )
						filter.append(c);
				}
				edit.setText(filter.toString());
				break;
		}
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Menus without a paste item are left alone.
		MenuItem paste = menu.findItem(android.R.id.paste);
		if ( paste == null )
			return;
		paste.setOnMenuItemClickListener(this);
	}

	public boolean onMenuItemClick(MenuItem item) {
		// Returns true even when the clipboard is empty, so the click is still treated as handled.
		if ( clipboardManager.getText() == null )
			return true;
		
		StringBuilder filter = new StringBuilder();
		for ( Character c : clipboardManager.getText().toString().toCharArray()) {
			if ( NumberUtils.isNumber(c.toString()) )
				filter.append(c);
		}
		edit.setText(filter.toString());
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
			case android.R.id.paste:
				// Returns false here, unlike onMenuItemClick, so the caller sees the paste as
				// unhandled when the clipboard is empty.
				if ( clipboardManager.getText() == null )
					return false;
				StringBuilder filter = new StringBuilder();
				for ( Character c : clipboardManager.getText().toString().toCharArray()) {
					if ( NumberUtils.isNumber(c.toString()) )
						filter.append(c);
				}
				edit.setText(filter.toString());
				return true;
			
			default :
				return false;
		}
	}
}
