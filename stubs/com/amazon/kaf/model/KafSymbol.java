// Stand-in for the book SDK (native code over SQLite in the original): the KafSymbol type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public enum KafSymbol {
    Start, Events, Enabled, Disabled, Properties, PauseImages, PlayImages, Facets, NameIon, EnterView, UserInteraction, LoopCount, PauseInNewPage, PlayContext, Uri, Type, Player, Media, Poster, ImageBased, PlayPause;
}
