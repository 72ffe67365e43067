// Stand-in for the maker's reader model: landmark types of the navigation.
package com.amazon.reader.document.entity.node2;

public enum LandmarkType {
    CoverPage
}
