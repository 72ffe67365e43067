/*
 * Mutable holder of a player type symbol and the play and pause image lists that ManifestBuilder
 * writes into the player facet.
 */
package com.amazon.serializer.manifest;

import com.amazon.kaf.model.ImageEntry;
import com.amazon.kaf.model.KafSymbol;

import java.util.ArrayList;
import java.util.List;

public class ImageSet {
    private KafSymbol type;
    private List<ImageEntry> playImages;
    private List<ImageEntry> pauseImages;
    /**
     * Both lists start empty and modifiable until they are replaced.
     */
    public ImageSet(KafSymbol type) {
        this.type = type;
        this.playImages = new ArrayList<>();
        this.pauseImages = new ArrayList<>();
    }
    public KafSymbol getType() {
        return type;
    }
    public void setType(KafSymbol type) {
        this.type = type;
    }

    public List<ImageEntry> getPlayImages() {
        return playImages;
    }
    /**
     * Stores a read-only view over the caller's list, not a copy, so later changes to that list
     * still show through the getter.
     */
    public void setPlayImages(List<? extends ImageEntry> playImages) {
        this.playImages = java.util.Collections.unmodifiableList(playImages);
    }

    public List<ImageEntry> getPauseImages() {
        return pauseImages;
    }
    public void setPauseImages(List<? extends ImageEntry> pauseImages) {
        this.pauseImages = java.util.Collections.unmodifiableList(pauseImages);
    }
}
