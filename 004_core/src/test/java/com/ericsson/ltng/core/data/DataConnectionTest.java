/*
 * Checks that a reader blocked in next() still gets a row added just before the storage
 * terminates, and then leaves its loop.
 */
package com.ericsson.ltng.core.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataConnectionTest {

  @Test
  void aWaitingReaderGetsTheRowsAddedJustBeforeTheStorageCloses() throws Exception {
    // Fifty runs give the race between add and terminate more chances to show.
    for (int run = 0; run < 50; run++) {
      DataStorage storage = new DataStorage();
      storage.registerColumn("trace");
      storage.initialize();
      IDataConnection connection = storage.createConnection();
      List<Object> rows = new ArrayList<>();
      Thread reader = new Thread(() -> {
        while (connection.next()) {
          rows.add(connection.getColumnValue("trace"));
        }
      });
      reader.start();
      // Spin until the reader is blocked, so the row arrives while it waits.
      while (reader.getState() != Thread.State.WAITING) {
        Thread.sleep(1);
      }

      storage.add("last row");
      storage.terminate();
      reader.join();

      assertEquals(List.of("last row"), rows);
    }
  }
}
