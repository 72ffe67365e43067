/*
 * Opens a KFX/KPF book, reads its cover landmark and any converter change sets, then hands them to
 * a NestedPositionMapGenerator whose flattened content entries this iterator serves one at a time.
 * The constructor fixes the order: the book is opened and checked for dictionary status,
 * initialize() fills the cover fields, symNameBased and the per-section change maps, and only then
 * is the generator built from them. next() pulls from the generator, skips SKIP entries and keeps
 * the result for getCurrent(). Offsets come straight from the generator, and character byte counts
 * always throw for this format.
 */
package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.B.d.entity.Change;
import com.amazon.B.d.entity.ChangeList;
import com.amazon.B.d.entity.ElementChange;
import com.amazon.B.d.entity.TextChange;
import com.amazon.B.d.e.node2.ChangeKind;
import com.amazon.B.d.e.node2.ContentKind2;
import com.amazon.B.d.e.node2.ElementType2;
import com.amazon.kaf.api.AuxData;
import com.amazon.kaf.api.AuxDataStore;
import com.amazon.kaf.api.Book;
import com.amazon.kaf.api.Container;
import com.amazon.kaf.api.ContentOffset;
import com.amazon.kaf.api.ContentPosition;
import com.amazon.kaf.api.KafTypes;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.Section;
import com.amazon.kaf.exception.KafException;
import com.amazon.kcflocationmap.util.LandmarkUtils;
import com.amazon.kcfpositionmapcreator.offsetmap.ContentPositionMap;
import com.amazon.kcfpositionmapcreator.offsetmap.OffsetMapReader;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.constants.PositionMapSource;
import com.amazon.kcfpositionmapcreator.positionmap.EmptyPositionMap;
import com.amazon.kcfpositionmapcreator.util.ContentFeatureUtils;
import com.amazon.y.J;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.dataformat.ion.IonObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;

/**
 * KfxPositionIterator iterates through the nested positions in the KFX
 * <p>
 * KfxPositionIterator maps nested positions in KFX structure to flattened
 * position entry
 */
public class KfxPositionIterator implements PositionIterator {
    private static final Logger LOGGER = Logger.getLogger(KfxPositionIterator.class);
    private final String filePath;
    private Book book;
    NestedPositionMapGenerator mapIterator;
    /**
     * Length of the cover-page section; stays 0 when the book has no cover-page template, and is
     * passed to the generator.
     */
    private long coverLength;
    /**
     * Position id of offset 0 in the cover's first container, or -1 when no cover-page template
     * was found.
     */
    private long coverPosition;
    private int coverIndex;
    private ContentEntry currentEntry;
    /**
     * Per-section change maps keyed by section name, filled from the aux data's
     * ModifiedContentInfo; empty when the book carries none.
     */
    private Map<String, ContentPositionMap> sectionChanges;
    /**
     * Read from the aux data's IsSymNameBased entry; stays false when either that entry or
     * ModifiedContentInfo is absent.
     */
    private boolean symNameBased;
    private OffsetMapReader changeSet;
    private boolean dictionary = false;
    /**
     * One static mapper shared by every instance, used only to read the change map.
     */
    private static final IonObjectMapper objectMapper = new IonObjectMapper();
    private final PageBreakDetector pageBreakDetector = new PageBreakDetector();

    public KfxPositionIterator(String yjFilePath) throws PositionMapException {
        Validate.notBlank(yjFilePath, "KFX file path cannot be null");

        this.filePath = yjFilePath;
        coverPosition = -1;
        coverIndex = 0;
        currentEntry = null;
        sectionChanges = new HashMap();
        symNameBased = false;
        book = KfxBookUtils.openBook(this.filePath);
        this.dictionary = KfxBookUtils.isDictionary(this.book);
        changeSet = new OffsetMapReader();
        // initialize() must run here, before the generator is built, because it sets coverLength,
        // symNameBased and sectionChanges, which the generator receives.
        initialize();
        mapIterator = new NestedPositionMapGenerator(this.book,coverLength, sectionChanges, symNameBased, changeSet);
    }

    /**
     * hasNext will return true when mapIterator has more position entry in
     * flatten position
     *
     * @return boolean true if mapIterator has next position entry. otherwise
     * false
     */
    public boolean hasNext() {
        return mapIterator.hasNext();
    }

    public long getCoverPosition() {
        return coverPosition;
    }

    @Override
    public void initialize() throws PositionMapException, UnsatisfiedLinkError {
        LOGGER.info("KFX iterator is being initialized for " + this.filePath);
        try {
            // If no cover-page template section is found, coverLength and coverPosition keep their
            // defaults of 0 and -1.
            Section s = LandmarkUtils.findCoverPageTemplate(book);
            if (s != null) {
                coverLength = s.getLength();
                // Only the first element of the cover-page section is used
                Container coverContainer = (Container) ContentFeatureUtils.getSectionContentContainer(s).getChildren().get(0);
                // The position is taken at offset 0 of that container, so coverPosition points at
                // the cover's first content position.
                ContentOffset dpID = book.getContent().createOffset(0);
                ContentPosition list = book.getContent().createPosition(coverContainer.getId(), dpID);
                coverPosition = book.getPositionIndex().getPositionId(list);
            }
            // Set even when no cover section was found, from the count LandmarkUtils reports for
            // the book.
            this.coverIndex = LandmarkUtils.getNumDualCoversRemoved(book);
            LOGGER.info("KFX iterator is initialized for " + this.filePath);
        } catch (KafException e) {
            throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "Could not get cover section details from book", e);
        }

        // Get the change-sets present in the book
        changeSet.initProperties();
        // A book without conversion aux data keeps an empty sectionChanges, which makes
        // isFullMatch() return true.
        try {
            AuxData auxData = getAuxData();
            if (auxData != null) {
                // Update the book level changeset with those changes present in book
                loadModifiedContent(auxData);
            }
        } catch (KafException e) {
            throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "Could not get modifedcontentinfo from aux data", e);
        }
    }

    private AuxData getAuxData() throws KafException {
        // Get the auxdata container and get its auxdata
        AuxDataStore document = book.getAuxDataStore();
        // The aux data is looked up by the key for the Conversion aux data type; a null result
        // makes initialize() skip change loading.
        return document.getAuxData(document.getKeyFactory().keyFor(KafTypes.AuxDataType.Conversion));
    }

    private void loadModifiedContent(AuxData auxData) throws PositionMapException, KafException {
        Property modifcationInfo = auxData.getProperty(book.getSymbolTable().getSymbol("ModifiedContentInfo"));
        // Without ModifiedContentInfo the method returns before reading IsSymNameBased, so
        // symNameBased stays false.
        if (modifcationInfo == null) {
            return;
        }
        Property symNameBased = auxData.getProperty(book.getSymbolTable().getSymbol("IsSymNameBased"));
        if (symNameBased != null) {
            this.symNameBased = symNameBased.getBoolean();
        }
        try {
            TypeReference<Map<String, ChangeList>> typeRef = new TypeReference<Map<String, ChangeList>>() {
            };
            // The raw property value is passed through this chained call, and the result is read
            // by the Ion mapper as a map from section name to its change list.
            J ionValue = com.amazon.y.g.c_2.a().i().c(modifcationInfo.getRawValue(book));
            Map<String, ChangeList> changeMap = objectMapper.readValue(ionValue, typeRef);
            for (Map.Entry<String, ChangeList> sectionNameWiseChanges : changeMap.entrySet()) {
                String sectionName = sectionNameWiseChanges.getKey();
                ChangeList changeList = sectionNameWiseChanges.getValue();
                // Process the changeset in in getSections
                List<Change> addNewChanges = changeList.getAdded();
                List<Change> removeChanges = changeList.getRemoved();
                // Each section gets its own fresh map; removals are entered before additions, and
                // finish() is called once both are in, before the map is stored.
                ContentPositionMap positionMap = new EmptyPositionMap(sectionName);
                addChanges(removeChanges, positionMap, ChangeKind.REMOVED);
                addChanges(addNewChanges, positionMap, ChangeKind.ADDED);
                positionMap.finish();
                sectionChanges.put(sectionName, positionMap);
            }
        } catch (IOException e) {
            // Deserialization failures are reported as a bad YJ file, with the IOException kept as
            // the cause.
            throw new PositionMapException(ErrorCode.BAD_YJ_FILE, "Could deserialize modified" + " content info from aux data", e);
        }
    }


    @Override
    public void close() throws PositionMapException {
    }

    @Override
    public ContentEntry next() throws PositionMapException {
        currentEntry = mapIterator.next();

        // SKIP entries are never returned; the loop stops at the first non-SKIP entry or at null,
        // which then becomes the current entry.
        while (currentEntry != null && currentEntry.getContentType() == ContentType.SKIP) {
            currentEntry = mapIterator.next();
        }
        return currentEntry;
    }

    @Override
    public long getOffset() throws PositionMapException {
        return mapIterator.getOffset();
    }

    @Override
    public Integer getStartCharBytes() throws PositionMapException {
        throw new PositionMapException(ErrorCode.UNSUPPORTED_CHAR_BYTES, "Unsupported char byte calculation for KFX file");
    }

    @Override
    public Integer getEndCharBytes() throws PositionMapException {
        throw new PositionMapException(ErrorCode.UNSUPPORTED_CHAR_BYTES, "Unsupported char byte calculation for KFX file");
    }

    /**
     * Set during initialize() from LandmarkUtils.getNumDualCoversRemoved; 0 until then.
     */
    public int getCoverIndex() {
        return this.coverIndex;
    }

    public OffsetMapReader getChangeSet() {
        return changeSet;
    }

    @Override
    public ContentEntry getCurrent() {
        return currentEntry;
    }

    @Override
    public ContentEntry findRange(ContentEntry fromEntry, ContentEntry toEntry, long fromKfxOffset, long toKfxOffset) {
        // TODO to be implemented
        return null;
    }

    @Override
    public ContentEntry findEntry(ContentEntry entry) {
        // TODO to be implemented
        return null;
    }

    private void addChanges(List<Change> changes, ContentPositionMap positionMap, ChangeKind changeKind) {
        for (Change change : changes) {
            // Each character of a text change becomes its own one-character TEXT entry, tagged
            // with the change kind's ordinal.
            if (ContentKind2.TEXT.equals(change.getKind())) {
                int pos = change.getPosition();
                String value = ((TextChange) change).getText();
                for (int i = 0; i < value.length(); i++) {
                    String charCode = value.charAt(i) + "";

                    // Removed characters all share the change's start position, while added
                    // characters get consecutive positions: removing "ab" at 10 adds two entries
                    // at 10, and adding "ab" at 10 adds entries at 10 and 11.
                    if (ChangeKind.REMOVED.equals(changeKind)) {
                        positionMap.addEntry(pos, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.TEXT, charCode, changeKind.ordinal()));
                    }
                    if (ChangeKind.ADDED.equals(changeKind)) {
                        positionMap.addEntry(pos + i, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.TEXT, charCode, changeKind.ordinal()));
                    }
                }
            }
            // Non-text changes yield one entry with empty text, and only for IMAGE and SVG
            // elements; other element types add nothing.
            if (ContentKind2.NONTEXT.equals(change.getKind())) {
                int pos = change.getPosition();
                if (ElementType2.IMAGE.equals(((ElementChange) change).getElementType())) {
                    positionMap.addEntry(pos, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.IMAGE, "", changeKind.ordinal()));
                }
                if (ElementType2.SVG.equals(((ElementChange) change).getElementType())) {
                    positionMap.addEntry(pos, new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.SVG, "", changeKind.ordinal()));
                }
            }
        }
    }

    public boolean isDictionary() {
        return dictionary;
    }

    @Override
    public long getCurrentPosition() throws PositionMapException {
        // Same value as getOffset(), the generator's current offset.
        return getOffset();
    }

    /** A dictionary's content is indexed, so it is mapped by index rather than by text. */
    public boolean isIndexed() {
        // Returns the same flag as isDictionary(), which is set once in the constructor from the
        // book's metadata.
        return dictionary;
    }

    /** True when the converter changed no content of the book, so every entry has its match. */
    public boolean isFullMatch() {
        // Also true when the book has no conversion aux data or no ModifiedContentInfo, since
        // nothing is then put in the map.
        return sectionChanges.isEmpty();
    }

    public PageBreakDetector getPageBreakDetector() {
        return pageBreakDetector;
    }
}
