/*
 * Drives the shared Engine and LayoutManager singletons: builds layouts from the FileLayout
 * template or by hand, runs them, and checks resource names, wiring and control. Each test uses
 * its own layout name. The hand-built layout pairs a counting producer with an odd-count validator
 * to test suspend, resume, revisiting events and removal.
 */
package com.ericsson.ltng.core.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.data.DataStorage;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.event.EventControl;
import com.ericsson.ltng.core.event.IEventHandler;
import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.layout.LayoutManager;
import com.ericsson.ltng.core.resource.IRandomAccessProducer;
import com.ericsson.ltng.core.resource.IResource;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceFactory;
import com.ericsson.ltng.core.resource.ResourceRole;
import com.ericsson.ltng.core.util.Scanner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EngineTest {

  /**
   * The engine is initialized once, before any test creates a layout.
   */
  @BeforeAll
  static void initialize() throws Exception {
    Engine.getInstance().initialize();
  }

  @Test
  void fileLayoutHoldsTheDecoderChainUnderTheNamesTheProgramsUse() throws Exception {
    // The template fixes the resource names producer, validator, analyzer, storage, postProcessor
    // and translator that the checks below look up.
    Engine.getInstance().createLayout("engineTest", "FileLayout");
    Layout layout = LayoutManager.getInstance().getLayout("engineTest");

    assertEquals("com.ericsson.ltng.core.read.FileReader", layout.getResource("producer").getInfo().getType());
    assertEquals(ResourceRole.VALIDATOR, layout.getResource("validator").getInfo().getRole());
    assertEquals("com.ericsson.ltng.lte.analyze.ltedecodersorted.LteDecoderSorted", layout.getResource("analyzer").getInfo().getType());
    assertEquals(ResourceRole.STORAGE, layout.getResource("storage").getInfo().getRole());
    assertEquals("com.ericsson.ltng.core.write.ConsoleWriter", layout.getResource("postProcessor").getInfo().getType());
    assertEquals(ResourceRole.SUPPORT, layout.getResource("translator").getInfo().getRole());
    assertTrue(layout.hasGroup("main"));
    assertTrue(JangoManager.getInstance().getProtocolStacks().keySet().containsAll(List.of("LTE", "Verizon")));
  }

  @Test
  void unknownTemplateIsRefused() {
    // An unknown template name fails with a LayoutException naming the template.
    LayoutException e = assertThrows(LayoutException.class, () -> Engine.getInstance().createLayout("x", "NoSuchLayout"));
    assertEquals("Layout template NoSuchLayout does not exist", e.getMessage());
  }

  @Test
  void executingFileLayoutWiresEachRoleToTheNextInItsGroup(@TempDir Path dir) throws Exception {
    Path trace = Files.writeString(dir.resolve("trace.txt"), "[2024-05-01 10:00:00.100] UE context created\n");
    Engine.getInstance().createLayout("wiring", "FileLayout");
    Layout layout = LayoutManager.getInstance().getLayout("wiring");
    // Properties are set by name through the scanner before the layout runs.
    Scanner.getInstance().update(layout.getResource("producer"), "filename", trace.toString());
    Scanner.getInstance().update(layout.getResource("translator"), "enableStorage", "false");

    Engine.getInstance().executeLayout("wiring");
    // Waits for the layout to finish before its wiring and storage columns are checked.
    Engine.getInstance().waitLayout("wiring");

    // Each role feeds only the next one in the group: producer, validator, analyzer, storage,
    // postProcessor; postProcessor and translator have no children.
    assertEquals(List.of(layout.getResource("validator")), layout.getChilds(layout.getProducer()));
    assertEquals(List.of(layout.getResource("analyzer")), layout.getChilds(layout.getResource("validator")));
    assertEquals(List.of(layout.getResource("storage")), layout.getChilds(layout.getResource("analyzer")));
    assertEquals(List.of(layout.getResource("postProcessor")), layout.getChilds(layout.getResource("storage")));
    assertFalse(layout.hasChild(layout.getResource("postProcessor")) || layout.hasChild(layout.getResource("translator")));
    // After the run the storage has exactly the columns trace and parsingError, in that order.
    assertEquals(List.of("trace", "parsingError"), List.copyOf(((DataStorage) layout.getResource("storage")).getColumns().keySet()));
    assertNull(Engine.getInstance().getEventControl("wiring").getEventContext(0));
    Engine.getInstance().removeLayout("wiring");
  }

  @Test
  void anEmbeddingProgramSuspendsResumesRemovesAndRevisitsEventsOfARunningLayout() throws Exception {
    // The nested resource classes are registered with the scanner before the factory creates them
    // from their canonical names.
    Scanner.getInstance().addClassResource(CountingProducer.class);
    Scanner.getInstance().addClassResource(OddEventsValidator.class);
    Layout layout = new Layout();
    layout.setName("embedded");
    layout.add(ResourceFactory.createResource(CountingProducer.class.getCanonicalName(), "producer"), List.of("main"));
    layout.add(ResourceFactory.createResource(OddEventsValidator.class.getCanonicalName(), "validator"), List.of("main"));
    LayoutManager.getInstance().addLayout(layout);
    // getProducer returns the CountingProducer added above, so its counter can be read while the
    // layout runs.
    CountingProducer producer = (CountingProducer) layout.getProducer();

    EventControl control = Engine.getInstance().executeLayout("embedded");
    Engine.getInstance().suspendLayout("embedded");
    // The first pause lets a running event finish; the count must not move during the second.
    Thread.sleep(700);
    long suspendedAt = producer.produced;
    Thread.sleep(700);
    assertEquals(suspendedAt, producer.produced);
    Engine.getInstance().resumeLayout("embedded");
    // Poll for up to five seconds, 100 times 50 ms, until five more events have been counted.
    for (int i = 0; i < 100 && producer.produced < suspendedAt + 5; i++) {
      Thread.sleep(50);
    }
    assertTrue(producer.produced >= suspendedAt + 5);

    // The producer gives the event again and its first child, the validator, judges it.
    assertFalse(control.getEventContext(4).isValid());
    assertTrue(control.getEventContext(5).isValid());
    // A negative position fails the producer's range check and gives no context.
    assertNull(control.getEventContext(-1));

    // After removal the layout is no longer active and the layout manager no longer knows it.
    Engine.getInstance().removeLayout("embedded");
    assertFalse(Engine.getInstance().isLayoutActive("embedded"));
    assertThrows(LayoutException.class, () -> LayoutManager.getInstance().getLayout("embedded"));
  }

  /** Counts events without end; any counted event can be given again. */
  @LTResource(version = "1.0.0", description = "Counting producer", role = ResourceRole.PRODUCER)
  public static class CountingProducer extends Resource implements IEventHandler, IRandomAccessProducer {
    /**
     * Volatile, since the engine's thread writes it and the test thread reads it.
     */
    volatile long produced;

    @Override
    public void process(EventContext context) {
      // Pre-increment numbers the events from 1; the validator reads this count.
      context.setCnt(++produced);
      context.setValid(true);
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        // Restores the interrupt flag that catching the exception cleared.
        Thread.currentThread().interrupt();
      }
    }

    @Override
    public EventContext getEventContext(long position) {
      // Positions 0 through produced are available, each as a new context without a message; with
      // produced at 7, position 7 gives a context and 8 gives null.
      return position >= 0 && position <= produced ? EventContext.create(null, position) : null;
    }

    @Override
    public void emptyBuffer() {
    }
  }

  /** Passes odd event numbers only. */
  @LTResource(version = "1.0.0", description = "Odd events", role = ResourceRole.VALIDATOR)
  public static class OddEventsValidator extends Resource implements IEventHandler {
    @Override
    public void process(EventContext context) {
      // Count 5 gives remainder 1 and stays valid; count 4 gives 0 and is marked invalid.
      context.setValid(context.getCnt() % 2 == 1);
    }
  }
}
