package com.ericsson.translation.shared;

/**
 * Representation of a Product Identity consisting of a product number and an Rstate (R1A etc.)
 */
public class ProductIdentity {

    private String productNumber;
    private String rstate;

    public ProductIdentity(String productIdentity) {
        if (productIdentity == null) {
            throw new IllegalArgumentException("Product Identity parameter may not be null");
        }
        // Exactly one separating space: "ABC 123 R1A" and "ABC  R1A" both give three parts and are
        // rejected.
        String[] parts = productIdentity.split(" ");
        if (parts.length != 2) {
            // Not of the form xxxx yyy
            throw new IllegalArgumentException(productIdentity + " is not a valid Product Identity");
        }
        productNumber = parts[0];
        rstate = parts[1];
    }

    public String getProductNumber() {
        return productNumber;
    }

    public String getRstate() {
        return rstate;
    }

    @Override
    public String toString() {
        // Rebuilds the single-space form the constructor accepts.
        return productNumber + " " + rstate;
    }
}
