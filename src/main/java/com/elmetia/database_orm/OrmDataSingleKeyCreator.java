package com.elmetia.database_orm;

/**
 * An OrmValueConverter with OrmDataSingleKey and T as its type arguments.
 */
public interface OrmDataSingleKeyCreator<T> extends OrmValueConverter<OrmDataSingleKey, T> {
}
