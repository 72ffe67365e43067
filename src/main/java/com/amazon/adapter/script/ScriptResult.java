package com.amazon.adapter.script;

/**
 * Exit code and combined output of a script run by {@link ScriptRunner}.
 */
public record ScriptResult(int exitCode, String output) {
}
