/*
 * Sorts traces on disk in an HSQLDB file database named after the source with .db appended. The
 * first addTrace deletes leftover files, creates a table indexed on the sort keys, and batches
 * inserts 1,000 at a time. flush must run before reading. getNextTrace then pages through rows
 * ordered by nanosecond, bfn and insertion counter, 100,000 per query. After the last row it shuts
 * the database down and deletes its files. The first read closes the insert statement.
 */
package com.ericsson.ltng.lte.analyze.absolutesort;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SortStorage {
    private static final Logger log = LoggerFactory.getLogger(SortStorage.class);
    private static final String FILENAME_ENDING = ".db";
    private static final int RESULT_SET_SIZE = 100_000;
    private final String fileName;
    private final String databaseName;
    private boolean databaseCreated = false;
    private PreparedStatement preparedStatementTraces;
    private int noTraces;
    /**
     * Insertion counter used as the third sort key, so traces with equal time and bfn keep their
     * arrival order.
     */
    private long cnt;
    /**
     * Rows skipped by the next page query; grows by RESULT_SET_SIZE per fetch.
     */
    private long offset = 0;
    private Connection connection;
    private Statement statement;
    private ResultSet resultSet;

    public SortStorage(String sourceName) {
        // E.g. source logs/a.bin gives file logs/a.bin.db and URL jdbc:hsqldb:file:logs/a.bin.db.
        fileName = getFileName(sourceName);
        databaseName = "jdbc:hsqldb:file:" + fileName;
    }

    public void addTrace(SortTrace trace) throws SQLException {
        // createDatabase closes its own connection, so a new one is opened for the inserts.
        if (!databaseCreated) {
            removeDatabase();
            createDatabase();
            connection = getConnection();
            preparedStatementTraces = connection.prepareStatement(
                    "insert into traces(nanosecond, bfn, cnt, text, decodingfailed, duid, producerid, sequencenumber) values(?, ?, ?, ?, ?, ?, ?, ?);");
        }

        preparedStatementTraces.setLong(1, trace.getNanoSecond());
        preparedStatementTraces.setLong(2, trace.getBfn());
        preparedStatementTraces.setLong(3, cnt);
        preparedStatementTraces.setString(4, trace.getDecodedTrace());
        preparedStatementTraces.setBoolean(5, trace.isDecodingFailed());
        if (Objects.isNull(trace.getDuId())) {
            preparedStatementTraces.setNull(6, Types.INTEGER);
        } else {
            preparedStatementTraces.setInt(6, trace.getDuId());
        }
        preparedStatementTraces.setInt(7, trace.getProducerId());
        preparedStatementTraces.setInt(8, trace.getSequenceNumber());
        preparedStatementTraces.addBatch();
        noTraces++;
        cnt++;
        // Every 1,000th row executes the batch, which bounds the number of rows pending in it.
        if (noTraces == 1000) {
            flush();
        }
    }

    public void flush() throws SQLException {
        if (noTraces > 0) {
            preparedStatementTraces.executeBatch();
            noTraces = 0;
        }
    }

    /**
     * Returns null when no trace was ever added. With 250,000 rows, pages start at 0, 100,000 and
     * 200,000. The empty query at 300,000 triggers shutdown and file removal.
     */
    public SortTrace getNextTrace() throws SQLException {
        if (!databaseCreated) {
            return null;
        }
        if (Objects.isNull(resultSet)) {
            close(preparedStatementTraces);
            fetchResultSet();
        }
        if (resultSet.next()) {
            return getNextTraceInternal();
        }
        close(resultSet);
        close(statement);
        fetchResultSet();
        if (resultSet.next()) {
            return getNextTraceInternal();
        }
        close(resultSet);
        close(statement);
        statement = connection.createStatement();
        // SHUTDOWN IMMEDIATELY closes the database files so removeDatabase can delete them.
        statement.executeQuery("SHUTDOWN IMMEDIATELY;");
        close(statement);
        close(connection);
        removeDatabase();
        return null;
    }

    private String getFileName(String sourceName) {
        File file = new File(sourceName);
        StringBuilder fileNameBuilder;
        if (Objects.isNull(file.getParent())) {
            fileNameBuilder = new StringBuilder();
        } else {
            fileNameBuilder = new StringBuilder(file.getParent() + File.separator);
        }
        fileNameBuilder.append(file.getName()).append(FILENAME_ENDING);
        return fileNameBuilder.toString();
    }

    private SortTrace getNextTraceInternal() throws SQLException {
        long nanoSecond = resultSet.getLong("nanosecond");
        long bfn = resultSet.getLong("bfn");
        String text = resultSet.getString("text");
        boolean decodingFailed = resultSet.getBoolean("decodingfailed");
        // getObject keeps SQL NULL as null, where getInt would give 0.
        Integer duId = resultSet.getObject("duId", Integer.class);
        int producerId = resultSet.getInt("producerid");
        int sequenceNumber = resultSet.getInt("sequencenumber");
        return new SortTrace(nanoSecond, bfn, text, decodingFailed, duId, producerId, sequenceNumber);
    }

    private void fetchResultSet() throws SQLException {
        // HSQLDB's LIMIT takes the number of rows to skip, then the count to return; the cnt key
        // gives the same order across pages.
        String query = String.format("SELECT LIMIT %s %s * FROM traces ORDER BY nanosecond, bfn, cnt", offset, RESULT_SET_SIZE);
        if (Objects.isNull(connection)) {
            connection = getConnection();
        }
        statement = connection.createStatement();
        resultSet = statement.executeQuery(query);
        offset += RESULT_SET_SIZE;
    }

    private void createDatabase() throws SQLException {
        try {
            connection = getConnection();
            statement = connection.createStatement();
            // A cached table keeps its rows on disk rather than in memory; the index matches the
            // page query's ORDER BY keys.
            statement.execute(
                    "create cached table traces(nanosecond bigint, bfn bigint, cnt bigint, text VARCHAR(1073741824), decodingfailed boolean, duid int, producerid int, sequencenumber int)");
            close(statement);
            statement = connection.createStatement();
            statement.execute("create index search_index on traces(nanosecond, bfn, cnt)");
            close(statement);
        } finally {
            // Marked created even if a statement failed, so later calls never try to create it
            // again.
            databaseCreated = true;
            close(statement);
            close(connection);
        }
    }

    /**
     * Deletes each entry in the database's directory, or in the current directory, whose absolute
     * path contains fileName; directories are emptied first.
     */
    private void removeDatabase() {
        File databaseDirectory = new File(fileName).getParentFile();
        if (Objects.isNull(databaseDirectory)) {
            databaseDirectory = new File(".");
        }
        Arrays.stream(Objects.requireNonNull(databaseDirectory.listFiles())).forEach(this::deleteDatabaseFiles);
    }

    private void deleteDatabaseFiles(File file) {
        if (file.getAbsolutePath().contains(fileName)) {
            if (file.isFile()) {
                try {
                    Files.delete(file.toPath());
                } catch (IOException e) {
                    log.warn("Database file could not be deleted");
                }
            } else {
                deleteDatabaseCatalogue(file);
            }
        }
    }

    /**
     * Only direct children are deleted; each failure is logged and the remaining deletions still
     * run.
     */
    private void deleteDatabaseCatalogue(File file) {
        for (File child : Objects.requireNonNull(file.listFiles())) {
            try {
                Files.delete(child.toPath());
            } catch (IOException e) {
                log.warn("Some of database files could not be deleted, ", e);
            }
        }
        try {
            Files.delete(file.toPath());
        } catch (IOException e) {
            log.warn("Database directory could not be deleted ", e);
        }
    }

    /**
     * Accepts null; close failures are logged, never thrown.
     */
    private void close(AutoCloseable closeable) {
        if (Objects.nonNull(closeable)) {
            try {
                closeable.close();
            } catch (Exception e) {
                log.warn("Database could not be closed ", e);
            }
        }
    }

    private Connection getConnection() throws SQLException {
        return DriverManager.getConnection(databaseName, "SA", "");
    }

}
