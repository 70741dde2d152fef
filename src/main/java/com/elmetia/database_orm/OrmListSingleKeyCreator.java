/*
 * Marks a converter between OrmListSingleKey rows and values of type T.
 */
package com.elmetia.database_orm;

public interface OrmListSingleKeyCreator<T> extends OrmValueConverter<OrmListSingleKey, T>
{
}
