package com.elmetia.database_orm;

/** Converts values between their ORM form and the output form. */
public interface OrmValueConverter<ORM_VALUE, OUTPUT_VALUE>
{
	/**
	 * Table operations on the output type.
	 */
	OrmValueOperations<OUTPUT_VALUE> databaseOrmData();

	OUTPUT_VALUE fromOrmData(ORM_VALUE ormValue);

	ORM_VALUE toOrmData(OUTPUT_VALUE outputValue);
	
	/**
	 * Lets the database id be copied back onto output values.
	 */
	public interface IOrmValue
	{
		Long getId();
		void setId(Long id);
	}
}
