package com.calnodor.layout;

class AxisLink {
}
