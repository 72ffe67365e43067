package com.amazon.conversion.script;

/**
 * State shared by the rules applied during one script check.
 */
public class CheckContext {
}
