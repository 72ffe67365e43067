package com.calnodor.layout;

class DataItem {
}
