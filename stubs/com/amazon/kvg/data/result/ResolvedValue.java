// Stand-in for the maker's book data library (com.amazon.kvg.data.result): the value a value
// resolver found in a document.
package com.amazon.kvg.data.result;

public class ResolvedValue {
}
