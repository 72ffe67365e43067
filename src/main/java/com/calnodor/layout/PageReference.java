package com.calnodor.layout;

import java.util.ArrayList;

/** The entries of a drop-down form field, in order. */
public class PageReference extends ArrayList<String> {
}
