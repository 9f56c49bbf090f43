/*
 * Special event kinds, with EVENT_NULL meaning no special event.
 */
package com.ericsson.ltng.core.util;

public enum FlowSpecialEvent {

  EVENT_NULL,

  EVENT_RRC_CONNECTION_REQUEST,

  EVENT_RRC_CONNECTION_RELEASE,

  EVENT_S1_HANDOVER,

  EVENT_X2_HANDOVER,

  EVENT_IU_RELEASE;
}
