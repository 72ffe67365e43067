package com.calnodor.layout;

/** The document's general options group (Document2.getOptions). */
public class DocumentOptions {
}
