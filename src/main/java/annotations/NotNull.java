package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a parameter, field or return value that must not be null. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NotNull {
}
