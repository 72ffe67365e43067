package com.calnodor.layout;

class ChartUtil {
}
