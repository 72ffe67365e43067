/*
 * Maps an array of container nodes to one node and exposes a root.
 */
package com.calnodor.layout;

interface NodeFunction {

	ContainerNode apply(ContainerNode[] nodes) throws Exception;
	NodeList2 root();
	
}
