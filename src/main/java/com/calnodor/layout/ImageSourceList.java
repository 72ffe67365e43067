package com.calnodor.layout;

import java.util.ArrayList;

/** The outlines of a group's children, combined by ImageSources.combine. */
class ImageSourceList extends ArrayList<ImageSource> {
}
