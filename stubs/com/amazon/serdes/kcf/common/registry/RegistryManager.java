// Stand-in for the maker's serdes tool (not in the tree): makes a book registry and keeps the
// root nodes added to each registry.
package com.amazon.serdes.kcf.common.registry;

import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.VisitorRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RegistryManager {
    private static final Map<VisitorRegistry, RegistryManager> MANAGERS =
            Collections.synchronizedMap(new WeakHashMap<VisitorRegistry, RegistryManager>());

    private final List<GraphicNode> roots = new ArrayList<GraphicNode>();

    private RegistryManager() {
    }

    /** A new, empty book registry. */
    public static VisitorRegistry createRegistry() {
        VisitorRegistry registry = new BookDocument();
        MANAGERS.put(registry, new RegistryManager());
        return registry;
    }

    /** The manager of the registry's roots. */
    public static RegistryManager forRegistry(VisitorRegistry registry) {
        return MANAGERS.computeIfAbsent(registry, r -> new RegistryManager());
    }

    public void addRoot(GraphicNode node) {
        roots.add(node);
    }

    public List<GraphicNode> getRoots() {
        return roots;
    }
}
