// Stand-in for a shrunk (renamed) third-party not-null annotation; only marks parameters.
package g;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface n {
}
