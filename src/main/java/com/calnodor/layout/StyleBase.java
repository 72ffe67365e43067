/*
 * Base for style values that can be edited until first hashed and are frozen after that.
 * Subclasses feed their fields to hashFields through the mix helpers. hashCode computes the hash
 * once and sets the flag that checkMutable tests. isCachedOrDetached tells the intern methods to
 * skip the context cache.
 */
package com.calnodor.layout;

import app.stream.IntArrays;
import app.stream.Objects2;

abstract class StyleBase {
  private int hash;
  private boolean hashed;
  StyleContext context;

  StyleBase(StyleContext context) {
    this.context = context;
  }

  /**
   * Comparing hashes rejects most unequal pairs cheaply, but it hashes, and so freezes, both
   * objects.
   */
  protected boolean isSameClass(Object obj) {
    return obj != null &&
        this.getClass() == obj.getClass() &&
        this.hashCode() == obj.hashCode();
  }

  @Override
  public int hashCode() {
    // Each mix adds a value, then scrambles; the three final steps spread the bits. Example:
    // mixInt(5) from 0 gives 5, then 5125, then 5125 ^ 80 = 5205.
    if (!hashed) {
      hashed = true;
      hash = 0;
      hashFields();
      hash += hash << 3;
      hash ^= hash >> 11;
      hash += hash << 15;
    }
    return hash;
  }

  protected abstract void hashFields();

  protected void mixNullable(Object value) {
    if (null != value)
      hash += value.hashCode();
    mixHash();
  }

  /**
   * n must be non-null; mixNullable adds nothing for null but still scrambles.
   */
  protected void mixObject(Object n) {
    hash += n.hashCode();
    mixHash();
  }

  protected void mixInt(int n) {
    hash += n;
    mixHash();
  }

  private void mixHash() {
    hash += hash << 10;
    hash ^= hash >> 6;
  }

  protected boolean arraysEqual(Object[] arr1, Object[] arr2) {
    if (arr1 == arr2)
      return true;
    if (arr1 == null || arr2 == null)
      return false;
    if (arr1.length != arr2.length)
      return false;
    for (int i = 0; i < arr1.length; i++)
      if (!Objects2.areEqual(arr1[i], arr2[i]))
        return false;
    return true;
  }

  protected boolean intArraysEqual(int[] arr1, int[] arr2) {
    return IntArrays.areEqual(arr1, arr2);
  }

  protected void mixInts(int[] a) {
    for (int i : a) {
      mixInt(i);
    }
  }

  /**
   * True when there is no context to cache in, or the hash, and with it the freeze, has already
   * happened.
   */
  boolean isCachedOrDetached() {
    if (context == null)
      return true;
    return hashed;
  }

  // No style flag for these is set anywhere in the tree, so they read false (FlowBox callers).
  boolean isBreakable() {
    return false;
  }

  // As isBreakable.
  boolean isDetached() {
    return false;
  }

  // As isBreakable.
  boolean hasInlineFlag() {
    return false;
  }

  /** Whether the style aligns its content to the left; a style without an alignment does. */
  boolean isLeft() {
    return true;
  }

  protected void checkMutable() {
    if (hashed)
      throw new IllegalStateException("This instance is cached and cannot be modified.");
  }
}
