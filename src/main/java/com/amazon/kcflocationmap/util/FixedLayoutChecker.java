/*
 * Decides whether a book is fixed-layout by reading one integer capability value from the book's
 * categorized metadata: a missing value means not fixed-layout, and a value that is not an integer
 * is reported as an error.
 */
package com.amazon.kcflocationmap.util;

import com.amazon.kaf.book.KAFBook;
import com.amazon.kaf.book.Property;
import com.amazon.kaf.exception.KCFAccessException;
import com.amazon.kcflocationmap.exception.LocationMapException;

import org.apache.commons.lang3.Validate;

public class FixedLayoutChecker {

    private static final String FIXED_LAYOUT_KEY = "yj_fixed_layout";
    private static final String CAPABILITY_METADATA_KEY = "kindle_capability_metadata";

    /**
     * Checks if the book is fixed-layout
     * @param sdk instance of {@link KAFBook}
     * @return true if book is fixed-layout, false otherwise
     * @throws KCFAccessException
     * @throws LocationMapException
     */
    public static boolean isFixedLayout(KAFBook sdk) throws LocationMapException, KCFAccessException {
        Validate.notNull(sdk, "SDK instance cannot be null");
        // The key name is first turned into a symbol through the book's symbol table, and that
        // symbol is what the capability category is searched for.
        Property prop = sdk.getCategorizedMetadata(CAPABILITY_METADATA_KEY, sdk.getSymbolTable().lookupSymbol(FIXED_LAYOUT_KEY));

        if (prop == null) {
            return false;
        }

        long capabilityValue;

        switch (prop.getValueType()) {
        case kInt:
            capabilityValue = prop.getLongValue();
            // Only the values 1 and 3 count as fixed-layout; for example 0 or 2 returns false.
            return (capabilityValue == 1 || capabilityValue == 3);
        // Any non-integer value type throws instead of being read.
        default:
            throw new LocationMapException("Categorized metadata \"" + CAPABILITY_METADATA_KEY
                    + "\" has unsupported categorized-value type: " + prop.getValueType() + " for key \"" + FIXED_LAYOUT_KEY + "\"");
        }
    }

}
