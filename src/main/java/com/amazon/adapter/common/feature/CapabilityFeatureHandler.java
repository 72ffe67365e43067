/*
 * Records reader capabilities and matching conversion features for a book from its settings and
 * content flags. The entry point runs seven private steps in a fixed order, and each reads the
 * shared ConversionContext. When its condition holds, a step writes a capability through
 * ResourceUtils.addCapability and usually also registers a feature through
 * FeatureRegistrar.addFeature under the "com.amazon.yjconversion" namespace with minor version 0.
 * Fixed layout is the only step that always writes something, popup progression writes only a
 * capability, and forced scrolling registers its feature on the alternate output book.
 */
package com.amazon.adapter.common.feature;

import com.amazon.output.feature.FeatureRegistrar;
import com.amazon.adapter.common.publication.BookType;
import com.amazon.adapter.common.publication.FlowMode;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.pdfbacked.checks.ResourceUtils;
import com.amazon.format.document.model.property.FeatureCategory;

public class CapabilityFeatureHandler extends FeatureHandler {

    public CapabilityFeatureHandler(ConversionContext context) {
        super(context);
    }

    /**
     * The steps do not depend on one another and each returns early on its own condition, so a
     * book with no content flags set still receives the fixed-layout entries.
     */
    @Override
    protected void applyFeatures() {
        addFixedLayoutCapability();
        addContinuousPopupProgression();
        addPublisherPanelsCapability();
        addDoublePageSpreadCapability();
        addFacingPageCapability();
        addGuidedViewNativeCapability();
        addForcedContinuousScroll();
    }

    /**
     * Adds capability value 1 and feature version 1.0 only when the content flags report a facing
     * page; otherwise nothing is recorded.
     */
    private void addFacingPageCapability() {
        if (!context.getContentFlags().hasFacingPage()) {
            return;
        }

        ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "yj_facing_page", 1);

        FeatureRegistrar.addFeature(
            context.getOutputBook(),
            context.getBook(),
            "com.amazon.yjconversion",
            "yj_facing_page",
            1,
            0);
    }

    /**
     * Same pattern as facing page: when the double-page-spread flag is set, this writes capability
     * value 1 and feature version 1.0, and nothing otherwise.
     */
    private void addDoublePageSpreadCapability() {
        if (!context.getContentFlags().hasDoublePageSpread()) {
            return;
        }

        ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "yj_double_page_spread", 1);

        FeatureRegistrar.addFeature(
            context.getOutputBook(),
            context.getBook(),
            "com.amazon.yjconversion",
            "yj_double_page_spread",
            1,
            0);
    }

    /**
     * Versions depend on the layout kind. A PDF-backed fixed layout gets capability value 3, plus
     * yj_pdf_backed_fixed_layout at 1.0 or 2.0 depending on the version-1 option. Any other book
     * gets capability value 1 plus yj_non_pdf_fixed_layout at 2.0. For example, a PDF-backed book
     * with the version-1 option off yields capability 3 and feature 2.0.
     */
    private void addFixedLayoutCapability() {
        if (context.getBookSettings().isPdfBackedFixedLayout()) {

            ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "yj_fixed_layout", 3);
            if (context.getOptions().usePdfBackedFixedLayoutVersion1()) {
                FeatureRegistrar.addFeature(
                    context.getOutputBook(),
                    context.getBook(),
                    "com.amazon.yjconversion",
                    "yj_pdf_backed_fixed_layout",
                    1,
                    0);
            }
            else {
                FeatureRegistrar.addFeature(
                    context.getOutputBook(),
                    context.getBook(),
                    "com.amazon.yjconversion",
                    "yj_pdf_backed_fixed_layout",
                    2,
                    0);
            }
        } else {
            ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "yj_fixed_layout", 1);
            FeatureRegistrar.addFeature(
                context.getOutputBook(),
                context.getBook(),
                "com.amazon.yjconversion",
                "yj_non_pdf_fixed_layout",
                2,
                0);
        }
    }

    /**
     * The feature is registered at 2.0 while the capability value is 1, so the two numbers here
     * are not kept equal.
     */
    private void addPublisherPanelsCapability() {
        if (!context.getContentFlags().hasPublisherPanels()) {
            return;
        }

        ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "yj_publisher_panels", 1);

        FeatureRegistrar.addFeature(
            context.getOutputBook(),
            context.getBook(),
            "com.amazon.yjconversion",
            "yj_publisher_panels",
            2,
            0);
    }

    /**
     * Unlike the content-flag checks, this reads a book setting; when it is set, both the
     * capability and the feature go in at version 1.
     */
    private void addGuidedViewNativeCapability() {
        if (!context.getBookSettings().isGuidedViewNative()) {
            return;
        }

        ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "yj_guided_view_native", 1);

        FeatureRegistrar.addFeature(
            context.getOutputBook(),
            context.getBook(),
            "com.amazon.yjconversion",
            "yj_guided_view_native",
            1,
            0);
    }

    /**
     * Maps the book type to a capability value: CHILDREN gives 1 and COMIC gives 0. The 0 is still
     * written, so a comic carries the capability explicitly set to 0, while any other type carries
     * none. No feature is registered for this capability.
     */
    private void addContinuousPopupProgression() {

        int value = 0;
        if (context.getBookSettings().getBookType() == BookType.CHILDREN) {
            value = 1;
        } else if (context.getBookSettings().getBookType() == BookType.COMIC) {
            value = 0;

        } else {
            return; //children or comic not defined then shouldnt do anything
        }
        ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "continuous_popup_progression", value);
    }

    /**
     * Only SCROLLED_CONTINUOUS triggers this step, and calling equals on the constant keeps a null
     * flow mode from throwing. The capability carries the string "vertical" instead of a number,
     * and the feature goes to getAlternateOutputBook rather than the main output book used by the
     * other steps.
     */
    private void addForcedContinuousScroll() {

        FlowMode value = context.getBookSettings().getFlowMode();

        if (FlowMode.SCROLLED_CONTINUOUS.equals(value)) {

            ResourceUtils.addCapability(context,FeatureCategory.CAPABILITY, "yj_forced_continuous_scroll", "vertical");

            FeatureRegistrar.addFeature(
                context.getAlternateOutputBook(),
                context.getBook(),
                "com.amazon.yjconversion",
                "yj_forced_continuous_scroll",
                1,
                0);
        }
    }
}
