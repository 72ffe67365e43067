package com.amazon.q.document;

import com.amazon.q.document.api.Node;

/* package */ class DocumentNode implements Node {
}
