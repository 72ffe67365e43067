// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion s-expression
package com.amazon.y;

public interface A extends z {
}
