/*
 * Holds the shared state for one serialization run. The constructor gets the SDK singleton,
 * creates the book directory and its SQLite storage, builds the SDK book, and creates empty lookup
 * maps. Serializers fill these maps and read them back to link YJ model objects to their SDK
 * counterparts. Getters return the maps themselves, so callers change them directly. Property
 * lookups are timed through PerformanceMetrics. addSectionList names references according to the
 * dirty flag, so setDirty has to be called before it for the named form to apply.
 */
package com.amazon.kcf.serializer;

import com.amazon.adapter.metrics.PerformanceMetrics;
import com.amazon.kaf.api.ConditionalInfo;
import com.amazon.kaf.api.ImageAsset;
import com.amazon.kaf.api.ImageHandle;
import com.amazon.kaf.api.NamedValue;
import com.amazon.kaf.model.ObjectFactory;
import com.amazon.kaf.api.PropertyDef;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.SectionAdapter;
import com.amazon.kaf.api.SdkStoryline;
import com.amazon.kaf.api.SdkStyle;
import com.amazon.kaf.api.Storage;
import com.amazon.kaf.api.StorageFactory;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.kaf.errors.SdkException;
import com.amazon.kaf.jni.adapters.SdkInstance;
import com.amazon.kcf.common.references.Reference;
import com.amazon.kcf.common.references.ReferenceRegistry;
import com.amazon.ebook.document.Entity;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.B.d.c.pathstore.BundleIndex;
import com.amazon.serializer.style.PropertyLoader;
import com.amazon.yj.attribute.range.RangeEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * This class allows state to be stored between different parsing invocation.
 * You will likely need to store information about various book components in
 * order to parse other book components.
 */
public class BookContext {

	private final SdkInstance sdkInstance;
	private final ObjectFactory objectFactory;
	private final com.amazon.kaf.model.Book bookFactory;
	private final SymbolTable propertyManager;
	private final String bookFilePath;
	private final String bookDirectory;

	/**
	 * Assigned in the constructor like the other maps; the null initializers are overwritten
	 * before the constructor returns.
	 */
	private Map<Container, com.amazon.kaf.api.Container> containerMap = null;
	/**
	 * Filled by RubySerializer.serializeRuby with the content id returned by
	 * SectionAdapter.addContent (left) and the adapter id (right), and read back by
	 * RubySerializer.writeRubyInfo.
	 */
	private Map<Pipeline, Pair<Integer, Long>> positionMap = null;
	private Map<Style, SdkStyle> styleMap = null;
	private Map<ImageResource, ImageHandle> sectionMap = null;
	private Map<String, NamedValue> keyMap = null;
	private HashMap<String, String> propertyCache;
	private String parentDirectory = null;
	private String miscPath = null;
	private CachingSerializer helper = null;
	private Map<PropertyName, PropertyDef> constantPropertyMap = null;
	/**
	 * Keyed by the reference name chosen in addSectionList: either the SDK reference name or the
	 * container id in decimal.
	 */
	private final Map<String, List<RangeEntry>> sectionListsByName;
	private Map<ImageResource, ImageAsset> pageStyleMap;
	/**
	 * Searched by a linear scan in findPairKey, not by key lookup.
	 */
	private final Map<ImageHandle, Pair<ImageResource, ImageResource>> pairKeyMap;
	private final Map<Entity, SdkStoryline> storylineMap;
	private final Map<ConditionalNode, ConditionalInfo> resourceMap;
	private BundleIndex state;
	/**
	 * Shared adapter that RubySerializer creates lazily and reuses;
	 * StorylineSerializer.getOrCreateStoryline resets it to null for each new storyline.
	 */
	private SectionAdapter sectionAdapter;
	/**
	 * Chooses how addSectionList names references: SDK reference names when true, numeric
	 * container ids when false.
	 */
	private boolean dirty = false;
	private final ReferenceRegistry cacheStore;
	private final List<ImageNode> itemList;

	/**
	 * Creates a context for the given YJF file. The SDK book is stored as an
	 * SQLite storage in the book directory next to the file.
	 * 
	 * @param filePath
	 *            path to the YJF file to serialize
	 * @throws ConversionException
	 *             if the SDK objects or the book directory cannot be created
	 */
	public BookContext(final String filePath) throws com.amazon.conversion.ConversionException {
		this(filePath, "");
	}

	/**
	 * outputPath is resolved against the YJF file's parent directory, and an empty string means
	 * the parent itself. For example, filePath "in/a.yjf" with outputPath "out" gives
	 * bookDirectory "in/out", bookFilePath "in/out/a.yjf" and miscPath "in/out/misc".
	 */
	public BookContext(final String filePath, String outputPath) throws com.amazon.conversion.ConversionException {
		try {
			PerformanceMetrics metrics = PerformanceMetrics.getInstance();
			long startTime = System.nanoTime();

			sdkInstance = SdkInstance.getInstance();
			if (sdkInstance == null) {
				throw new com.amazon.conversion.ConversionException(
						com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_INSTANCE_CREATION_FAILURE);
			}

			com.amazon.kaf.api.BookFactory bookFactory = sdkInstance.getBookFactory();
			if (bookFactory == null) {
				throw new com.amazon.conversion.ConversionException(
						com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_BOOKFACTORY_FAILURE);
			}

			StorageFactory storageFactory = sdkInstance.getStorageFactory();
			if (storageFactory == null) {
				throw new com.amazon.conversion.ConversionException(
						com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_STORAGEFACTORY_FAILURE);
			}

			// getParent returns null for a bare file name, so "." keeps the book directory
			// relative to the working directory.
			parentDirectory = new File(filePath).getParent();
			if (parentDirectory == null)
				parentDirectory = ".";

			String fileName = java.nio.file.Paths.get(filePath).getFileName()
					.toString();

			bookDirectory = java.nio.file.Paths.get(parentDirectory, outputPath).toString();
			Path path = java.nio.file.Paths.get(bookDirectory).toAbsolutePath();
			// createDirectory creates only the last path level, so a missing intermediate
			// directory raises an IOException, which is reported as a ConversionException below.
			if (!Files.exists(path))
				Files.createDirectory(path);

			com.amazon.kaf.api.StorageHandle storage = storageFactory.createStorage(bookDirectory, "book", Storage.StorageType.SQLITE);

			// Registers the namespaced property keys with the factory before the book is created
			// from it.
			PropertyLoader.loadProperties(com.amazon.B.d.e.node2.PropertyKey.getNamespacedPropertyKeys(), bookFactory);

			this.bookFactory = bookFactory.createBook(storage);
			this.bookFilePath = Paths.get(bookDirectory, fileName).toString();

			objectFactory = this.bookFactory.getObjectFactory();

			if (objectFactory == null) {
				throw new com.amazon.conversion.ConversionException(
						com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_OBJECTFACTORY_FAILURE);
			}

			propertyManager = this.bookFactory.getSymbolTable();
			if (propertyManager == null) {
				throw new com.amazon.conversion.ConversionException(
						com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_PROPMANAGER_FAILURE);
			}

			miscPath = java.nio.file.Paths.get(bookDirectory, "misc").toString();
			// Recorded before the maps are built, so this timing covers only SDK setup, storage
			// creation and book creation.
			metrics.record(System.nanoTime() - startTime, getClass(), "totalTime");

			containerMap = new HashMap<Container, com.amazon.kaf.api.Container>();
			positionMap = new HashMap<Pipeline, Pair<Integer, Long>>();
			styleMap = new HashMap<Style, SdkStyle>();
			sectionMap = new HashMap<ImageResource, ImageHandle>();
			keyMap = new HashMap<String, NamedValue>();
			// The helper receives this context while the fields assigned after this line, such as
			// the section lists and the storyline map, are still unassigned.
			helper = new CachingSerializer(this);

			constantPropertyMap = new HashMap<PropertyName, PropertyDef>();
			// Type and Style definitions are looked up once and cached. getConstantProperty
			// returns null for any other name.
			constantPropertyMap.put(PropertyName.Type,
					findProperty(PropertyName.Type));
			constantPropertyMap.put(PropertyName.Style,
					findProperty(PropertyName.Style));

			sectionListsByName = new HashMap<String, List<RangeEntry>>();
			pageStyleMap = new HashMap<ImageResource, ImageAsset>();
			pairKeyMap = new HashMap<ImageHandle, Pair<ImageResource, ImageResource>>();

			storylineMap = new HashMap<Entity, SdkStoryline>();
			resourceMap = new HashMap<ConditionalNode, ConditionalInfo>();
			cacheStore = new ReferenceRegistry();
			itemList = new ArrayList<ImageNode>();
			propertyCache = new HashMap<String, String>();

		} catch (SdkException ex) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_INSTANCE_CREATION_FAILURE, ex);
		} catch (IOException e) {
			e.printStackTrace();
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_INSTANCE_CREATION_FAILURE, e);
		}
	}

	public String getParentDirectory() {
		return this.parentDirectory;
	}

	public String getMiscPath() {
		return miscPath;
	}

	public SdkInstance getSdkInstance() {
		return sdkInstance;
	}

	public com.amazon.kaf.model.Book getBookFactory() {
		return bookFactory;
	}

	public ObjectFactory getObjectFactory() {
		return objectFactory;
	}

	public SymbolTable getPropertyManager() {
		return propertyManager;
	}

	public Map<Container, com.amazon.kaf.api.Container> getContainerMap() {
		return containerMap;
	}

	public HashMap<String, String> getPropertyCache() {
		return this.propertyCache;
	}

	public Map<Pipeline, Pair<Integer, Long>> getPositionMap() {
		return positionMap;
	}

	public Map<Style, SdkStyle> getStyleCache() {
		return styleMap;
	}

	public Map<ImageResource, ImageHandle> getSectionMap() {
		return sectionMap;
	}

	public void setDirty(boolean value) {
		dirty = value;
	}

	public boolean isDirty() {
		return dirty;
	}

	public Map<String, NamedValue> getKeyMap() {
		return keyMap;
	}

	public CachingSerializer getHelper() {
		return helper;
	}

	/**
	 * Delegates to the symbol table and records each call under the same "totalTime" metric key
	 * that the constructor uses.
	 */
	public PropertyDef findProperty(PropertyName prop) {
		long startTime = System.nanoTime();

		PropertyDef ret = propertyManager.getPropertyDef(prop);

		long endTime = System.nanoTime();
		PerformanceMetrics.getInstance().record(endTime - startTime, getClass(), "totalTime");
		return ret;
	}

	public PropertyDef findPropertyByName(String propertyName) {
		long startTime = System.nanoTime();

		PropertyDef result = propertyManager.getPropertyDefByName(propertyName);

		long endTime = System.nanoTime();
		PerformanceMetrics.getInstance().record(endTime - startTime, getClass(), "totalTime");
		return result;
	}

	public PropertyDef getConstantProperty(PropertyName propName) {
		return constantPropertyMap.get(propName);
	}

	/**
	 * An empty list returns before naming or registration, so it adds nothing to the section lists
	 * or to the registry. A later call that yields the same reference name replaces the earlier
	 * list in the map.
	 */
	public void addSectionList(com.amazon.kaf.api.Container containerEntry, List<RangeEntry> rangeList)
			throws com.amazon.conversion.ConversionException {
		if (rangeList.size() == 0)
			return;

		String refName = null;
		try {
			// In dirty mode the SDK reference name is used and the registry is switched to named
			// references. Otherwise the id is used in decimal, so id 42 gives "42".
			if (dirty) {
				refName = bookFactory.getReferenceName(containerEntry.getId());
				cacheStore.setNamedReferences(true);
			} else
				refName = Long.valueOf(containerEntry.getId()).toString();

		} catch (SdkException ex) {
			throw new com.amazon.conversion.ConversionException(
					com.amazon.error.ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_FAILURE, ex);
		}

		sectionListsByName.put(refName, rangeList);
		for (RangeEntry entry : rangeList) {
			// Each range maps its source id to a reference made of the chosen name and that
			// range's offset.
			cacheStore.register(entry.getSourceId(), new Reference(refName, entry.getOffset()));
		}
	}

	public Map<String, List<RangeEntry>> getSectionLists() {
		return sectionListsByName;
	}

	public void registerPairKey(ImageHandle imageKey,
			ImageResource resourceEntry, ImageResource sourceResourceEntry) {
		pairKeyMap.put(imageKey, new MutablePair<>(resourceEntry,
				sourceResourceEntry));
	}

	/**
	 * Compares both resources by identity (==), not equals, and returns null when nothing matches.
	 * If several entries match, which one is returned depends on HashMap iteration order. The
	 * unchecked cast to T fails only at the caller's assignment when the stored handle has a
	 * different type.
	 */
	public <T extends ImageHandle> T findPairKey(ImageResource resourceEntry, ImageResource sourceEntry) {
		for (Map.Entry<ImageHandle, Pair<ImageResource, ImageResource>> entry : pairKeyMap
				.entrySet()) {
			if ((entry.getValue().getLeft() == resourceEntry)
					&& (entry.getValue().getRight() == sourceEntry)) {
				return (T) entry.getKey();
			}
		}
		return null;
	}

	public Map<ImageResource, ImageAsset> getPageStyleMap() {
		return pageStyleMap;
	}

	public Map<Entity, SdkStoryline> getStorylineMap() {
		return storylineMap;
	}

	public Map<ConditionalNode, ConditionalInfo> getResourceMap() {
		return resourceMap;
	}

	public BundleIndex getState() {
		return this.state;
	}

	public void setState(BundleIndex state) {
		this.state = state;
	}

	public ReferenceRegistry getCacheStore() {
		return cacheStore;
	}

	public String getBookFilePath() {
		return bookFilePath;
	}

	public String getBookDirectory() {
		return bookDirectory;
	}

	public void setSectionAdapter(SectionAdapter adapter) {
		sectionAdapter = adapter;
	}

	public SectionAdapter getSectionAdapter() {
		return sectionAdapter;
	}

	public List<ImageNode> getItemList() {
		return itemList;
	}

	public void putProperty(String key, String value) {
		propertyCache.put(key, value);
	}
}
