package com.amazon.kcf.common.references;

import java.util.HashMap;
import java.util.Map;

/**
 * The references of the source ids of a book: where the content that a source id starts was
 * written. A later registration of the same source id replaces the earlier one.
 */
public class ReferenceRegistry {

	private final Map<Long, Reference> references = new HashMap<Long, Reference>();
	/**
	 * False until setNamedReferences is called, so containers are taken as named by id by default.
	 */
	private boolean namedReferences;

	public void register(long sourceId, Reference reference) {
		// An earlier reference for the same source id is replaced.
		references.put(sourceId, reference);
	}

	/** True when the references name their containers by SDK reference name, not by id. */
	public void setNamedReferences(boolean named) {
		namedReferences = named;
	}
}
