package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kaf.api.Book;
import com.amazon.kaf.api.BookStorage;
import com.amazon.kaf.api.Container;
import com.amazon.kaf.api.ContainerIterator;
import com.amazon.kaf.api.KafLibrary;
import com.amazon.kaf.api.KafTypes;
import com.amazon.kaf.api.ParagraphElement;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.Symbol;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.kaf.api.TextElement;
import com.amazon.kaf.exception.KafException;
import com.amazon.kaf.jni.adapters.KafSdk;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.constants.ContentInfoKey;
import com.amazon.kcfpositionmapcreator.model.ContentInfoKeys;
import com.amazon.kcfpositionmapcreator.util.DebugFlags;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;

/**
 * KfxBookUtils is a helper class for opening KFX/KPF books and reading
 * their properties.
 */
public class KfxBookUtils {
    private static final Logger LOGGER = Logger.getLogger(KfxPositionIterator.class);

    /**
     * Open book from given KFX/ KPF file. Paths not ending in ".yj" are opened
     * as a KPF book from the enclosing directory.
     *
     * @param yjFilePath Input KFX/KPF file path
     * @return The Book after opening the file
     * @throws PositionMapException
     */
    public static Book openBook(String yjFilePath) throws PositionMapException {
        // Only regular files are accepted; a directory path is rejected by the isFile check below.
        Validate.notBlank(yjFilePath, "YJ file path cannot be blank");

        if (!new File(yjFilePath).isFile()) {
            throw new PositionMapException(ErrorCode.INVALID_YJ_FILEPATH, "Given YJ file is not " + "present or not a file itself:" + yjFilePath);
        }

        try {
            KafSdk sdk = KafSdk.getInstance();
            // Register the content info symbols before opening the book
            registerSymbols();

            if (yjFilePath.endsWith(".yj")) {
                return sdk.getLibrary().openYjFile(yjFilePath);
            }
            // A non-.yj path is treated as a file inside a book directory. For "/a/book/x.kpf":
            // basePath is "/a/book", baseName is "book", and the storage is opened as "book" under
            // "/a".
            String basePath = FilenameUtils.getFullPathNoEndSeparator(yjFilePath);
            String baseName = FilenameUtils.getBaseName(basePath);
            String directoryPath = FilenameUtils.getFullPathNoEndSeparator(basePath);
            BookStorage mb = sdk.getStorageFactory().open(directoryPath, baseName, KafTypes.StorageType.SQLITE);
            return sdk.getLibrary().openStorage(mb);
        } catch (Exception e) {
            // Any failure, including one from the SDK, is reported as INVALID_YJ_FILEPATH, and the
            // original exception is not chained.
            throw new PositionMapException(ErrorCode.INVALID_YJ_FILEPATH, "Given input book path could not be opened:" + yjFilePath);
        }
    }

    /**
     * Register the namespaced content info keys as symbols
     * @throws UnsatisfiedLinkError
     * @throws KafException
     */
    private static void registerSymbols() throws UnsatisfiedLinkError, KafException {
        List<ContentInfoKey> contentInfos = ContentInfoKeys.getKeys();
        KafLibrary symbolTable = KafSdk.getInstance().getLibrary();
        symbolTable.resetSymbols();
        for (ContentInfoKey key : contentInfos) {
            // Keys without a namespace are not registered.
            if (key.getNamespace() != null) {
                symbolTable.registerSymbol(key.getNamespace(), key.getName());
            }
        }
    }

    /**
     * Returns true if the book is a dictionary.
     * This check reads the is_dictionary entry of kindle_title_metadata.
     *
     * @param book the yj book, not null.
     * @return
     *      true if the book is a dictionary.
     */
    public static boolean isDictionary(Book book) throws PositionMapException {
        Symbol dIndractName = book.getSymbolTable().getSymbol("is_dictionary");
        try {
            Property dIndractDoc = book.getMetadata("kindle_title_metadata", dIndractName);
            if (dIndractDoc != null) {
                return dIndractDoc.getBoolean();
            }
        } catch (KafException e) {
            throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "Could not get kindle_title_metadata Info from book", e);
        }

        // A missing is_dictionary entry means the book is not a dictionary.
        return false;
    }

    /**
     * Checks if the input KFX is a fixed layout or an reflowable book. This check is done by
     * checking for property yj_fixed_layout in the book
     * <p>
     * Note: if kindle_capability_metadata has no yj_fixed_layout key, the book is
     * treated as reflowable.
     *
     * @param yjFilePath KFX file path to check if it is fixed-layout-enabled book
     *                   or reflowable book
     * @return true if the book is fixed-layout, else false
     */
    public static boolean isFixedLayout(String yjFilePath) throws PositionMapException {
        // This opens a new book on every call, and that also resets the registered symbols.
        Validate.notBlank(yjFilePath, "yjFilePath is null but it should not be");

        Book book = KfxBookUtils.openBook(yjFilePath);
        Validate.notNull(book, "SDK instance cannot be null");

        try {
            Symbol fixedLayout = book.getSymbolTable().getSymbol("yj_fixed_layout");
            Property fixedLayoutProp = book.getMetadata("kindle_capability_metadata", fixedLayout);
            if (fixedLayoutProp == null) {
                return false;
            }

            boolean isFixedLayout = false;
            switch (fixedLayoutProp.getType()) {
                case kInt:
                    // Given category value, read the int value and convert to boolean
                    int propVal = fixedLayoutProp.getInt();
                    // Values 1 and 3 both mean fixed layout, as in isFixedLayoutBook
                    isFixedLayout = propVal == 1 || propVal == 3;
                    break;
                default:
                    // Only the Integer type is supported
                    throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "Categorized metadata \"" + "kindle-capability-metadata\" has unsupported categorized-"
                            + "value type: " + fixedLayoutProp.getType() + " for key \"yj_fixed_layout\"");
            }
            return isFixedLayout;
        } catch (KafException e1) {
            // We got some SDK error while trying to get the metadata entry
            throw new PositionMapException(ErrorCode.SDK_PROP_VALUE_EXTRACT_ERROR, "Error getting fixed layout prop details", e1);
        }
    }

    /**
     * Checks if the input book is fixed layout book
     *
     * @param book the input book, not null
     * @return true if the book is full fixed layout
     */
    public static boolean isFixedLayoutBook(Book book) throws PositionMapException {
        Validate.notNull(book, "SDK instance cannot be null");

        try {
            Symbol fixedLayoutYProp = book.getSymbolTable().getSymbol("yj_fixed_layout");
            Property fixedLayoutProp = book.getMetadata("kindle_capability_metadata", fixedLayoutYProp);
            if (fixedLayoutProp == null) {
                return false;
            }

            boolean isFixedLayout = false;
            switch (fixedLayoutProp.getType()) {
                case kInt:
                    // Given category value, read the int value and convert to boolean
                    long propVal = fixedLayoutProp.getLong();
                    // Values 1 and 3 both mean fixed layout
                    isFixedLayout = propVal == 1 | propVal == 3;
                    break;
                default:
                    // Only the Integer type is supported
                    throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "Categorized metadata \"" + "kindle-capability-metadata\" has unsupported categorized-"
                            + "value type: " + fixedLayoutProp.getType() + " for key \"yj_fixed_layout\"");
            }
            return isFixedLayout;
        } catch (KafException e1) {
            // We got some SDK error while trying to get the metadata entry
            throw new PositionMapException(ErrorCode.SDK_PROP_VALUE_EXTRACT_ERROR, "Error getting fixed layout prop details", e1);
        }
    }

    /**
     * counts number of characters in paragraph including inline-ish elements
     * such as image, span, footnote etc.,
     *
     * @param paragraphs Paragraph content
     * @return number of characters = sum(number of text characters)+count(images)+
     * count(span)...
     */
    public static int countCharacters(List<ParagraphElement> paragraphs) {
        // Each TEXT element adds its text length and each EMBEDDED element adds 1. For example,
        // "abc" plus one image gives 4. Any other element type makes Validate throw
        // IllegalArgumentException.
        Validate.notNull(paragraphs, "Paragraph Elements cannot be null");

        int count = 0;
        Iterator<ParagraphElement> it = paragraphs.iterator();

        while (it.hasNext()) {
            ParagraphElement el = it.next();
            switch (el.getType()) {
                case TEXT:
                    TextElement text = el.getTextElement();
                    count = count + text.getText().length();
                    break;
                case EMBEDDED:
                    count++;
                    break;
                default:
                    Validate.isTrue(false, "Unknown type for text iterator");
            }
        }
        return count;
    }

    /**
     * hasBackgroundImage uses "background-image" and "style" attributes of
     * container to determine if it is box-container
     *
     * @param book      KFX book instance
     * @param container KFX container
     * @return boolean value to represent box nature of container
     */
    public static boolean hasBackgroundImage(Book book, Container container) {
        Validate.notNull(container, "KFX container cannot be null");

        try {
            SymbolTable symTable = book.getSymbolTable();
            Property styleProp = container.getProperty(symTable.getPropertySymbol(PropertyName.Style));
            Property bgImage = container.getProperty(symTable.getPropertySymbol(PropertyName.BackgroundImage));
            // Both the style and the background-image properties must be present; any exception is
            // treated as false.
            return styleProp != null && bgImage != null;
        }
        // Fail safe if the "STYLE" and "BACKGROUND_IMAGE" attributes are not present in container
        catch (Exception e) {
            if (DebugFlags.isDebugEnabled()) {
                LOGGER.info("Exception skipped while trying to background image in box container:" + container.getPosition());
            }
            return false;
        }
    }


    public static boolean hasPageBreakBefore(Book b, Container textContainer) {
        // A storyline always counts as having a page break before it.
        if (textContainer.getType().equals(KafTypes.ContainerType.STORYLINE)) {
            return true;
        }
        try {
            Property manualBreakBefore = textContainer.getProperty(b.getSymbolTable().getPropertySymbol(PropertyName.YjBreakBefore));
            // break-before is not manual
            if (manualBreakBefore == null) {
                return false;
            }

            String textValue = b.getSymbolText(manualBreakBefore.getSymbolValue());
            // Only the symbol text "always" counts as a break. Other values and any exception give
            // false.
            return textValue.equals("always");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasPageBreakAfter(Book b, Container textContainer) {
        try {
            Property manualBreakAfter = textContainer.getProperty(b.getSymbolTable().getPropertySymbol(PropertyName.YjBreakAfter));
            // break-after is not manual
            if (manualBreakAfter == null) {
                return false;
            }

            String textValue = b.getSymbolText(manualBreakAfter.getSymbolValue());
            return textValue.equals("always");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The method checks if a book is a manga book.
     *
     * Only fixed layout books are considered to be manga books.
     *
     * @param book the yj book, not null.
     * @return true if the book is a fixed layout book and has yj_double_page_spread
     * or yj_facing_page set to 1. False otherwise.
     */
    public static boolean isManga(Book book) throws PositionMapException {
        Validate.notNull(book, "Book cannot be null");

        if (!isFixedLayoutBook(book)) {
            // Only fixed layout books are considered to be manga books.
            return false;
        }

        try {
            // Without yj_double_page_spread, yj_facing_page alone decides. With it set to 1,
            // yj_facing_page is not checked.
            Property magazineBook = book.getMetadata("kindle_capability_metadata", book.getSymbolTable().getSymbol("yj_double_page_spread"));
            if (magazineBook != null && magazineBook.getLong() == 1) {
                return true;
            }
            Property mangaBook = book.getMetadata("kindle_capability_metadata", book.getSymbolTable().getSymbol("yj_facing_page"));
            if (mangaBook == null) {
                // This property must be present as 1 for the book to considered as
                // Manga book.
                return false;
            }

            // If not 1, set as false. Else, set as true
            if (mangaBook.getLong() != 1) {
                return false;
            }
            return true;
        } catch (KafException e) {
            throw new PositionMapException(ErrorCode.SDK_PROP_VALUE_EXTRACT_ERROR, "Error in getting managa book property details", e);
        }
    }

    /**
     * Seek to current container
     * @param containerIter Container Iterator
     * @param book Book from which containerIter is got
     * @throws PositionMapException wrapped SDK Exception
     */
    public static void seekContainer(ContainerIterator containerIter, Book book) throws PositionMapException {
        // Moves containerIter to the container whose position matches the last container iterated
        // beneath the current one, so the caller can skip past the whole story.
        Container container = containerIter.current();
        try {
            ContainerIterator storyIter = book.getContent().iterateContainers(container);
            Container lastStory = null;
            // If the nested iteration yields nothing, endPosition stays at the current container's
            // own position, and the loop below makes no moves.
            long endPosition = container.getPosition();
            // do-while reads current() at least once, and lastStory ends as the last non-null
            // container.
            do {
                lastStory = storyIter.current();
                storyIter.advance();
            } while (storyIter.current() != null);

            if (lastStory != null) {
                endPosition = lastStory.getPosition();
            }

            // After iterating through all the elements of the story, re-position to the required container.
            while (containerIter.current().getPosition() != endPosition) {
                containerIter.advance();
            }
        } catch (KafException e) {
            throw new PositionMapException(ErrorCode.YJ_ITERATION_ERROR, "Exception while creating container iterator ", e);
        }
    }
}
