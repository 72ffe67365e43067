package com.calnodor.layout;

class ChartArea {
}
