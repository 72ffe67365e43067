package com.calnodor.layout;

class ChartModel {
}
