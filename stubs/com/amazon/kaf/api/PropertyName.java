// Stand-in for the book SDK (native code over SQLite in the original): the PropertyName type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public enum PropertyName {
    Style, BackgroundImage, YjBreakBefore, YjBreakAfter, ResourceName, Type, FontFamily, Location, FontStretch, FontStyle, FontWeight, Layout, StoryName, Format, MIME, ReferredResources, RubyName, RubyId, Offset, Length, RubyIdList, Label, LandmarkType, ResourceWidth, ResourceHeight, Plugin, FormatPlugin, ColumnFormat,
    // the formats of external resources
    JPG, PNG, GIF, SVG;
    public String getValue() {
        return name();
    }
}
