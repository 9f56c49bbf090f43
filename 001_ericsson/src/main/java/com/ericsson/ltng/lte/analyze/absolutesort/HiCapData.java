/*
 * Carries the common-header values of one HiCap layer; it is built through the Lombok builder and
 * read only through getters.
 */
package com.ericsson.ltng.lte.analyze.absolutesort;

import com.ericsson.jango.core.message.IField;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
class HiCapData {
    private IField commonHeader;
    private int headerVersion;
    private int traceType;
    private IField traces;
    private int producerId;
    private int sequenceNumber;
    private Integer duId;
}
