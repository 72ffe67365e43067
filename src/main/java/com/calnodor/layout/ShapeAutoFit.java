package com.calnodor.layout;

/** The a:spAutoFit setting of a shape's text: the shape grows to fit its text. */
class ShapeAutoFit {
}
