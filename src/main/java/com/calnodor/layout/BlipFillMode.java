package com.calnodor.layout;

/** How a picture fills its shape: tiled (TileInfo) or stretched (StretchInfo). */
abstract class BlipFillMode
{
}
