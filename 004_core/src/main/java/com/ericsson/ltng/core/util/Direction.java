/*
 * Marks a message as sent, received or of unknown direction.
 */
package com.ericsson.ltng.core.util;

public enum Direction {
    SEND, RECEIVE, UNKNOWN;
}
