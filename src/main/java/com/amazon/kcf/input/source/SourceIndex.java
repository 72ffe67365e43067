package com.amazon.kcf.input.source;

import com.amazon.kcf.input.container.ContainerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The containers that the source elements (by their amzn-src-id) were written to.
 */
public class SourceIndex {

    /** Container infos by source id. */
    public static class ContainerInfoMap {
        private final Map<String, ContainerInfo> infos = new HashMap<String, ContainerInfo>();

        /**
         * A second put for the same source id replaces the first.
         */
        public void put(final String sourceId, final ContainerInfo info) {
            infos.put(sourceId, info);
        }

        /** The info of the source id, or null. */
        public ContainerInfo find(final String sourceId) {
            // An unknown source id gives null, so callers must check the result.
            return infos.get(sourceId);
        }
    }

    /**
     * Created with the index and never replaced. Writes through getContainerInfoMap change this
     * index.
     */
    private final ContainerInfoMap containerInfoMap = new ContainerInfoMap();

    public ContainerInfoMap getContainerInfoMap() {
        return containerInfoMap;
    }
}
