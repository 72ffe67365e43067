/*
 * An abstract kind of story node that adds no members of its own.
 */
package com.calnodor.layout;

abstract class ContainerBox extends StoryNode {
}
