package com.amazon.kcfpositionmapcreator.util;

import com.amazon.kaf.api.Book;
import com.amazon.kaf.api.Container;
import com.amazon.kaf.api.ContentContainer;
import com.amazon.kaf.api.PageTemplate;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyKey;
import com.amazon.kaf.api.RangeSpecification;
import com.amazon.kaf.api.Section;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.kaf.api.Types;
import com.amazon.kaf.exceptions.KafException;
import com.amazon.kaf.jni.adapters.SdkAdapter;
import com.amazon.kcfpositionmapcreator.constants.ContentInfoKey;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.tag.TagMatch;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

/**
 * The Class ContentFeatureUtils.
 */
public class ContentFeatureUtils {

    /**
     * Bit masks; each must be a single bit for hasFlag to test one flag.
     */
    private static final int FLAG_ONE = 1;
    private static final int FLAG_TWO = 2;
    private static final int FLAG_FOUR = 4;

    /**
     * Parses the tag.
     *
     * @param text the text to parse
     * @param startIndex the start position in the text
     * @return the tag match, or null if there is no tag at the start position
     */
    public static TagMatch parseTag(final String text, int startIndex) {
        Validate.notNull(text, "Current text should not be null.");
        // Matching is anchored at startIndex; a tag further along the text is not found.
        String currStr = text.substring(startIndex, text.length());
        // Group 1 is the tag name without slashes or padding spaces, so "</ b >" and "<b/>" both
        // give "b".
        Pattern pattern = Pattern.compile("^< */* *(.*?) */* *>");
        Matcher matcher = pattern.matcher(currStr);
        if (matcher.find()) {
            return TagMatch.of(matcher.group(0), matcher.group(1));
        }
        return null;
    }

    /**
     * Gets the section content container from the section.
     *
     * @param section the section
     * @return the container
     */
    public static ContentContainer getSectionContentContainer(Section section) {
        Validate.notNull(section, "Input Section cannot be null");
        List<PageTemplate> pageTemplateList = section.getPageTemplates();
        // Exactly one page template is required; zero templates also fails this check.
        Validate.isTrue(1 == pageTemplateList.size(), "There cannot be more than one page template for the section");
        Container container = pageTemplateList.get(0).getContainer();
        // Other container types yield null, so callers must handle a missing content container.
        if (container.getContainerType() == Types.ContainerType.CONTAINER || container.getContainerType() == Types.ContainerType.TEXT) {
            return container.getContentContainer();
        }
        return null;
    }
    
    public static boolean hasIllustratedLayout(Book book) throws PositionMapException {
        try {
            // Scans every feature of every namespace; the first case-insensitive match ends the
            // search.
            List<String> namespaceList = book.getContentFeatureNamespaces();
            Validate.notNull(namespaceList,"Content Feature Namespaces should not be null");
            for(String namespace : namespaceList )
            {
                List<String> contentFeatureList = book.getContentFeatures(namespace);
                Validate.notNull(contentFeatureList,"Content Features should not be null");
                for(String contentFeature : contentFeatureList) {
                    if(contentFeature.equalsIgnoreCase("yj.illustrated_layout"))
                    {
                        return true;
                    }
                }
            }
        } catch (KafException ex) {
            throw new PositionMapException(ErrorCode.YJ_ITERATION_ERROR, "Error retrieving Content Features ", ex);
        }
        return false;
    }
    
    public static boolean hasIllustratedLayoutInContainer(Container container, Book yjBook) throws PositionMapException {
        try {
            SymbolTable symbolTable = yjBook.getSymbolTable();
            Property includeProp = container.getProperty(symbolTable.lookup("include"));
            Property conditionProp = container.getProperty(symbolTable.lookup("condition"));
    
            // Any condition property is treated as illustrated layout, without looking at include.
            if (conditionProp != null) {
                return true;
            }
    
            if (includeProp == null) {
                return false;
            }
            Iterable<?> rangeSpecifications = includeProp.getExpressionValue().getRangeSpecifications();
            for (Object rangeSpecification : rangeSpecifications) {
                // Only range specifications naming the illustrated layout feature count.
                RangeSpecification rangeSpecificationImpl = (RangeSpecification) rangeSpecification;
                String contentFeature = yjBook.getSymbolText(rangeSpecificationImpl.getFeature().getSymbolId()).toString();
                if (contentFeature.equalsIgnoreCase("yj.illustrated_layout")) {
                    return true;
                }
            }   
        } catch (KafException ex) {
            throw new PositionMapException(ErrorCode.YJ_ITERATION_ERROR, "Error retrieving Content Features ", ex);
        }
        return false;
    }

    /**
     * This method tests if the flag with value 1 is set or not.
     * @param flags The flags to test
     * @return True if the flag is set, otherwise false.
     */
    public static boolean hasFlagOne(int flags) {
        return hasFlag(flags, FLAG_ONE);
    }

    /**
     * This method tests if the flag with value 2 is set or not.
     * @param flags The flags to test
     * @return True if the flag is set, otherwise false.
     */
    public static boolean hasFlagTwo(int flags) {
        return hasFlag(flags, FLAG_TWO);
    }
    
    /**
     * This method tests if the flag with value 4 is set or not.
     * @param flags The flags to test
     * @return True if the flag is set, otherwise false.
     */
    public static boolean hasFlagFour(int flags) {
        return hasFlag(flags, FLAG_FOUR);
    }

    private static boolean hasFlag(int flags, int testFlag) {
        // With a multi-bit mask all bits would have to be set.
        return (flags & testFlag) == testFlag;
    }

    /**
     * Gets the standard namespaced property from the KFX api.
     *
     * @param contentInfoKey the key to fetch
     * @return the property key
     * @throws KafException if the property key cannot be retrieved
     */
    public static PropertyKey getProperty(final ContentInfoKey contentInfoKey)
        throws KafException {
        return SdkAdapter.getInstance().getPropertyKeyFactory().getPropertyKey(contentInfoKey.getNamespace(), contentInfoKey.getName());
    }
}
