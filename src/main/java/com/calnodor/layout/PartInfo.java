package com.calnodor.layout;

/**
 * One output file of an HTML save split into parts: where it starts and ends in the document
 * (node and character offset) and its file name and title. partId is the identifier a
 * PartSavingCallback is told (null when the caller set none).
 */
class PartInfo {
    ContainerNode startNode;
    /**
     * Character offset within startNode; endOffset is likewise within endNode.
     */
    int startOffset;
    ContainerNode endNode;
    int endOffset;
    String fileName;
    String title;
    String partId;
}
