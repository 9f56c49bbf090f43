/*
 * An enum with no constants and no members, so its values() array is empty.
 */
package com.ericsson.ltng.lte.support.spbag;

public enum SpbagParameterHandler {

    ;

}
