package com.calnodor.layout;

class ChartTitle {
}
