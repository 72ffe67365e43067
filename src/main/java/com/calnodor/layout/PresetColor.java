package com.calnodor.layout;

import app.stream.NamedColors;

/**
 * A colour given by its preset name (a:prstClr), such as "Black" or "White".
 */
class PresetColor extends Palette
{
    PresetColor(String name)
    {
        // The palette's colour is whatever NamedColors.lookup returns for the name as given.
        super(NamedColors.lookup(name));
    }
}
