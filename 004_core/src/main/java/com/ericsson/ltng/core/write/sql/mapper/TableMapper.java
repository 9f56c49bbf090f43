/*
 * Maps a Structure to a Table. The table name is the structure name with special characters
 * replaced. The columns are an id primary key followed by one column per parameter, each typed by
 * its value's class and carrying the parameter's foreign table name.
 */
package com.ericsson.ltng.core.write.sql.mapper;

import com.ericsson.ltng.core.write.sql.model.Column;
import com.ericsson.ltng.core.write.sql.model.Table;
import com.ericsson.ltng.core.write.sql.model.Type;
import com.ericsson.ltng.core.write.sql.util.QueryUtil;
import com.ericsson.ltng.core.write.sql.util.datastructure.Parameter;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper
public interface TableMapper {

    @Mappings({
            @Mapping(target = "name", expression = "java(mapStructureNameToTableName(struct.getName()))"),
            @Mapping(target = "columns", expression = "java(mapColumns(struct.getParameters()))")
    })
    Table mapStructureToTable(final Structure struct);

    default Map<String, Column> mapColumns(List<Parameter> columnValues) {
        // Insertion order is kept because the insert query lists columns in this order and
        // BatchStatement binds the id and then the parameter values by position.
        Map<String, Column> columns = new LinkedHashMap<>();
        columns.put("id", new Column("id", Type.INTEGER_PRIMARY_KEY, null));

        for (Parameter parameter : columnValues) {
            // Names are lowercased before de-duplication, so parameters Name, name and Value give
            // columns id, name, name_1 and value.
            String uniqueColumnName = getUniqueColumnName(parameter.getName().toLowerCase(), columns);

            Column column = new Column(
                    uniqueColumnName,
                    QueryUtil.getColumnType(parameter.getValue()),
                    parameter.getForeignTableName()
            );
            columns.put(uniqueColumnName, column);
        }

        return columns;
    }

    default String mapStructureNameToTableName(String rowName) {
        return QueryUtil.replaceSpecialCharacters(rowName);
    }

    /**
     * Appends _1, _2 and so on until the name is free, so a parameter called id becomes id_1
     * because id is always taken first.
     */
    private String getUniqueColumnName(String columnName, Map<String, Column> columns) {
        String uniqueColumnName = columnName;
        int counter = 0;

        while (columns.containsKey(uniqueColumnName)) {
            counter++;
            uniqueColumnName = columnName + "_" + counter;
        }

        return uniqueColumnName;
    }

}
