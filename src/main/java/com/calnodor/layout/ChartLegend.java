package com.calnodor.layout;

class ChartLegend {
}
