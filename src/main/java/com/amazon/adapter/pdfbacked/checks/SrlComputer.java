/*
 * Makes sure the container's reading-location store has an SRL entry. If the store found at
 * construction already has one, nothing happens. Otherwise the first spine item's href is resolved
 * to an anchor, and a new SRL nav entry of content type text with that anchor is added. The store
 * is created first when none was found.
 */
package com.amazon.adapter.pdfbacked.checks;

import java.util.List;

import org.apache.commons.lang.Validate;

import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.document.anchor.Anchor;
import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.nav.NavEntry;
import com.amazon.reader.document.entity.node2.NavType;
import com.amazon.conversion.ConversionException;
import com.amazon.parser.publication.model.document.PublicationDocument;
import com.amazon.parser.publication.model.spine.item.SpineItem;

/**
 * Computes the starting reading location for FL-Pdf-backed books
 */
public class SrlComputer {

    private final AdapterContext context;
    private final PublicationDocument htmlDocument;

    private NavContract srlStore;

    public SrlComputer(AdapterContext context, PublicationDocument htmlDoc) {
        this.context = context;
        htmlDocument = htmlDoc;
        // The store may be null here; stampAnchor creates it when it is needed.
        srlStore = ResourceUtils
            .findSrlStore(this.context.getContainer(), this.context.getContainerId(), this.context);
    }

    public void computeSrl() throws ConversionException {

        // An SRL entry already in the store ends the call without adding another.
        if (hasStoredSrl()) {
            return;
        }

        Anchor anchor = existingAnchor();
        if (anchor == null) {
            anchor = firstHtmlAnchor();
        }
        stampAnchor(anchor);
    }

    private void stampAnchor(Anchor anchor) {

        // A null anchor throws IllegalArgumentException from commons-lang Validate before any
        // store is created.
        Validate.notNull(anchor, "Anchor stamped for computed SRL cannot be null");

        // if the stored SRL wasn't found or created by the checks in computeSrl(), then hard
        // create it here
        if (srlStore == null) {
            srlStore = ResourceUtils
                .createSrlStore(context.getContainer(), context.getContainerId(), context);
        }

        NavEntry entry = context.getContentFactory().createNavEntry();
        entry.setAnchor(anchor);
        entry.setContentType("text");
        entry.setNavType(NavType.SRL);
        srlStore.addEntry(entry);
    }

    /**
     * A null link, caused by a missing document, a null spine item list or a null first item,
     * fails validation with IllegalArgumentException before the resolver runs.
     */
    Anchor firstHtmlAnchor() throws ConversionException {
        String link = firstHtmlLink();
        Validate.notNull(link, "SRLComputer: Link to first HTML cannot be null");
        return context.getAnchorResolver().resolve(link);
    }

    private Anchor existingAnchor() {
        return null;
    }

    private boolean hasStoredSrl() {
        NavEntry srlEntry = ResourceUtils
            .findSrlEntry(srlStore);
        if (srlEntry != null) {
            return true;
        }
        return false;
    }

    private String firstHtmlLink() {

        if (htmlDocument == null) {
            return null;
        }

        List<SpineItem> links = htmlDocument.getSpine().getItems();
        if (links == null) {
            return null;
        }

        // An empty spine list makes get(0) throw IndexOutOfBoundsException rather than return
        // null.
        SpineItem link = links.get(0);
        if (link == null) {
            return null;
        }

        return link.getReference().getHref();
    }

}
