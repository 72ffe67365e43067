package common;

/**
 * Storage flags of a package before it is written. The only flag callers pass asks for entries
 * stored without compression; OpcPackageWriter always deflates, so with it off (as the XAML
 * writer passes it) there is nothing to change, and with it on the package is refused.
 */
public final class PackageFlags {
    private PackageFlags() {
    }

    public static void apply(PackageWriter writer, boolean storeUncompressed) {
        if (storeUncompressed) {
            throw new UnsupportedOperationException("Packages are always written compressed.");
        }
    }
}
