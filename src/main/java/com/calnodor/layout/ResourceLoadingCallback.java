package com.calnodor.layout;

/**
 * Lets the caller load, replace or skip the outside resources that a document names. The result is
 * 0 to let the engine load the resource itself, 1 to skip it and 2 when the callback handed the
 * bytes in through ResourceLoadingArgs.setData.
 */
public interface ResourceLoadingCallback {
    /**
     * Return 2 only after setData: with no data the resource counts as skipped.
     */
    int resourceLoading(ResourceLoadingArgs args) throws Exception;
}
