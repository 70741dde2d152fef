package com.elmetia.database_orm;

import android.json.JSONDataStrictObject;

/*
 * Entities With a Key are Unique to Key Value
 */
@SuppressWarnings("PublicField")
public class OrmDataSingleKey extends OrmDataNoKey {

	/**
	 * Kept in memory only: OrmDataNoKeyTable neither writes nor reads this key.
	 */
	public final String key;

	public OrmDataSingleKey(Long _id, String key) {
		this(_id, key, new JSONDataStrictObject());
	}

	public OrmDataSingleKey(Long _id, String key, JSONDataStrictObject attributes) {
		super(_id, attributes);
		this.key = key;
	}
}
