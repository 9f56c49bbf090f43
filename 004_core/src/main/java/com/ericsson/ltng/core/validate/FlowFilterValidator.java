/*
 * Variant of FilterValidator that applies only the query filter.
 */
package com.ericsson.ltng.core.validate;

import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.resource.ResourceRole;

@LTResource( version = "1.0.0", description = "Filter validator", role = ResourceRole.VALIDATOR )
public class FlowFilterValidator extends FilterValidator {

    @Override
    public void process( EventContext context ) {
        // With empty filterText the event passes through untouched, without the profile visibility
        // pass.
        if (!filterText.isEmpty()) {
            filterByQueryStrategy.filter(context);
        }
    }
}
