/*
 * Copies every feature version in the context's feature registry into the output book and counts
 * each one in metrics, then adds features derived from book settings and content flags.
 * applyFeatures first loops over the registry, then reuses the same map for the combined reflow
 * metric, and finally adds the illustrated-layout, animation and nested-span entries. The
 * nested-span step writes straight into the book's feature table instead of going through
 * FeatureRegistrar.
 */
package com.amazon.adapter.common.feature;

import com.amazon.format.document.model.property.FeatureCategory;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.output.feature.FeatureRegistrar;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.adapter.pdfbacked.checks.ResourceUtils;
import com.amazon.document.value.PropertyValue2;
import com.amazon.yj.feature.FeatureVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContentFeatureHandler extends FeatureHandler {

    /**
     * Order matters here: addMappedFeature appends versions in list order, so reflow-style always
     * comes before reflow-section-size in the metric name.
     */
    private static final List<String> REFLOW_KEYS = new ArrayList<>(Arrays.asList("reflow-style", "reflow-section-size"));

    public ContentFeatureHandler(ConversionContext context) {
        super(context);
    }

    @Override
    protected void applyFeatures() {
        Map<String, FeatureVersion> features = context.getFeatureRegistry().getFeatures();
        Iterator<Map.Entry<String, FeatureVersion>> iterator = features.entrySet().iterator();

        // Each registry entry produces a metric named key_major.minor with count 1.0 and a
        // registered feature at the same version. For example, reflow-style at 2.1 gives the
        // metric reflow-style_2.1 and the feature reflow-style at 2.1.
        while (iterator.hasNext()) {
            Map.Entry<String, FeatureVersion> pairs = iterator.next();
            String key = pairs.getKey();
            FeatureVersion fv = pairs.getValue();

            metrics.addCount(key + "_" + fv.getMajor() + "." + fv.getMinor(), 1.0);
            FeatureRegistrar.addFeature(
                context.getOutputBook(),
                context.getBook(),
                "com.amazon.yjconversion",
                key,
                fv.getMajor(),
                fv.getMinor());
        }


        // These run after the loop and add to what it registered. An empty registry skips both the
        // loop and the reflow metric but still lets the other three steps run.
        addReflowSectionFeature(features);
        addIllustratedLayoutFeature();
        addAnimationsFeature();
        addNestedSpanFeature();
    }

    /**
     * On by default: unless the context disables nested spans, the book's EBOOK feature table gets
     * the string "enabled" under NESTED_SPAN.
     */
    private void addNestedSpanFeature() {
        if (context.isNestedSpanDisabled()) {
            return;
        }

        PropertyValue2 featureValue = context.getValueFactory().createString("enabled");
        context.getBook().getFeatureTable().put(FeatureCategory.EBOOK, PropertyKey.NESTED_SPAN, featureValue);
    }


    /**
     * An illustrated-layout book gets one capability and two features, illustrated_layout and
     * conditional_structure, both at 1.0; any other book gets nothing here.
     */
    private void addIllustratedLayoutFeature() {
        if (!context.getBookSettings().isIllustratedLayout()) {
            return;
        }

        ResourceUtils.addCapability(context, FeatureCategory.CAPABILITY, PropertyKey.YJ_ILLUSTRATED_LAYOUT.getName() ,1);
        FeatureRegistrar.addFeature(
            context.getOutputBook(),
            context.getBook(),
            "com.amazon.yjconversion",
            "yj.illustrated_layout",
            1,
            0);
        FeatureRegistrar.addFeature(
            context.getOutputBook(),
            context.getBook(),
            "com.amazon.yjconversion",
            "yj.conditional_structure",
            1,
            0);
    }

    /**
     * The animations capability needs both illustrated layout and video; either one alone adds
     * nothing, and no feature is registered in either case.
     */
    private void addAnimationsFeature() {
        boolean illustratedLayout = context.getBookSettings().isIllustratedLayout();
        boolean video = context.getContentFlags().hasVideo();

        if (illustratedLayout && video) {
            ResourceUtils.addCapability(context, FeatureCategory.CAPABILITY, PropertyKey.YJ_HAS_ANIMATIONS.getName(), 1);
        }
    }

    private void addReflowSectionFeature(Map<String, FeatureVersion> features) {
        addMappedFeature(features, ConversionCounter.REFLOW_STYLE_SECTION_CONTENT_FEATURE, ContentFeatureHandler.REFLOW_KEYS);
    }

    // Counts the combined versions of the given keys; skipped when any key is missing
    private void addMappedFeature(Map<String, FeatureVersion> features, ConversionCounter conversionCounter, List<String> reflowKeys) {
        // For example, with reflow-style at 1.0 and reflow-section-size at 2.0, the suffix is
        // _1.0_2.0 and it is appended to the counter's value. If either key is absent, the method
        // returns before counting anything.
        StringBuilder feature = new StringBuilder();
        for (String key : reflowKeys) {
            FeatureVersion featureValue = features.get(key);
            if (featureValue == null) {
                return;
            }
            feature.append("_" + featureValue.getMajor() + "." + featureValue.getMinor());
        }
        metrics.addCount(conversionCounter.getValue() + feature, 1.0);
    }
}
