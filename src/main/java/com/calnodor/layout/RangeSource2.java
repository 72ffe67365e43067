/*
 * Exposes an element range and a way to open a Value over it.
 */
package com.calnodor.layout;

interface RangeSource2 {

	ElementCollection range();				
	
	Value openStream() throws Exception;

}
