package com.calnodor.layout;

/**
 * The listener of a DrawingML group or canvas (shape types 3 and 9): a shape whose group
 * properties GroupShapeWriter writes.
 */
interface GroupShapeInfo extends Shape, GroupSettings {
}
