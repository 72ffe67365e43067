package graphics;

import java.util.Collection;
import java.util.List;

/** The list helpers of {@link app.stream.Lists}; here a collection given as the item is added element by element. */
public class Lists extends app.stream.Lists {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void add(List list, Object item) {
        // A collection is spread into the list element by element, never added as a single item.
        if (item instanceof Collection) {
            list.addAll((Collection) item);
        } else {
            list.add(item);
        }
    }
}
