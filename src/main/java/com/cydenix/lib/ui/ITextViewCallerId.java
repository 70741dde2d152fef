/*
 * Abstracts a caller-id text view: a default int value, its text color and its text.
 */
package com.cydenix.lib.ui;

public interface ITextViewCallerId {
    public int getTextViewDefault();
    public void setTextViewColor(final int color);
    public void setTextViewText(final String text);
}
