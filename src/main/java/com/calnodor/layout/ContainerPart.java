package com.calnodor.layout;

abstract class ContainerPart extends Group {
}
