package com.amazon.metrics.core;

import java.lang.invoke.LambdaMetafactory;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.function.Consumer;

@Deprecated
public final class PeriodicMetricsBridge {

    private PeriodicMetricsBridge() {}

    /**
     * Registers the consumer to receive periodic callbacks to record metrics,
     * if {@code com.amazon.coral.monitoring.PeriodicMetrics} can be loaded.
     *
     * @param consumer the consumer of metrics
     */
    public static void registerPeriodicMetrics(Consumer<Metrics> consumer) {
        try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodType consumerType = MethodType.methodType(void.class, Metrics.class);
            // The monitoring class is looked up by name, so this library has no compile-time
            // dependency on it; if the class is absent, registration quietly does nothing.
            final Class<?> periodicMetricsCls = Class.forName("com.amazon.coral.monitoring.PeriodicMetrics");
            // Builds, at runtime, an implementation of the loaded class whose emit(Metrics) method
            // forwards to consumer.accept. This call assumes that class is a functional interface.
            Object action = LambdaMetafactory.metafactory(
                    // where calls are resolved
                    lookup,
                    // the name of the interface method we'll implement
                    "emit",
                    // the factory type: takes the consumer, returns the implemented interface
                    MethodType.methodType(periodicMetricsCls, Consumer.class),
                    // this is the SAM type
                    consumerType,
                    // this is the implementation method
                    lookup.unreflect(Consumer.class.getDeclaredMethod("accept", Object.class)),
                    // this is the instantiated method type
                    consumerType
            ).getTarget().invoke(consumer);
            // The static register method must take an instance of the same interface as its
            // argument.
            Method register = periodicMetricsCls.getMethod("register", periodicMetricsCls);
            register.invoke(null, action);
        } catch (Throwable e) {
            // Registration is best-effort; any failure is ignored.
            return;
        }
    }
}
