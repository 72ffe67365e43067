// Stand-in for the maker's model SDK: the kinds of action an activator starts. The book stores an
// action as a symbol whose name is a property name; the names of the actions are not in the tree,
// so this type holds none and a stored action reads as no action (null).
package com.amazon.sdk.document.model.type;

public enum ActivatorAction {
}
