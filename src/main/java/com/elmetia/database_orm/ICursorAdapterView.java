/*
 * Callbacks for showing items, handling clicks and reporting errors.
 */
package com.elmetia.database_orm;

import android.view.View;

public interface ICursorAdapterView<T> {

	void click(T v);

	void error(Exception e);

	void show(T v, View view);
}
