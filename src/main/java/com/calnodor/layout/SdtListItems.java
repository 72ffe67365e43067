package com.calnodor.layout;

import java.util.ArrayList;

/** The items a combo box or drop-down list tag offers, by their values, in order. */
public class SdtListItems extends ArrayList<String> {
}
