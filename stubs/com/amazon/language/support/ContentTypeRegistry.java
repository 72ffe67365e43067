// Second name of the language-support stand-in; see com.amazon.common.util.ContentTypeRegistry.
package com.amazon.language.support;

public class ContentTypeRegistry extends com.amazon.common.util.ContentTypeRegistry {
    protected ContentTypeRegistry() {
    }
}
