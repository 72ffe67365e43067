package com.calnodor.layout;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a member that is kept but no longer used by the engine. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ObsoleteMember {
}
