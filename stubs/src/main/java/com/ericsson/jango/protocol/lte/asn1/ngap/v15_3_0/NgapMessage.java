/* Stand-in for the decoding framework's NGAP decoding (not the real library): the NGAP types a data block can be decoded as. */
package com.ericsson.jango.protocol.lte.asn1.ngap.v15_3_0;

public enum NgapMessage {
    SRC_TO_TARGET_TRANSPARENT_CONTAINER("SourceNGRANNode-ToTargetNGRANNode-TransparentContainer"),
    TARGET_TO_SRC_TRANSPARENT_CONTAINER("TargetNGRANNode-ToSourceNGRANNode-TransparentContainer");

    private final String name;

    NgapMessage(String name) {
        this.name = name;
    }

    /** The ASN.1 type name. */
    public String getName() {
        return name;
    }
}
