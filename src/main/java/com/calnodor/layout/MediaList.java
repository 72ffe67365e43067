package com.calnodor.layout;

import java.util.ArrayList;

/** The media a sheet or rule is for; empty means all media. */
class MediaList extends ArrayList<MediaType> {
}
