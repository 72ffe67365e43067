/*
 * Builds a FloatDescriptor from a shape node's position and a float kind taken from its
 * container's node type.
 */
package com.calnodor.layout;

import app.stream.FloatDescriptor;

/**
 * Builds float descriptors from shape layout nodes.
 */
class FloatConverter {
  public static FloatDescriptor convert(ShapeLayoutNode dom) throws Exception {
    return new FloatDescriptor(floatKind(dom.getContainer()), dom.getPosition());
  }

  /**
   * Types 17 and 18 give 0 in mode 1 and 2 otherwise; type 33 gives 1; any other type gives 0.
   */
  private static int floatKind(ContainerNode nn) {
    switch (nn.getNodeType()) {
      case 17:
      case 18:
        if (((Node2) nn).getMode() == 1)
          return 0;
        else
          return 2;
      case 33:
        return 1;
      default:
        return 0;
    }
  }
}
