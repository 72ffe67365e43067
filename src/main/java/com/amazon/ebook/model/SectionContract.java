package com.amazon.ebook.model;

import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.entity.NamedContract;
import com.amazon.B.d.entity.Referent;
import com.amazon.document.value.Properties;
import com.amazon.ebook.document.Path2;

/**
 * A section of a reading order: named, with its properties and page templates.
 */
public interface SectionContract extends Path2, NamedContract, Referent {

    /**
     * A numeric id, kept apart from the name NamedContract gives.
     */
    long getId();

    Properties getYjProperties();

    /**
     * Adding and removing both take the conditional node itself.
     */
    void addPageTemplate(ConditionalNode aPageTemplate);

    void removePageTemplate(ConditionalNode aPageTemplate);
}
