package com.amazon.ionize;

/**
 * Marks syntax as lying within a scope, so that its symbols resolve against that scope.
 */
final class EnvironmentWrap {
    private final ExpansionEnvironment environment;

    /**
     * Syntax marked with this resolves its symbols against this environment.
     */
    EnvironmentWrap(ExpansionEnvironment environment) {
        this.environment = environment;
    }

    ExpansionEnvironment getEnvironment() {
        return environment;
    }
}
