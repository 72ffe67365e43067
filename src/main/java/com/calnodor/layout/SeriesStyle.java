package com.calnodor.layout;

class SeriesStyle {
}
