package com.calnodor.layout;

class ImageInfo {
}
