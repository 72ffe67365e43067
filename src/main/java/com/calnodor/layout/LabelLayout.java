package com.calnodor.layout;

class LabelLayout {
}
