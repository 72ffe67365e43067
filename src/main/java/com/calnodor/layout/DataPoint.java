package com.calnodor.layout;

class DataPoint {
}
