/*
 * Adds a fixed list position to an OrmDataSingleKey; the three-argument constructor starts with an
 * empty attribute object.
 */
package com.elmetia.database_orm;

import android.json.JSONDataStrictObject;

public class OrmListSingleKey extends OrmDataSingleKey {

	public final int index;
	
	public OrmListSingleKey(Long id, String key, int index, JSONDataStrictObject attributes) {
		super(id, key, attributes);
		
		this.index = index;
	}
	
	public OrmListSingleKey(Long id, String key, int index)
	{
		this(id, key, index, new JSONDataStrictObject());
	}
}
