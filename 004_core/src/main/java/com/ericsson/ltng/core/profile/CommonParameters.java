package com.ericsson.ltng.core.profile;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class define the properties of the CommonParameters filter
 */
public class CommonParameters {
  /**
   * hideParameters is a list of parameter name that will be hidden in all the layer if present
   */
  @Expose
  private List<String> hideParameters;
  /**
   * getParameters is a list of parameters that will be forced as get
   */
  @Expose
  private Set<Parameter> getParameters;

  /**
   * Gson builds through this constructor, so these empty defaults remain for any field the profile
   * omits.
   */
  public CommonParameters() {
    hideParameters = new ArrayList<>();
    // A set, so a duplicate Parameter, by its equals, is dropped.
    getParameters = new HashSet<>();
  }

  public List<String> getHideParameters() {
    return hideParameters;
  }

  public Set<Parameter> getGetParameters() {
    return getParameters;
  }

  public void addGetParameter(Parameter getParameter) {
    getParameters.add(getParameter);
  }

  public void addHideParameter(final String hideParameter) {
    hideParameters.add(hideParameter);
  }

  /**
   * Only get parameters need building; hide parameters are plain names.
   */
  public void build() {
    for (Parameter parameter : getParameters) {
      parameter.build();
    }
  }

}
