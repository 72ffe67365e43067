package com.amazon.q.document;

import com.amazon.q.document.api.DocumentInfo;

/* package */ class DocumentInfoImpl implements DocumentInfo {
}
