/*
 * Checks that ImageSizer reads a length with a trailing space, gives null for the rem unit it
 * doesn't read, and won't size an img whose style width uses that unit even when its width and
 * height attributes are plain numbers.
 */
package com.amazon.adapter.pdfbacked.checks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.amazon.B.d.e.model.ImageElement;
import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.conversion.context.AdapterOptions;
import com.amazon.adapter.common.html.source.ConversionSource;
import com.amazon.adapter.common.page.PageContent;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class ImageSizerTest {

    @Test
    void lengthWithTrailingSpaceIsReadAndAnUnknownUnitGivesNoSize() throws Exception {
        AdapterContext context = new AdapterContext(new AdapterOptions());
        // The sizer is built on a conversion source whose PageContent holds p1 and text/ch1.xhtml.
        ImageSizer sizer = new ImageSizer(new ConversionSource(context, new PageContent("p1", "text/ch1.xhtml")));
        assertEquals(12.0, sizer.parseLength("12px ").getMeasure().getValue());
        // rem is not read, so no length comes back.
        assertNull(sizer.parseLength("10rem"));

        Element img = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("img");
        img.setAttribute("width", "200");
        img.setAttribute("height", "100");
        img.setAttribute("style", "width: 10rem");
        // The unreadable style width makes applySize return false although width 200 and height
        // 100 are readable numbers.
        assertFalse(sizer.applySize(new HtmlElement(img), 600, 300, new ImageElement()));
    }
}
