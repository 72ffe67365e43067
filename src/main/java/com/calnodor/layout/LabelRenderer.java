package com.calnodor.layout;

class LabelRenderer {
}
