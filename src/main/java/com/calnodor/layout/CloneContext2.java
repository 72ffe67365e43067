package com.calnodor.layout;

/**
 * Told about every node copy made by ContainerNode.cloneNodeWithCallback, after the copy is
 * detached from the original's tree and before its children are copied.
 */
public interface CloneContext2 {
    /**
     * The clone is already detached here, so changes to it leave the original's tree alone.
     */
    void nodeCloned(ContainerNode original, ContainerNode clone) throws Exception;
}
