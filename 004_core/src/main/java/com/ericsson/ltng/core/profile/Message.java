/*
 * Holds a message name and its parameters in a set that keeps configuration order and drops
 * duplicates; build builds each parameter.
 */
package com.ericsson.ltng.core.profile;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class define the properties of message in MessageRoot
 */
public class Message {
  @Expose
  private String name;

  @Expose
  private Set<Parameter> parameters;

  public Message() {
    name = "";
    parameters = new LinkedHashSet<>();
  }

  public String getName() {
    return name;
  }

  public Set<Parameter> getParameters() {
    return parameters;
  }

  public void build() {
    for (final Parameter parameter : parameters) {
      parameter.build();
    }
  }
}
