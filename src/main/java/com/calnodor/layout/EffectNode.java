package com.calnodor.layout;

class EffectNode {
}
