// Stand-in for a shrunk (renamed) third-party not-null annotation; marks parameters, and in ItemNode a field
// and its getter. The null checks written beside it throw a NullPointerException naming the parameter (or
// the field), some as "NAME is marked non-null but is null": Lombok's lombok.NonNull does that, which is not
// served; neither org.jetbrains.annotations.NotNull nor findbugs' NonNull makes such checks.
package g;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface n {
}
