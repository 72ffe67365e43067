package com.calnodor.layout;

abstract class LayoutGroup extends Group {
}
