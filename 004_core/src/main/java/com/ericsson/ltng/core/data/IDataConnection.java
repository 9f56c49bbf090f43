/*
 * Reader contract for a storage: next advances to a row and reports success, then the getters read
 * that row by column name; getData and containsData reach named values.
 */
package com.ericsson.ltng.core.data;

import java.util.Collection;

/**
 * Interface to the {@link DataConnection}.
 * 
 *
 */
public interface IDataConnection {

    boolean next();

    boolean load(long id);

    boolean hasColumn(String name);

    Object getColumnValue(String name);

    boolean getBooleanColumnValue(String name);

    int getIntegerColumnValue(String name);

    String getStringColumnValue(String name);

    int getOverwritten();

    Collection<String> getColumnNames();

    <T> T getColumnValue(Class<T> type, String name);

    <T> T getData(String name, Class<T> clazz);

    boolean containsData(String name);

}
