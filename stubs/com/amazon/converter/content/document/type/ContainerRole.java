// Stand-in for the maker's content-document types: the role of a container. No role value is named
// anywhere in the program, so the stand-in has none and a container carries no role.
package com.amazon.converter.content.document.type;

public enum ContainerRole {
}
