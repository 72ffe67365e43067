package com.amazon.adapter.common.publication;

/**
 * The book being converted, as the feature handlers see it: its feature table.
 */
public class Publication {
    private final FeatureTable featureTable = new FeatureTable();

    public FeatureTable getFeatureTable() {
        return featureTable;
    }
}
