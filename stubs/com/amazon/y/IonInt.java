// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion int
package com.amazon.y;

public interface IonInt extends IonValue {
    int a();
}
