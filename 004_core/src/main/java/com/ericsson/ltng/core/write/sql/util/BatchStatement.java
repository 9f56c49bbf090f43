/*
 * Queues rows on one prepared insert statement and executes them in batches of up to
 * MAX_BATCH_SIZE rows; executeBatchInsert must be called to flush a final partial batch.
 */
package com.ericsson.ltng.core.write.sql.util;

import com.ericsson.ltng.core.write.sql.util.datastructure.Parameter;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

public class BatchStatement {

    private static final int MAX_BATCH_SIZE = 1000;

    private final PreparedStatement insertStatement;
    private int statementCount;

    public void addTrace(Structure structInfo) throws SQLException {
        addRowToBatch(structInfo.getId(), structInfo.getParameters());

        // The thousandth queued row triggers the execution, after which the count restarts at
        // zero.
        if (statementCount >= MAX_BATCH_SIZE) {
            executeBatchInsert();
        }
    }

    public void executeBatchInsert() throws SQLException {
        if (statementCount > 0) {
            insertStatement.executeBatch();
            statementCount = 0;
        }
    }

    public void close() throws SQLException {
        insertStatement.close();
    }

    /**
     * Binds the id at position 1 and every parameter value as a string from position 2 onward; for
     * id 7 and values "a" and 3 it sets 7, "a" and "3". The parameter list must follow the
     * insert's column order.
     */
    private void addRowToBatch(int objectId, List<Parameter> columnValues) throws SQLException {
        int parameterIndex = 1;
        insertStatement.setInt(parameterIndex, objectId);
        ++parameterIndex;

        for (Parameter parameter : columnValues) {
            insertStatement.setString(parameterIndex, parameter.getValue().toString());
            ++parameterIndex;
        }

        insertStatement.addBatch();
        ++statementCount;
    }

    public BatchStatement(PreparedStatement insertStatement) {
        this.insertStatement = insertStatement;
    }
}
