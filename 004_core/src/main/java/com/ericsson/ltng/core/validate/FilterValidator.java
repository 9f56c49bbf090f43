/*
 * Validator resource that chooses between profile-based and query-based filtering for each event.
 * initialize builds the query strategy from filterText and from whether filterOptions contains
 * "hide"; process uses profile visibility when filterText is empty and the query otherwise.
 * Properties must be set before initialize, as the strategy keeps the values it was given.
 */
package com.ericsson.ltng.core.validate;

import com.ericsson.ltng.core.annotation.LTProperty;
import com.ericsson.ltng.core.annotation.LTResource;
import com.ericsson.ltng.core.event.EventContext;
import com.ericsson.ltng.core.event.IEventHandler;
import com.ericsson.ltng.core.exception.ConfigurationException;
import com.ericsson.ltng.core.resource.Resource;
import com.ericsson.ltng.core.resource.ResourceRole;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@LTResource( version = "1.0.0", description = "Filter validator", role = ResourceRole.VALIDATOR )
public class FilterValidator extends Resource implements IEventHandler {

  private final FilterByProfileStrategy filterByProfileStrategy = new FilterByProfileStrategy();

  @LTProperty( description = "Filter options", defaultValue = "" )
  private String filterOptions = "";

  @LTProperty( description = "Filter text", defaultValue = "" )
  protected String filterText = "";


  /**
   * Null until initialize runs; process dereferences it only when filterText is non-empty.
   */
  protected FilterByQueryStrategy filterByQueryStrategy;

  @Override
  public void initialize() throws ConfigurationException {
    filterByQueryStrategy = new FilterByQueryStrategy(getTraceObserver(), new UeFilterValidator(), filterText, isFilteringInverted());
  }

  @Override
  public void process( EventContext context ) {
    if (filterText.isEmpty()) {
      filterByProfileStrategy.filter(context.getMessage());
    } else {
      filterByQueryStrategy.filter(context);
    }
  }

  private boolean isFilteringInverted() {
    AtomicBoolean result = new AtomicBoolean(false);
    // Each comma-separated option is matched exactly with no trimming: "show,hide" inverts
    // filtering, "show, hide" does not.
    Arrays.stream(filterOptions.split(","))
          .filter(option -> option.equals("hide"))
          .findAny()
          .ifPresent(matched -> result.set(true));
    return result.get();
  }

}
