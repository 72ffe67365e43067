package com.calnodor.layout;

/** The fill of DrawingML shape properties; a picture's frame gets one with nothing set (its picture is its own blip fill). */
class ShapeFill {
}
