/*
 * Reads style elements that carry a namespace prefix, looking the prefix up in a fixed table of
 * prefix-to-URI pairs, and gives each element an integer code taken from its local name.
 */
package com.calnodor.layout;

import app.stream.StringUtil;
import app.stream.XmlInput;
import java.util.HashMap;

class NamespaceAttributeReader extends StyleElementReader {
	/**
	 * Filled once by the static block below and only read afterwards; a prefix missing from it
	 * gives null from get.
	 */
	private static HashMap namespaces = new HashMap();
	static {
		namespaces.put("aml", "http://schemas.microsoft.com/aml/2001/core");
		namespaces.put("wx",
				"http://schemas.microsoft.com/office/word/2003/auxHint");
		namespaces.put("dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
		namespaces.put("sl",
				"http://schemas.microsoft.com/schemaLibrary/2003/core");
		namespaces
				.put("w", "http://schemas.microsoft.com/office/word/2003/wordml");
		namespaces.put("wsp",
				"http://schemas.microsoft.com/office/word/2003/wordml/sp2");
		namespaces.put("o", "urn:schemas-microsoft-com:office:office");
		namespaces.put("v", "urn:schemas-microsoft-com:vml");
		namespaces.put("w10", "urn:schemas-microsoft-com:office:word");
	}


	NamespaceAttributeReader(XmlInput xIn,
			MessageSink q, final int id)
			throws Exception {
		super(xIn, q, id);
	}

	@Override
	protected int defaultIntValue() {
		return ElementNamer.nameOf(getLocalName());
	}

	@Override
	boolean notImplemented() {
		// True only when the URI listed for the element's prefix equals what getSink returns; an
		// unlisted prefix passes null to the comparison.
		return StringUtil.areEqual((String) namespaces.get(getPrefix()),
				getSink());
	}

}
