/*
 * Also matches a type 33 node whose text run style has type 25, and reports its own type as 29.
 */
package com.calnodor.layout;

class LargeOperatorLayout extends BaseEffect {
    boolean matches(ContainerNode t) {
        if (super.matches(t)) {
            return true;
        }
        if(t.getNodeType() == 33){
            return ((TextRun)t).getStyle().getType() == 25;
        }
        else {
            return false;
        }
    }
    
    int getType() {
        return 29;
    }
} ;
