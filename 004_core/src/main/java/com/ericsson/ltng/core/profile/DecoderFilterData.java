/*
 * Decides layer visibility for the decoder from show and hide filter lists, which build must
 * prepare before use. A layer is hidden when any non-empty hide filter matches it. It is visible
 * when the show list is empty or any show filter is empty or matches.
 */
package com.ericsson.ltng.core.profile;

import com.ericsson.jango.core.message.ILayer;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * This class define the properties of Filter
 */
public class DecoderFilterData {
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

  public DecoderFilterData() {
    showFilters = new ArrayList<>();
    hideFilters = new ArrayList<>();
  }

  public boolean isLayerHidden(ILayer layer, String messageName) {
    if (hideFilters.isEmpty()) {
      return false;
    }

    for (Filter filter : hideFilters) {
      if (!filter.isEmpty() && filter.checkFilter(layer, messageName)) {
        return true;
      }
    }
    return false;
  }

  public boolean isLayerVisibles(ILayer layer) {
    if (showFilters.isEmpty()) {
      return true;
    }
    for (Filter filter : showFilters) {
      // Passes null as the message name, so a show filter that lists messages fails its message
      // check unless that list holds null.
      if (filter.isEmpty() || filter.checkFilter(layer, null)) {
        return true;
      }
    }
    return false;
  }

  public void build() {
    for (Filter showFilter : showFilters) {
      showFilter.build();
    }
    for (Filter hideFilter : hideFilters) {
      hideFilter.build();
    }
  }
}
