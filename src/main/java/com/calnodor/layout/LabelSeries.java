package com.calnodor.layout;

abstract class LabelSeries {
}
