package com.calnodor.layout;

class ChartValues {
}
