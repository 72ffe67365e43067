// Stand-in for the book SDK (native code over SQLite in the original): the PropertyName type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public enum PropertyName {
    Style, ResourceName, Type, ResourceWidth, ResourceHeight, Format, Location, ReferredResources, FontFamily, FontStretch, FontStyle, FontWeight, RubyId, RubyIdList, RubyName, Offset, Length, StyleName, TextBackgroundImage, BackgroundImage, CoverImage, AuxiliaryData, ParentStyle, KfxID, StoryName, UniqueID, LinkTo, ColumnFormat, Activate, ShapeList, Shape, Path, MainContentID, Label, LandmarkType, Plugin, FormatPlugin;
    /** The name of the property in the book. */
    public String getValue() {
        return name();
    }
    public static Object getValueOf(String a0) {
        for (com.amazon.kaf.sdk.PropertyName c : values()) { if (c.name().equalsIgnoreCase(String.valueOf(a0))) return c; } return null;
    }
}
