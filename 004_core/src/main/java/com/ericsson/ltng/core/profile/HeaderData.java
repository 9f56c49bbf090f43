/*
 * Combines lists of hide and show Header rules. A layer is hidden when any hide rule matches and
 * shown when any show rule matches.
 */
package com.ericsson.ltng.core.profile;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * This class define the properties of Filter
 */
public class HeaderData {

  /**
   * List of hide Header Filter to provide
   */
  @Expose
  private List<Header> hideHeaders;
  /**
   * List of show Header to provide
   */
  @Expose
  private List<Header> showHeaders;

  public List<Header> getHideHeaders() {
    return hideHeaders;
  }

  public List<Header> getShowHeaders() {
    return showHeaders;
  }

  /**
   * Each list starts with one empty Header, which makes isLayerShown true and isLayerHidden false
   * when no rules are configured. If a list is replaced by an empty one, its check returns false
   * for every layer.
   */
  public HeaderData() {
    hideHeaders = new ArrayList<>();
    showHeaders = new ArrayList<>();
    hideHeaders.add(new Header());
    showHeaders.add(new Header());
  }

  public boolean isLayerHidden(final ILayer layer, final IMessage message) {
    for (final Header header : hideHeaders) {
      if (header.isLayerHidden(layer, message)) {
        return true;
      }
    }
    return false;
  }

  public boolean isLayerShown(final IMessage message, final ILayer layer) {
    for (final Header header : showHeaders) {
      if (header.isLayerShown(message, layer)) {
        return true;
      }
    }
    return false;
  }

  public void build() {
    for (final Header header : hideHeaders) {
      header.build();
    }
    for (final Header header : showHeaders) {
      header.build();
    }
  }

}
