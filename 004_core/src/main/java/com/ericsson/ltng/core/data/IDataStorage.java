/*
 * Writer contract for a storage: register columns, add rows positionally in that column order,
 * create reader connections, and keep named values outside the rows.
 */
package com.ericsson.ltng.core.data;

import java.util.Collection;

/**
 * Interface to the {@link DataStorage}.
 * 
 *
 */
public interface IDataStorage {

    IDataConnection createConnection();

    void registerColumn(String name);

    void add(Object ... values);

    Collection<String> getColumnNames();

    void setData(String name, Object value);

    <T> T getData(String name, Class<T> clazz);

    boolean containsData(String name);

    <T> T removeData(String name, Class<T> clazz);
}
