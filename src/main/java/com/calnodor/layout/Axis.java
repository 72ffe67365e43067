package com.calnodor.layout;

class Axis {
}
