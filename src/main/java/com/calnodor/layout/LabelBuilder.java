package com.calnodor.layout;

class LabelBuilder {
}
