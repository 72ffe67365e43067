package com.calnodor.layout;

class TextSpan extends LayoutBox {
}
