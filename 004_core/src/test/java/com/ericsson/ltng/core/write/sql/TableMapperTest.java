/*
 * Tests that TableMapper turns a Structure into a Table whose name and columns drive QueryUtil's
 * CREATE TABLE, CREATE INDEX and INSERT statements. It covers name cleanup, lowercasing, name
 * clashes, type choice and the parent reference.
 */
package com.ericsson.ltng.core.write.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ericsson.ltng.core.write.sql.mapper.TableMapper;
import com.ericsson.ltng.core.write.sql.model.Table;
import com.ericsson.ltng.core.write.sql.util.QueryUtil;
import com.ericsson.ltng.core.write.sql.util.datastructure.Parameter;
import com.ericsson.ltng.core.write.sql.util.datastructure.Structure;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mapstruct.factory.Mappers;

class TableMapperTest {

  private final TableMapper mapper = Mappers.getMapper(TableMapper.class);

  @Test
  void structureGivesTableColumnsTypesParentLinkAndStatements() {
    Table table = mapper.mapStructureToTable(new Structure(3, "Signal_a.b[0]", List.of(
        new Parameter("parentId", 1, "Signal:x"), new Parameter("Id", "text"), new Parameter("Value", 2L),
        new Parameter("value", 1.5), new Parameter("raw", new byte[] {1}))));

    // The '.', '[' and ']' in the structure name each become '_', so "Signal_a.b[0]" becomes
    // "Signal_a_b_0_".
    assertEquals("Signal_a_b_0_", table.getName());
    // Keys are lowercased and keep parameter order behind a leading "id". "Id" and the second
    // "value" clash with earlier keys and so get the suffix "_1".
    assertEquals(List.of("id", "parentid", "id_1", "value", "value_1", "raw"), List.copyOf(table.getColumns().keySet()));
    // Column types follow the Java values: String TEXT, Long NUMERIC, Double REAL, byte[] BLOB.
    // parentid references "Signal_x", made from "Signal:x" with ':' replaced.
    assertEquals("CREATE TABLE IF NOT EXISTS \"Signal_a_b_0_\"(\"id\" INTEGER PRIMARY KEY, \"parentid\" INTEGER REFERENCES \"Signal_x\"(id), "
        + "\"id_1\" TEXT, \"value\" NUMERIC, \"value_1\" REAL, \"raw\" BLOB);", QueryUtil.createTableQuery(table.getName(), table.getColumns()));
    assertEquals("CREATE INDEX \"idx_Signal_a_b_0_\" ON \"Signal_a_b_0_\"(parentId);", QueryUtil.createIndexQuery(table.getName(), table.getColumns()));
    assertEquals("INSERT INTO \"Signal_a_b_0_\" (\"id\", \"parentid\", \"id_1\", \"value\", \"value_1\", \"raw\") VALUES (?, ?, ?, ?, ?, ?);",
        QueryUtil.createInsertQuery(table.getName(), table.getColumns()));

    Table root = mapper.mapStructureToTable(new Structure(1, "Signal", List.of(new Parameter("signalName", "UeSetupReq"))));
    assertEquals("CREATE TABLE IF NOT EXISTS \"Signal\"(\"id\" INTEGER PRIMARY KEY, \"signalname\" TEXT);",
        QueryUtil.createTableQuery(root.getName(), root.getColumns()));
    // The root structure, at level 1 with no parentId parameter, gets no index, so the query is
    // the empty string.
    assertEquals("", QueryUtil.createIndexQuery(root.getName(), root.getColumns()));
  }
}
