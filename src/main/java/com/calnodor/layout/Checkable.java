/*
 * Anything that can report whether it is currently enabled.
 */
package com.calnodor.layout;

interface Checkable {
	
	boolean isEnabled();

}
