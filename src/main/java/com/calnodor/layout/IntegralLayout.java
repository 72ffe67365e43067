/*
 * Also matches a type 33 node whose text run style has type 24, and reports its own type as 27.
 */
package com.calnodor.layout;

class IntegralLayout extends BaseEffect {
    boolean matches(ContainerNode t) {
        if (super.matches(t)) {
            return true;
        }
        if(t.getNodeType() == 33){
            return ((TextRun)t).getStyle().getType() == 24;
        }
        else {
            return false;
        }
    }
    
    int getType() {
        return 27;
    }
} ;
