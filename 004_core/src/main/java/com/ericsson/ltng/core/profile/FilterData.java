/*
 * Decides layer visibility for a message from show and hide filter lists, which build must prepare
 * before use. A layer is hidden when any hide filter matches it. It is visible when the show list
 * is empty or any show filter is empty or matches for the given message name.
 */
package com.ericsson.ltng.core.profile;

import com.ericsson.jango.core.message.ILayer;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * This class define the properties of Filter
 */
public class FilterData {

  /**
   * List of shows Filter to provide
   */
  @Expose
  private List<Filter> showFilters;
  /**
   * List of hide Filter to provide
   */
  @Expose
  private List<Filter> hideFilters;

  public FilterData() {
    showFilters = new ArrayList<>();
    hideFilters = new ArrayList<>();
  }

  public boolean isLayerHidden(final ILayer layer, final String messageName) {
    if (hideFilters.isEmpty()) {
      return false;
    }

    for (final Filter filter : hideFilters) {
      // Empty hide filters need no skip here, because checkFilter returns false for them.
      if (filter.checkFilter(layer, messageName)) {
        return true;
      }
    }
    return false;
  }

  public boolean isLayerVisibles(final ILayer layer, final String messageName) {
    if (showFilters.isEmpty()) {
      return true;
    }
    for (final Filter filter : showFilters) {
      if (filter.isEmpty() || filter.checkFilter(layer, messageName)) {
        return true;
      }
    }
    return false;
  }

  public void build() {
    for (final Filter showFilter : showFilters) {
      showFilter.build();
    }
    for (final Filter hideFilter : hideFilters) {
      hideFilter.build();
    }
  }
}
