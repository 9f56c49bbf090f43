/*
 * Owns one SQLite connection with synchronous writes off, temporary storage in memory and
 * auto-commit off, plus one BatchStatement per table name. DDL runs and commits at once, and
 * inserts accumulate in batches. close commits whatever has been executed, then closes the
 * statements and the connection.
 */
package com.ericsson.ltng.core.write.sql.util;

import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sqlite.SQLiteConfig;

public class SqlExecutor implements AutoCloseable {

    private static final Logger log = LoggerFactory.getLogger(SqlExecutor.class);

    private final Connection databaseConnection;
    private final Map<String, BatchStatement> statements = new HashMap<>();

    public SqlExecutor(String url) throws SQLException {
        SQLiteConfig config = new SQLiteConfig();
        config.setSynchronous(SQLiteConfig.SynchronousMode.OFF);
        config.setTempStore(SQLiteConfig.TempStore.MEMORY);

        databaseConnection = config.createConnection(url);
        databaseConnection.setClientInfo("rewriteBatchedStatements", "true");
        databaseConnection.setAutoCommit(false);

        log.debug("Created/connected with Database - {}", url);
    }

    public void executeDDL(String sql) throws SQLException {
        if (!sql.isEmpty()) {
            log.debug("Execute DDL - {}", sql);

            try (PreparedStatement ddl = databaseConnection.prepareStatement(sql)) {
                ddl.execute();
                // This commit also makes permanent any batch inserts already executed on the
                // connection.
                databaseConnection.commit();
            }
        }
    }

    public void prepareDML(String tableName, String sql) throws SQLException {
        statements.put(tableName, new BatchStatement(databaseConnection.prepareStatement(sql)));
    }

    public void addRow(String tableName, Structure structInfo) throws SQLException {
        // Requires prepareDML to have been called for this table first; otherwise the lookup
        // returns null.
        statements.get(tableName).addTrace(structInfo);
    }

    public boolean containStatement(String tableName) {
        return statements.containsKey(tableName);
    }

    public void executeAllStatements() throws SQLException {
        for (BatchStatement statement : statements.values()) {
            statement.executeBatchInsert();
        }
    }

    @Override
    public void close() throws Exception {
        // Batches not yet executed are not flushed here, so callers run executeAllStatements
        // first; the statements and connection are closed even if the commit throws.
        try {
            databaseConnection.commit();
        } finally {
            for (BatchStatement statement : statements.values()) {
                statement.close();
            }

            databaseConnection.close();
        }
    }
}
