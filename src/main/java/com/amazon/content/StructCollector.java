package com.amazon.content;

import com.amazon.y.IonStruct;
import com.amazon.y.IonValue;

import java.util.List;

/**
 * Collects the structs of an Ion tree, the tree itself first, parents before their children.
 */
public class StructCollector {

    public void collect(IonValue tree, List<IonStruct> structs) {
        // A null or d() value is skipped together with everything inside it.
        if (tree == null || tree.d()) {
            return;
        }
        if (tree instanceof IonStruct) {
            structs.add((IonStruct) tree);
        }
        // Non-struct containers are walked through, so structs inside lists are still collected.
        if (tree instanceof Iterable) {
            for (Object child : (Iterable<?>) tree) {
                collect((IonValue) child, structs);
            }
        }
    }
}
