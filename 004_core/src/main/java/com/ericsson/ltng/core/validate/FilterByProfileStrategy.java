package com.ericsson.ltng.core.validate;

import com.ericsson.jango.core.message.ILayer;
import com.ericsson.jango.core.message.IMessage;
import com.ericsson.ltng.core.profile.ProfileHandler;

import java.util.List;
import java.util.Objects;

/**
 * Applies profile visibility in two passes. The hide pass runs second, so a layer hidden by its
 * profile stays hidden even if a shown sublayer made it visible in the first pass.
 */
class FilterByProfileStrategy {

  void filter(IMessage message) {
    checkShownByProfile(message.getLayers(), message);
    checkHiddenByProfile(message.getLayers(), message);
  }

  private void checkShownByProfile(List<ILayer> layers, IMessage message) {
    for (ILayer layer : layers) {
      if(ProfileHandler.getInstance().isLayerVisibleByProfile(layer, message)) {
        // A shown layer makes every ancestor visible again, undoing any hiding set on them earlier
        // in this pass.
        setAllParentLayerVisibility(layer, true);
      } else {
        // specific layer should not be shown because of its profile,
        // but its sublayers possibly can be shown
        layer.setVisible(false);
        checkShownByProfile(layer.getSubLayers(), message);
      }
    }
  }

  private void checkHiddenByProfile(List<ILayer> layers, IMessage message) {
    for (ILayer layer : layers) {
      if(ProfileHandler.getInstance().isLayerHiddenByProfile(layer, message)) {
        // specific layer should be hidden by its profile
        // and all its sublayers as well
        layer.setVisible(false);
        setAllSublayerVisibility(layer, false);
      } else {
        // specific layer is not matched by profile to hide it
        // check if message contains any layer to hide
        checkHiddenByProfile(layer.getSubLayers(), message);
      }
    }
  }

  private void setAllSublayerVisibility(ILayer layer, boolean visibility) {
    for (ILayer subLayer : layer.getSubLayers()) {
      subLayer.setVisible(visibility);
      setAllSublayerVisibility(subLayer, visibility);
    }
  }


  /**
   * Walks up to the root, setting each ancestor.
   */
  private void setAllParentLayerVisibility(ILayer layer, boolean visibility) {
    ILayer parentLayer = layer.getParent();
    if (Objects.nonNull(parentLayer)) {
      parentLayer.setVisible(visibility);
      setAllParentLayerVisibility(parentLayer, visibility);
    }
  }

}
