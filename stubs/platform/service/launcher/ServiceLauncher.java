/*
 * Stand-in for the platform's service launcher. The real one starts a local service process; this
 * one starts the stand-in YJ conversion service (YjConversionService) inside this JVM and keeps it
 * by name, so the YJ output stage can reach it.
 */
package platform.service.launcher;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceLauncher {

    private static final Map<String, YjConversionService> SERVICES = new ConcurrentHashMap<>();

    private ServiceLauncher() {
    }

    /** True when the service is already running in this JVM. */
    public static boolean shouldSkipLaunch() {
        return SERVICES.containsKey("YJConversion");
    }

    public static void launchService(String serviceName, String serviceId, String[] args) {
        SERVICES.put(serviceName, new YjConversionService(serviceId, Arrays.asList(args)));
    }

    /** The running service of that name, or null when none was launched. */
    public static YjConversionService getService(String serviceName) {
        return SERVICES.get(serviceName);
    }
}
