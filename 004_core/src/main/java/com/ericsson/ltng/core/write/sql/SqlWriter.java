/*
 * Stores each structure carried by the writer's connection rows in an SQLite file named by
 * dbFileName, through one SqlExecutor held for the runner's whole life. handleOutput reads every
 * pending row. addTraceToDatabase maps each structure to a table, creates the table, its index and
 * its insert statement the first time a table name appears, and then queues the row. Once the
 * writer stops being active, rows are drained once more and the remaining batches are executed
 * before closing the executor commits them.
 */
package com.ericsson.ltng.core.write.sql;

import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.data.IDataConnection;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.write.AbstractWriter;
import com.ericsson.ltng.core.write.sql.mapper.TableMapper;
import com.ericsson.ltng.core.write.sql.model.Table;
import com.ericsson.ltng.core.write.sql.util.QueryUtil;
import com.ericsson.ltng.core.write.sql.util.SqlExecutor;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.mapstruct.factory.Mappers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@LTResource(
        name = "SQLite Writer",
        description = "Writes data to SQLite database",
        version = "1.0.0",
        role = ResourceRole.POST_PROCESSOR
)
public class SqlWriter extends AbstractWriter {

    private static final Logger log = LoggerFactory.getLogger(SqlWriter.class);

    @LTProperty(
            description = "Directory to save database in",
            defaultValue = "sqlite.db"
    )
    private String dbFileName = "";

    /**
     * Mappers.getMapper loads the interface's Impl class, so this resolves to TableMapperImpl.
     */
    private final TableMapper tableMapper = Mappers.getMapper(TableMapper.class);

    @Override
    protected Runnable getWriterRunner() {
        return () -> {
            // Closing the executor at the end of this block commits and closes the statements and
            // the connection; a failure during that close lands in the generic catch below.
            try (SqlExecutor sqlExecutor = new SqlExecutor("jdbc:sqlite:file:" + dbFileName)) {
                while (isActive()) {
                    handleOutput(sqlExecutor);
                }
                // One last pass picks up rows that arrived between the final isActive check and
                // the loop exit.
                handleOutput(sqlExecutor);

                // Flushes the partial batches that never reached the automatic flush size, so that
                // close can commit them.
                sqlExecutor.executeAllStatements();
            } catch (SQLException ex) {
                System.err.println("Could not write to the database " + dbFileName + "\n Closing program...");
                log.error("Problem with executing SQL query, cause - {}", ex.getMessage(), ex);
                System.exit(1);
            } catch (Exception ex) {
                System.err.println("Exception occurred while closing the connection between LTNG and DB file.\n Closing program...");
                log.error("Problem with closing connection between LTNG and database file", ex);
                System.exit(1);
            }
            // Reached only when no exception occurred, since both catch blocks exit the process.
            System.err.println(getProcessingSummary());
        };
    }

    private void handleOutput(SqlExecutor sqlExecutor) throws SQLException {
        for (IDataConnection connection : getConnections()) {
            while (connection.next()) {
                addEventCount();

                List<Structure> structList = connection.getColumnValue(LinkedList.class, "structList");
                for (Structure structure : structList) {
                    addTraceToDatabase(sqlExecutor, structure);
                }
            }
        }
    }

    private void addTraceToDatabase(SqlExecutor sqlExecutor, Structure structInfo) throws SQLException {
        final Table table = tableMapper.mapStructureToTable(structInfo);

        // Tables are prepared once per sanitized table name, and later structures with the same
        // name reuse the existing insert statement.
        if (!sqlExecutor.containStatement(table.getName())) {
            sqlExecutor.executeDDL(QueryUtil.createTableQuery(table.getName(), table.getColumns()));
            sqlExecutor.executeDDL(QueryUtil.createIndexQuery(table.getName(), table.getColumns()));
            sqlExecutor.prepareDML(table.getName(), QueryUtil.createInsertQuery(table.getName(), table.getColumns()));
        }

        sqlExecutor.addRow(table.getName(), structInfo);
    }
}
