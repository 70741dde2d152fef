/*
 * Value converter between OrmDataNoKey entities and type T.
 */
package com.elmetia.database_orm;

public interface OrmDataNoKeyCreator<T> extends OrmValueConverter<OrmDataNoKey, T> {
}
