/*
 * Contract for entities that delete, load and save themselves through a Context and track a
 * request id and dirty flag.
 */
package com.elmetia.database_orm;

import android.content.Context;

public interface ApiSQL {

	void databaseDelete(final Context context);

	boolean databaseLoad(final Context context);

	void databaseSave(final Context context);

	Long getRequestId();

	boolean getRequestIsDirty();

	void setRequestId(Long request_id);
}
