package com.calnodor.layout;

class TextLabel {
}
