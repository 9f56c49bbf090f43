/*
 * Holds a static label bundle set by Cli; getStringLabel returns a label's text, or the key itself
 * when the bundle lacks it.
 */
package com.ericsson.ltng.cli;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CliHelper {

  private static ResourceBundle labels;

  public static void setLabels(ResourceBundle labels) {
    CliHelper.labels = labels;
  }

  public static String getStringLabel(String label) {

    try {
      return CliHelper.labels.getString(label);
    } catch (MissingResourceException e) {
      return label;
    }
  }

}
