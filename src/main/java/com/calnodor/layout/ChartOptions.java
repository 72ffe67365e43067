package com.calnodor.layout;

class ChartOptions {
}
