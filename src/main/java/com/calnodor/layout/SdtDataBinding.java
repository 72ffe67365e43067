package com.calnodor.layout;

/**
 * Binds a tag's content to a node of a custom XML part: the XPath of the node, the namespace
 * prefix mappings it uses and the id of the part.
 */
class SdtDataBinding {
    private String xpath;
    private final String prefixMappings;
    private final String storeItemId;

    SdtDataBinding(String xpath, String prefixMappings, String storeItemId) {
        this.xpath = xpath;
        this.prefixMappings = prefixMappings;
        this.storeItemId = storeItemId;
    }

    SdtDataBinding copy() {
        return new SdtDataBinding(this.xpath, this.prefixMappings, this.storeItemId);
    }

    /** Whether the binding names a node, so that the tag's content comes from the data. */
    boolean isMapped() {
        return this.xpath != null && this.xpath.length() > 0;
    }

    /** Same as isMapped: a binding without an XPath binds nothing. */
    boolean isValid() {
        return isMapped();
    }

    /** Whether a binding that selects no node may fall back to the tag's building block; bindings do not say so. */
    boolean isOptional() {
        return false;
    }

    String getXPath() {
        return this.xpath;
    }

    void setXPath(String value) {
        this.xpath = value;
    }

    /**
     * The nodes the XPath selects in the document's custom XML parts (each held as a DOM document,
     * XML bytes or XML text), with the namespace prefixes of the prefix mappings
     * ("xmlns:ns0='uri' ..."): the nodes of the first part where it selects any.
     */
    java.util.List<org.w3c.dom.Node> selectNodes(LineLayout layout) throws Exception {
        java.util.ArrayList<org.w3c.dom.Node> result = new java.util.ArrayList<org.w3c.dom.Node>();
        if (!isMapped() || layout == null || layout.context == null) {
            return result;
        }
        final java.util.HashMap<String, String> prefixes = new java.util.HashMap<String, String>();
        if (this.prefixMappings != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("xmlns:(\\w+)\\s*=\\s*['\"]([^'\"]*)['\"]").matcher(this.prefixMappings);
            while (m.find()) {
                prefixes.put(m.group(1), m.group(2));
            }
        }
        javax.xml.xpath.XPath xp = javax.xml.xpath.XPathFactory.newInstance().newXPath();
        xp.setNamespaceContext(new javax.xml.namespace.NamespaceContext() {
            @Override
            public String getNamespaceURI(String prefix) {
                String uri = prefixes.get(prefix);
                return uri != null ? uri : javax.xml.XMLConstants.NULL_NS_URI;
            }

            @Override
            public String getPrefix(String uri) {
                return null;
            }

            @Override
            public java.util.Iterator<String> getPrefixes(String uri) {
                return java.util.Collections.<String>emptyList().iterator();
            }
        });
        javax.xml.xpath.XPathExpression expression = xp.compile(this.xpath);
        for (Object part : layout.context.getCustomXmlParts()) {
            org.w3c.dom.Document xml = toDocument(part);
            if (xml == null) {
                continue;
            }
            org.w3c.dom.NodeList nodes = (org.w3c.dom.NodeList) expression.evaluate(xml, javax.xml.xpath.XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                result.add(nodes.item(i));
            }
            if (!result.isEmpty()) {
                break;
            }
        }
        return result;
    }

    private static org.w3c.dom.Document toDocument(Object part) throws Exception {
        if (part instanceof org.w3c.dom.Document) {
            return (org.w3c.dom.Document) part;
        }
        byte[] data = part instanceof byte[] ? (byte[]) part
                : part instanceof String ? ((String) part).getBytes(java.nio.charset.StandardCharsets.UTF_8) : null;
        if (data == null) {
            return null;
        }
        javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // External entities and DTDs are not read: a part's text is its own.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(data));
    }
}
