package com.ericsson.ltng.core.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ericsson.ltng.core.exception.LayoutException;
import com.ericsson.ltng.core.layout.Layout;
import com.ericsson.ltng.core.layout.LayoutManager;
import com.ericsson.ltng.core.resource.ResourceRole;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EngineTest {

  @BeforeAll
  static void initialize() throws Exception {
    Engine.getInstance().initialize();
  }

  @Test
  void fileLayoutHoldsTheDecoderChainUnderTheNamesTheProgramsUse() throws Exception {
    Engine.getInstance().createLayout("engineTest", "FileLayout");
    Layout layout = LayoutManager.getInstance().getLayout("engineTest");

    assertEquals("com.ericsson.ltng.core.read.FileReader", layout.getResource("producer").getInfo().getType());
    assertEquals(ResourceRole.VALIDATOR, layout.getResource("validator").getInfo().getRole());
    assertEquals("com.ericsson.ltng.lte.analyze.ltedecodersorted.LteDecoderSorted", layout.getResource("analyzer").getInfo().getType());
    assertEquals(ResourceRole.STORAGE, layout.getResource("storage").getInfo().getRole());
    assertEquals("com.ericsson.ltng.core.write.ConsoleWriter", layout.getResource("postProcessor").getInfo().getType());
    assertEquals(ResourceRole.SUPPORT, layout.getResource("translator").getInfo().getRole());
    assertTrue(layout.hasGroup("main"));
    assertTrue(JangoManager.getInstance().getProtocolStacks().keySet().containsAll(java.util.List.of("LTE", "Verizon")));
  }

  @Test
  void unknownTemplateIsRefused() {
    LayoutException e = assertThrows(LayoutException.class, () -> Engine.getInstance().createLayout("x", "NoSuchLayout"));
    assertEquals("Layout template NoSuchLayout does not exist", e.getMessage());
  }
}
