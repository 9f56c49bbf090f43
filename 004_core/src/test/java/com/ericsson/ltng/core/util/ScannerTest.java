/*
 * Checks how the scanner sets an annotated field from text: conversion per field type, lookup in
 * the superclass, and which inputs leave the field unchanged.
 */
package com.ericsson.ltng.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.exception.LayoutException;

import org.junit.jupiter.api.Test;

class ScannerTest {

  static class Base {
    @LTProperty(description = "inherited")
    private String inherited;
  }

  static class Bean extends Base {
    @LTProperty(description = "text")
    private String text;
    @LTProperty(description = "number")
    private int number;
    @LTProperty(description = "big")
    private long big;
    @LTProperty(description = "flag")
    private boolean flag;
    @LTProperty(description = "ratio")
    private double ratio = 1.5;
    /**
     * Not annotated, so update must leave it alone.
     */
    private String plain = "plain";
  }

  @Test
  void updateConvertsTextToTheFieldsTypeAndKeepsTheFieldOnWhatItCannotSet() throws Exception {
    Scanner scanner = Scanner.getInstance();
    Bean bean = new Bean();

    // The text is stored whole, '=' included.
    scanner.update(bean, "text", "a=b");
    scanner.update(bean, "number", "42");
    // Beyond the int range, so the long field needs a long parse.
    scanner.update(bean, "big", "9000000000");
    // Case does not matter for booleans.
    scanner.update(bean, "flag", "TRUE");
    scanner.update(bean, "inherited", "from the superclass");
    assertEquals("a=b", bean.text);
    assertEquals(42, bean.number);
    assertEquals(9000000000L, bean.big);
    assertTrue(bean.flag);
    assertEquals("from the superclass", ((Base) bean).inherited);

    // "yes" turns the flag false, while non-numeric text and a value for the double field leave 42
    // and 1.5 in place.
    scanner.update(bean, "flag", "yes");
    scanner.update(bean, "number", "abc");
    scanner.update(bean, "ratio", "2.5");
    scanner.update(bean, "plain", "changed");
    assertFalse(bean.flag);
    assertEquals(42, bean.number);
    assertEquals(1.5, bean.ratio);
    assertEquals("plain", bean.plain);

    // An unknown property name throws, with just the name as message.
    assertEquals("missing", assertThrows(LayoutException.class, () -> scanner.update(bean, "missing", "1")).getMessage());
  }
}
