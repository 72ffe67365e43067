package com.calnodor.layout;

/** One chart of a chart object: its name. */
public class ShapeChart {
    private String name;

    ShapeChart(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void setName(String value) {
        name = value;
    }
}
