/* Stand-in for the decoding framework's stack configuration (not the real library): a stack name and its tree of protocol selectors. */
package com.ericsson.jango.core.stack;

import java.util.List;

public class StackConfig {

    private final String name;
    private final List<SelectorNode> selectors;

    public StackConfig(String name, List<SelectorNode> selectors) {
        this.name = name;
        this.selectors = selectors;
    }

    public String getName() {
        return name;
    }

    /** The top-level selectors. */
    public List<SelectorNode> getSelectors() {
        return selectors;
    }
}
