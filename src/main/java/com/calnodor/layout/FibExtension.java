package com.calnodor.layout;

/** FIB parts of later Word versions the reader names; not located in the FIB: empty. */
class FibExtension {
    /**
     * Only EMPTY is assigned here, so readers of summary read nothing.
     */
    FcLcb summary = FcLcb.EMPTY;
}
