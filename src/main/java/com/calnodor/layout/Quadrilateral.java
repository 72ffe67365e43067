package com.calnodor.layout;

class Quadrilateral {
}
