// Stand-in for the relocated Guava copy com.amazon.coral.google.common.util.concurrent.ThreadFactoryBuilder:
// hands on to com.google.common.util.concurrent.ThreadFactoryBuilder.
package com.amazon.coral.google.common.util.concurrent;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryBuilder {
    private final com.google.common.util.concurrent.ThreadFactoryBuilder builder =
            new com.google.common.util.concurrent.ThreadFactoryBuilder();

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        builder.setNameFormat(nameFormat);
        return this;
    }

    public ThreadFactoryBuilder setDaemon(boolean daemon) {
        builder.setDaemon(daemon);
        return this;
    }

    public ThreadFactoryBuilder setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        builder.setUncaughtExceptionHandler(handler);
        return this;
    }

    public ThreadFactory build() {
        return builder.build();
    }
}
