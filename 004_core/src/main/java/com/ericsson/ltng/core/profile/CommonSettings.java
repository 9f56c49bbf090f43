/*
 * Holds the sorting window size from the common settings. A size of zero, the default, or any
 * negative value means no sorting window is set.
 */
package com.ericsson.ltng.core.profile;

import com.google.gson.annotations.Expose;

/**
 * This class define the properties of the CommonSettings filter
 */
public class CommonSettings {
  @Expose
  private int sortingWindowSize;

  public CommonSettings() {
    sortingWindowSize = 0;
  }

  public void setSortingWindowSize(int sortingWindowSize) {
    this.sortingWindowSize = sortingWindowSize;
  }

  public int getSortingWindowSize() {
    return sortingWindowSize;
  }

  public boolean isSortingWindowSet() {
    return sortingWindowSize > 0;
  }

}
