package com.amazon.kcflocationmap.util;

import com.amazon.kaf.book.Container;
import com.amazon.kaf.book.EckoSDK;
import com.amazon.kaf.book.Fragment;
import com.amazon.kaf.book.KAFBook;
import com.amazon.kaf.book.KAFPosition;
import com.amazon.kaf.book.KAFSymbol;
import com.amazon.kaf.book.KAFTypes;
import com.amazon.kaf.book.Landmark;
import com.amazon.kaf.book.Navigation;
import com.amazon.kaf.book.NavigationProvider;
import com.amazon.kaf.book.PageTemplate;
import com.amazon.kaf.book.Property;
import com.amazon.kaf.book.ReadingOrder;
import com.amazon.kaf.book.Section;
import com.amazon.kaf.book.SymbolTable;
import com.amazon.kaf.exception.KCFAccessException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * Static helpers for reading landmark, section, conversion and JSON metadata from a book. Every
 * public lookup rejects a null book up front.
 */
public class LandmarkUtils {

    private static final String DUAL_COVERS_REMOVED_KEY = "num-dual-covers-removed";
    private static final String METADATA_KEY = "metadata";
    private static final String MAX_POSITION_KEY = "maxPosition";

    // Private use area range: E000-F8FF
    public static final int PRIVATE_USE_START = 0xE000;
    public static final int PRIVATE_USE_END = 0xF8FF;

    /**
    * Finds the cover page template for the book.
    *
    * @param sdk instance of {@link KAFBook}
    * @return {@link Section} containing a cover page, or null if no cover page exists
    * @throws KCFAccessException
    */
    public static Section findCoverPageTemplate(KAFBook sdk) throws KCFAccessException {
        Validate.notNull(sdk, "Book cannot be null.");
        Navigation nav = getNavigation(sdk, KAFTypes.NavigationType.Landmarks);

        if (nav == null) {
            return null;
        }

        List<Landmark> landmarks = nav.getLandmarks();
        if (landmarks == null || landmarks.size() == 0) {
            return null;
        }

        Long coverPagePosition = null;
        SymbolTable symbolTable = sdk.getSymbolTable();
        // find the position of the kAFCoverPage symbol, if it exists
        for (Landmark landmark : landmarks) {
            // Landmarks without a type property are skipped, not treated as errors.
            Property type = landmark.getProperty(symbolTable.getSymbolId(KAFSymbol.LandmarkType));
            if (type == null) {
                continue;
            }
            String landmarkTypeName = sdk.getSymbolName(type.getSymbolValue());
            // Only the first cover-page landmark counts. The loop stops there, so later cover
            // landmarks are never checked.
            if (KAFTypes.LandmarkType.CoverPage == KAFTypes.LandmarkType.getValueOf(landmarkTypeName)) {
                KAFPosition kafPosition = landmark.getPosition();
                Validate.notNull(kafPosition, "KAFPosition cannot be null");
                coverPagePosition = kafPosition.getValue();
                break;
            }
        }

        if (coverPagePosition != null) {
            // the kAFCoverPage landmark exists, now find the section that has it
            Section template = getFirstSection(sdk);
            List<PageTemplate> pageTemplates = template.getPageTemplates();
            Validate.isTrue(pageTemplates.size() > 0, "There should be atleast a single page template");

            Container childContainer = pageTemplates.get(0).getContainer();
            Validate.notNull(childContainer, "No container set in page template");
            // The position is narrowed to int before comparing. A position above Integer.MAX_VALUE
            // wraps and will not match a small container id.
            if (childContainer.getId() == coverPagePosition.intValue()) {
                return template;
            }
        }

        return null;
    }

    /**
     * Get the navigation object for this book
     *
     * @return Navigation object for this book, may be null
     */
    public static Navigation getNavigation(KAFBook sdk, KAFTypes.NavigationType type) {
        Validate.notNull(sdk, "Book cannot be null.");
        Validate.notNull(type, "NavigationType cannot be null.");
        NavigationProvider navigationProvider = null;

        try {
            navigationProvider = sdk.getNavigationProvider();
        } catch (Exception e) {
            return null;
        }

        // If the provider call returns null without throwing, this line throws
        // NullPointerException.
        if (navigationProvider.hasNavigation(type)) {
            return navigationProvider.getNavigation(type);
        }
        return null;
    }

    /**
     * Finds the first section of the book using the first reading order.
     *
     * @param sdk instance of {@code KAFBook}.
     * @return First {@link Section} object in the {@link KAFBook}, null if not available.
     * @throws KCFAccessException
     */
    static Section getFirstSection(KAFBook sdk) throws KCFAccessException {
        Validate.notNull(sdk, "Book cannot be null.");
        List<ReadingOrder> readingOrders = sdk.getReadingOrders();
        // A book with no reading orders is rejected with IllegalArgumentException rather than
        // returning null.
        Validate.isTrue(readingOrders.size() > 0, "There should be atleast 1 reading order.");

        List<String> sectionNames = readingOrders.get(0).getSectionNames();
        // An empty first reading order gives null. findCoverPageTemplate does not check for null
        // before using the result.
        if (sectionNames.size() > 0) {
            long sectionID = sdk.getSectionId(sectionNames.get(0));
            return sdk.getEckoSDK().getSection(sectionID);
        }
        return null;
    }

    /**
     * @return The number of "dual covers" removed, or -1 if it is not recorded.
     */
    public static int getNumDualCoversRemoved(KAFBook sdk) throws KCFAccessException {
        Validate.notNull(sdk, "Book cannot be null");
        EckoSDK eckoSDK = sdk.getEckoSDK();
        Fragment conversionFragment = eckoSDK.getFragment(
                eckoSDK.getFragmentIndex().getFragmentId(KAFTypes.FragmentType.Conversion));

        if (conversionFragment == null) {
            return -1;
        }

        Property tokenProperty = conversionFragment.getProperty(sdk.getSymbolTable().lookupSymbol(DUAL_COVERS_REMOVED_KEY));
        if (tokenProperty != null) {
            // Narrowing to int keeps only the low 32 bits of the stored long.
            return Long.valueOf(tokenProperty.getLongValue()).intValue();
        }
        return -1;
    }

        /**
         * Parses a whole file as JSON and casts the root to JSONObject. A root of any other kind
         * throws ClassCastException.
         */
        public static JSONObject readJsonFile(File inputFile, String charsetName) throws IOException, ParseException {
        String jsonString = FileUtils.readFileToString(inputFile, charsetName);
        return (JSONObject) JSONValue.parseWithException(jsonString);
    }

    public static boolean isPrivateUse(int codepoint) {
        return isInRange(codepoint, PRIVATE_USE_START, PRIVATE_USE_END);
    }

    private static boolean isInRange(int codepoint, int rangeStart, int rangeEnd) {
        if ((rangeStart > codepoint) || (rangeEnd < codepoint)) {
            return false;
        }
        return true;
    }

      /**
       * Reads metadata.maxPosition, a two-element array. Index 0 is returned as the page number
       * and index 1 as the page EID. Both are narrowed from long to int.
       */
      public static Integer[] getMaxPosition(String mobiMetadataPath) throws IOException, ParseException {
              // No charset is given, so the platform default charset decodes the file.
              String jsonString = FileUtils.readFileToString(new File(mobiMetadataPath));
              JSONObject dictionary = (JSONObject) JSONValue.parseWithException(jsonString);
              JSONObject metadata = (JSONObject) dictionary.get(METADATA_KEY);
              JSONArray maxPosition = (JSONArray) metadata.get(MAX_POSITION_KEY);
              // Each element is cast to Long. A missing key, a short array or a non-integer value
              // throws NullPointerException, IndexOutOfBoundsException or ClassCastException.
              long maxPageNum = (Long) maxPosition.get(0);
              long maxPageEID = (Long) maxPosition.get(1);
              return new Integer[] {(int) maxPageNum, (int) maxPageEID};
      }
}
