package com.cydenix.lib.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.cydenix.lib.ui.R;

import org.apache.commons.lang.mutable.MutableObjectGeneric;

/**
 * A button labelled "Post" which notifies its IPostButtonReceiver when clicked.
 */
public final class PostButton
extends Button
implements View.OnClickListener, IPostButtonBroadcaster {
	// constants~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	private final static int ID = R.id.com_cydenix_lib_ui_navigation_PostButton;
	private final static int IMAGE_BACKGROUND = R.drawable.transparent_button_right;
	private final static int STYLE = 0;

	// static~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	/**
	 * The recommended way to get a PostButton is to use this method which will find 
	 * a PostButton contained in the given root view.
	 * 
	 * @param root	The root view which contains a PostButton. 
	 * @return	The contained PostButton or null.
	 */
	public static final IPostButtonBroadcaster findViewById(View root) {
		// Returns null when no view under root has ID. A view with that ID that is not an
		// IPostButtonBroadcaster throws ClassCastException.
		return (IPostButtonBroadcaster) root.findViewById(ID);
	}

	// members~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	private final MutableObjectGeneric<IPostButtonReceiver>		receiver = new MutableObjectGeneric<IPostButtonReceiver>();
	
	// constructors~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~	
	public PostButton(Context context) {
		this(context, null);
	}

	public PostButton(Context context, AttributeSet attrs) {
		this(context, attrs, STYLE);
	}

	public PostButton(Context context, AttributeSet attrs, int defStyle) {
		// STYLE is passed here instead of defStyle, so a style argument given by a caller has no
		// effect.
		super(context, attrs, STYLE);
		
		// This runs after super has read the attributes, so any android:id set in XML is replaced.
		// findViewById depends on this fixed ID.
		setId(ID);
		setText("Post");
		setTextColor(Color.WHITE);
		setTypeface(getTypeface(), Typeface.BOLD);
		setGravity(Gravity.CENTER);
		setBackgroundResource(IMAGE_BACKGROUND);
		setShadowLayer(0.5f, 0, -1, Color.BLACK);
		setPadding(8, 8, 8, 8);
		setOnClickListener(this);
	}

	// methods~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	
	@Override
	public void onClick(View v) {
		// Clicks that come before a receiver is set are dropped.
		if ( receiver.hasValue() ) {
			receiver.getValue().onClickedPostButton();
		}
	}

	@Override
	public void setIPostButtonReceiver(IPostButtonReceiver receiver) {
		// This replaces any earlier receiver, so only one receiver is notified.
		this.receiver.setValue(receiver);
	}
}
