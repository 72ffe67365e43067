package com.calnodor.layout;

class Trendline {
}
