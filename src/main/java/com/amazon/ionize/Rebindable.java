package com.amazon.ionize;

/**
 * A value that takes the name it is defined under.
 */
interface Rebindable {
    /**
     * Procedure implements this by replacing the name its messages show.
     */
    void setName(String name);
}
