package com.calnodor.layout;

interface ChartRenderContext {
}
