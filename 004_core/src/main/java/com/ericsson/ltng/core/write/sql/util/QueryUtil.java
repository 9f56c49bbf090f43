/*
 * Builds the SQLite statements the writer runs, all with double-quoted identifiers: a CREATE TABLE
 * with optional foreign-key references, an optional parent index, and a positional INSERT. It also
 * picks a column type from a value's runtime class and turns the characters listed in the regex
 * into underscores.
 */
package com.ericsson.ltng.core.write.sql.util;

import com.ericsson.ltng.core.write.sql.model.Column;
import com.ericsson.ltng.core.write.sql.model.Type;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class QueryUtil {

    private static final String SPECIAL_CHARACTER_REGEX = "[.#\\[\\]\\-()?:]";

    private QueryUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static String createTableQuery(String tableName, Map<String, Column> columns) {
        final StringBuilder sqlQuery = new StringBuilder();

        sqlQuery.append("CREATE TABLE IF NOT EXISTS ").append(quoteIdentifier(tableName)).append("(");

        // Only a column named id gets no leading comma, so the map must list id first, as
        // mapColumns does. For columns id, name and parent with foreign table a.b, the text opens
        // with CREATE TABLE IF NOT EXISTS "t"( followed by "id" and its type, then ", " before
        // each later column, with parent ending in REFERENCES "a_b"(id), and then );.
        for (Map.Entry<String, Column> entry : columns.entrySet()) {
            Column column = entry.getValue();
            String columnName = entry.getValue().getName();

            if (!Objects.equals("id", columnName)) {
                sqlQuery.append(", ");
            }

            sqlQuery.append(quoteIdentifier(replaceSpecialCharacters(columnName)));
            sqlQuery.append(" ");
            sqlQuery.append(column.getType().getName());

            if (column.isForeignKey()) {
                sqlQuery.append(" REFERENCES ");
                sqlQuery.append(quoteIdentifier(replaceSpecialCharacters(column.getForeignTableName())));
                sqlQuery.append("(id)");
            }
        }
        sqlQuery.append(");");

        return sqlQuery.toString();
    }

    public static String createInsertQuery(String tableName, Map<String, Column> columns) {
        // Columns come in the map's key order, which fixes the positions that BatchStatement
        // binds.
        List<String> singleValueColumns = new ArrayList<>(columns.keySet());

        StringBuilder insertTraceQuery = new StringBuilder();

        insertTraceQuery.append("INSERT INTO ");
        insertTraceQuery.append(quoteIdentifier(tableName));
        insertTraceQuery.append(" (");
        insertTraceQuery.append(singleValueColumns.stream()
                .map(columnName -> quoteIdentifier(replaceSpecialCharacters(columnName)))
                .collect(Collectors.joining(", ")));
        insertTraceQuery.append(") VALUES (");

        // Emits one placeholder per column and closes the statement on the last one, so three
        // columns give ?, ?, ?);.
        for (int i = 0; i < singleValueColumns.size(); i++) {
            insertTraceQuery.append((i == singleValueColumns.size() - 1) ? "?);" : "?, ");
        }

        return insertTraceQuery.toString();
    }

    public static Type getColumnType(Object value) {
        if (Objects.nonNull(value)) {
            // Matches exact classes only, so null, subclasses and other types such as Byte or
            // BigDecimal all fall through to BLOB.
            if (Objects.equals(value.getClass(), String.class)) {
                return Type.TEXT;
            } else if (Objects.equals(value.getClass(), Long.class) || Objects.equals(value.getClass(), BigInteger.class)) {
                return Type.NUMERIC;
            } else if (Objects.equals(value.getClass(), Double.class) || Objects.equals(value.getClass(), Float.class)) {
                return Type.REAL;
            } else if (Objects.equals(value.getClass(), Integer.class) || Objects.equals(value.getClass(), Short.class)) {
                return Type.INTEGER;
            }
        }

        return Type.BLOB;
    }

    public static String createIndexQuery(String tableName, Map<String, Column> columns) {
        // Returns an empty string when there is no parentid column; executeDDL skips empty SQL, so
        // no index is created.
        if (columns.containsKey("parentid")) {
            return "CREATE INDEX " + quoteIdentifier("idx_" + tableName) + " ON " + quoteIdentifier(tableName) + "(parentId);";
        }

        return "";
    }

    public static String replaceSpecialCharacters(String propertyName) {
        // Each listed character becomes an underscore, so a.b[0] becomes a_b_0_.
        return propertyName.replaceAll(SPECIAL_CHARACTER_REGEX, "_");
    }

    private static String quoteIdentifier(String name) {
        // Doubles any embedded quote, turning a"b into "a""b".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
