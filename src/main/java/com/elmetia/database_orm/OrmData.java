package com.elmetia.database_orm;

/*
 * All Entities have an ID
 */
@SuppressWarnings("PublicField")
public class OrmData {

	/**
	 * Null until the first save, when OrmDataNoKeyTable sets it from the insert result.
	 */
	public Long _id;
}
