package com.ericsson.ltng.lte.support.gpb;

import com.ericsson.ltng.lte.support.AbstractGpbParametersBuilder;

/**
 * GoogleProtBuf layer abstract Parameters Builder class.
 *
 * It implements common operations to GoogleProtBuf layers.
 *
 */
public abstract class GpbParameterBuilder extends AbstractGpbParametersBuilder {
    /**
     * Adds a comma to the list of parameters if needed. If is the first parameter nothing will happen.
     *
     * @param parameters StringBuilder containing the comma separated list of parameters to the moment
     */
    protected void addCommaIfNotFirst(StringBuilder parameters) {
        // Length 0 or 1 appends nothing. From 2 characters on ", " is added, e.g. "a=1" becomes
        // "a=1, ".
        if (parameters.length() > 1) {
            parameters.append(", ");
        }
    }
}
