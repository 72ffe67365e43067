/*
 * Tests the handlers that turn a conversion context's book settings and content flags into feature
 * entries. CapabilityFeatureHandler writes capability values into the book's feature table and
 * content features into the output books. ContentFeatureHandler copies registered features and
 * derives further entries. FeatureInfoWriter writes a JSON summary to a file. Each case builds a
 * fresh ConversionContext, changes settings or flags, runs the handler or writer, and reads the
 * results back.
 */
package com.amazon.adapter.common.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.adapter.common.conversion.context.ContentFlags;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.conversion.context.AdapterOptions;
import com.amazon.adapter.common.publication.BookType;
import com.amazon.adapter.common.publication.FlowMode;
import com.amazon.document.value.PropertyValue2;
import com.amazon.format.document.model.property.FeatureCategory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatureHandlersTest {
    /**
     * Content feature keys in the output books carry this prefix in front of the feature name.
     */
    private static final String NS = "com.amazon.yjconversion/";

    private static Map<String, PropertyValue2> capabilities(ConversionContext context) {
        // Reads the capability category of the book's feature table, where both handlers under
        // test put values.
        return context.getBook().getFeatureTable().get(FeatureCategory.CAPABILITY);
    }

    @Test
    void capabilitiesFollowTheBookSettings() {
        // A PDF-backed children's book in continuous scroll with facing pages, which turns on
        // several capabilities in a single run.
        ConversionContext pdfBacked = new ConversionContext(".", new AdapterOptions());
        pdfBacked.getBookSettings().setPdfBackedFixedLayout(true);
        pdfBacked.getBookSettings().setBookType(BookType.CHILDREN);
        pdfBacked.getBookSettings().setFlowMode(FlowMode.SCROLLED_CONTINUOUS);
        pdfBacked.getContentFlags().set(ContentFlags.Flag.FACING_PAGE);
        new CapabilityFeatureHandler(pdfBacked).apply();

        // PDF-backed fixed layout gives yj_fixed_layout the value 3, against 1 for the plain
        // context below.
        assertEquals(3, capabilities(pdfBacked).get("yj_fixed_layout").getInteger());
        assertEquals(1, capabilities(pdfBacked).get("continuous_popup_progression").getInteger());
        // The forced scroll capability holds the string vertical, set from
        // FlowMode.SCROLLED_CONTINUOUS.
        assertEquals("vertical", capabilities(pdfBacked).get("yj_forced_continuous_scroll").getString());
        assertEquals(2, pdfBacked.getOutputBook().getContentFeatures().get(NS + "yj_pdf_backed_fixed_layout").getMajor());
        assertTrue(pdfBacked.getOutputBook().getContentFeatures().containsKey(NS + "yj_facing_page"));
        // The forced continuous scroll feature goes only to the alternate output book, not to the
        // main one.
        assertTrue(pdfBacked.getAlternateOutputBook().getContentFeatures().containsKey(NS + "yj_forced_continuous_scroll"));
        assertFalse(pdfBacked.getOutputBook().getContentFeatures().containsKey(NS + "yj_forced_continuous_scroll"));

        AdapterOptions version1 = new AdapterOptions();
        // The version 1 option lowers the major version of the PDF-backed feature from 2 to 1.
        version1.setUsePdfBackedFixedLayoutVersion1(true);
        ConversionContext older = new ConversionContext(".", version1);
        older.getBookSettings().setPdfBackedFixedLayout(true);
        new CapabilityFeatureHandler(older).apply();
        assertEquals(1, older.getOutputBook().getContentFeatures().get(NS + "yj_pdf_backed_fixed_layout").getMajor());

        ConversionContext plain = new ConversionContext(".", new AdapterOptions());
        new CapabilityFeatureHandler(plain).apply();
        // With no settings changed, yj_fixed_layout is 1 and yj_non_pdf_fixed_layout is added. No
        // popup progression capability is present.
        assertEquals(1, capabilities(plain).get("yj_fixed_layout").getInteger());
        assertTrue(plain.getOutputBook().getContentFeatures().containsKey(NS + "yj_non_pdf_fixed_layout"));
        assertFalse(capabilities(plain).containsKey("continuous_popup_progression"));
    }

    @Test
    void contentFeaturesAreCopiedAndDerived() {
        ConversionContext context = new ConversionContext(".", new AdapterOptions());
        // The same feature is registered twice, as 2.1 and then as 1.0. The output keeps major 2,
        // which is both the first and the higher of the two.
        context.getFeatureRegistry().register("reflow-style", 2, 1);
        context.getFeatureRegistry().register("reflow-style", 1, 0);
        // Illustrated layout and the VIDEO flag are set so that the derived entries checked below
        // appear: yj.conditional_structure and yj_has_animations.
        context.getBookSettings().setIllustratedLayout(true);
        context.getContentFlags().set(ContentFlags.Flag.VIDEO);
        new ContentFeatureHandler(context).apply();

        assertEquals(2, context.getOutputBook().getContentFeatures().get(NS + "reflow-style").getMajor());
        assertTrue(context.getOutputBook().getContentFeatures().containsKey(NS + "yj.conditional_structure"));
        assertEquals(1, capabilities(context).get("yj_has_animations").getInteger());
        // By default the EBOOK category holds nested_span as enabled.
        assertEquals("enabled", context.getBook().getFeatureTable().get(FeatureCategory.EBOOK).get("nested_span").getString());

        ConversionContext noSpan = new ConversionContext(".", new AdapterOptions());
        // With nested spans disabled, the EBOOK category ends up empty.
        noSpan.setNestedSpanDisabled(true);
        new ContentFeatureHandler(noSpan).apply();
        assertTrue(noSpan.getBook().getFeatureTable().get(FeatureCategory.EBOOK).isEmpty());
    }

    @Test
    void featureInfoFileHasEveryKey(@TempDir Path dir) throws Exception {
        ConversionContext context = new ConversionContext(".", new AdapterOptions());
        // The AUDIO flag and the source language are expected in the JSON. The PDF-backed and
        // layout-based transcoding keys stay false, because those settings are left unchanged.
        context.getContentFlags().set(ContentFlags.Flag.AUDIO);
        context.getBookSettings().setSourceLanguage("fr");
        File out = dir.resolve("featureInfo.json").toFile();

        // writeFeatureInfo takes the context and a target file. The test then reads that file back
        // as UTF-8 JSON.
        new FeatureInfoWriter().writeFeatureInfo(context, out);

        JSONObject info = new JSONObject(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertTrue(info.getBoolean("has_audio"));
        assertFalse(info.getBoolean("run_layout_based_transcoding"));
        assertEquals("fr", info.getString("source_language"));
        assertFalse(info.getBoolean("is_pdf_backed_fixed_layout"));
    }
}
