// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion list
package com.amazon.y;

public interface s extends z, com.amazon.ion.IonList {
}
