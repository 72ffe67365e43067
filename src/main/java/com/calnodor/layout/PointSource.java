package com.calnodor.layout;

class PointSource {
}
