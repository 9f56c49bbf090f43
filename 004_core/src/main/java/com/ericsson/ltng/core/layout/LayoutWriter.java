package com.ericsson.ltng.core.layout;

/**
 * Shared element and attribute names for the layout XML format.
 */
public class LayoutWriter {

	protected static final String NAMESPACE_PREFIX = "";
    protected static final String NAMESPACE_URI = "logtool";
    
    protected static final String ELEMENT_ROOT = "logtool";
    protected static final String ELEMENT_LAYOUT = "layout";
    protected static final String ELEMENT_PROPERTIES = "properties";
    protected static final String ELEMENT_PROPERTY = "property";
    /**
     * A plain "s" suffix: "group" + "s" gives "groups", but "property" + "s" gives "propertys",
     * which is why ELEMENT_PROPERTIES spells "properties" out. No code uses this constant.
     */
    protected static final String ELEMENT_PLURAL_ENDING = "s";
    
    protected static final String ATTRIBUTE_NAME = "name";
    protected static final String ATTRIBUTE_TYPE = "type";
    protected static final String ATTRIBUTE_VALUE = "value";
}
