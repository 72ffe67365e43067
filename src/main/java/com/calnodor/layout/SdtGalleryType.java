package com.calnodor.layout;

/** A tag that offers building blocks of one type and category from the glossary. */
abstract class SdtGalleryType extends SdtType {
    /**
     * Both start empty rather than null; the setters do accept null.
     */
    private String buildingBlockType = "";
    private String category = "";

    SdtGalleryType(int type) {
        super(type);
    }

    String getBuildingBlockType() {
        return this.buildingBlockType;
    }

    void setBuildingBlockType(String buildingBlockType) {
        this.buildingBlockType = buildingBlockType;
    }

    String getCategory() {
        return this.category;
    }

    void setCategory(String category) {
        this.category = category;
    }
}
