/*
 * Builds a Table from the sanitized structure name and the column map produced by TableMapper's
 * default methods; a null structure yields null rather than a table.
 */
package com.ericsson.ltng.core.write.sql.mapper;

import com.ericsson.ltng.core.write.sql.model.Column;
import com.ericsson.ltng.core.write.sql.model.Table;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;

import java.util.Map;

public class TableMapperImpl implements TableMapper {

    @Override
    public Table mapStructureToTable(Structure struct) {
        if (struct == null) {
            return null;
        }

        final String name = mapStructureNameToTableName(struct.getName());
        final Map<String, Column> columns = mapColumns(struct.getParameters());

        final Table table = new Table(name, columns);
        return table;
    }
}
