package com.calnodor.layout;

class NodeLayout extends EffectNode {
}
