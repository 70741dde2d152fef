package com.elmetia.database_orm;

import android.json.JSONDataStrictObject;

/*
 * Entities Without a Key are Unique On Their ID Value
 */
@SuppressWarnings("PublicField")
public class OrmDataNoKey extends OrmData {

	public final JSONDataStrictObject attributes;

	public OrmDataNoKey() {
		this(null);
	}

	public OrmDataNoKey(Long _id) {
		this(_id, new JSONDataStrictObject());
	}

	/**
	 * Package-private so that table code can build an entity around loaded attributes. The public
	 * constructors always start with an empty attribute object.
	 */
	OrmDataNoKey(Long _id, JSONDataStrictObject attributes) {
		this._id = _id;
		this.attributes = attributes;
	}
}
