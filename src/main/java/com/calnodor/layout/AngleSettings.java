package com.calnodor.layout;

class AngleSettings {
}
