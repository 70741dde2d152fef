/*
 * Holds one column's name and length as an immutable Map.Entry, with the name as key and the
 * length as value, so it fits where map entries are expected; setValue always throws
 * NotImplementedException.
 */
package com.elmetia.database_orm;

import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public final class SqlTableColumnVarchar implements Map.Entry<String, Integer> {
	public final String name;
	public final int length;
	public SqlTableColumnVarchar(final String name, final int length) {
		this.name = name;
		this.length = length;
	}
	@Override
	public String getKey() {
		return this.name;
	}
	@Override
	public Integer getValue() {
		return this.length;
	}
	@Override
	public Integer setValue(Integer object) {
		throw new NotImplementedException();
	}
	
}
