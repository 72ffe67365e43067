package com.calnodor.layout;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member whose form may still change. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Beta {
}
