/*
 * Maps the content type names used by message fields to enum constants and to the Java class used
 * to read their values. A static lookup table keyed by name is built once from all constants, and
 * unknown names resolve to BINARY.
 */
package com.ericsson.ltng.core.validate;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public enum ContentType {
  INT("int", long.class),
  STRING("string", String.class),
  BOOLEAN("boolean", boolean.class),
  CHAR("char", char.class),
  FLOAT("float", float.class),
  DOUBLE("double", double.class),
  IP_ADDRESS("binary/ip-address", InetAddress.class),
  BINARY("binary", byte.class);

  private static final Map<String, ContentType> CONTENT_TYPES = new HashMap<>();
  static {
    for (ContentType type : ContentType.values()) {
      CONTENT_TYPES.put(type.getContentType(), type);
    }
  }

  private final String contentType;
  private final Class<?> contentClass;

  ContentType(String name, Class<?> contentClass) {
    this.contentType = name;
    this.contentClass = contentClass;
  }

  public String getContentType() {
    return contentType;
  }

  public Class<?> getContentClass() {
    return contentClass;
  }

  /**
   * Lookup is exact and case-sensitive; a null or unlisted name such as "text" returns BINARY.
   */
  public static ContentType getContentType(String contentType) {
    ContentType result = CONTENT_TYPES.get(contentType);
    if (result == null) {
      result = BINARY;
    }

    return result;
  }

}
