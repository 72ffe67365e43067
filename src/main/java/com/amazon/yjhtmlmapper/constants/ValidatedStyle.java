/*
 * Holds one reflowable content feature, a set of vertical content features and an optional
 * fixed-format feature, and answers which feature covers a given CSS style and value.
 * getVerticalContentFeature falls back to getReflowableContentFeature only when the vertical set
 * is empty. Otherwise it keeps the non-null vertical features that contain the style and picks the
 * one with the greatest version through ContentFeatureComparator, or returns null when none match.
 * getReflowableContentFeature returns either the reflowable feature or
 * ReflowableContentFeature.NO_FEATURE.
 */
package com.amazon.yjhtmlmapper.constants;

import com.amazon.yj.contentfeature.ContentFeature;
import com.amazon.yj.contentfeature.FixedFormatContentFeature;
import com.amazon.yj.contentfeature.ReflowableContentFeature;
import com.amazon.yj.contentfeature.VerticalContentFeature;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ValidatedStyle {
    
    private final ReflowableContentFeature reflowableContentFeature;
    private final Set<VerticalContentFeature> verticalContentFeatures;
    @Nullable
    private final FixedFormatContentFeature fixedFormatContentFeature;

    public ValidatedStyle(@NotNull final ReflowableContentFeature reflowableContentFeature, @NotNull final Set<? extends VerticalContentFeature> verticalContentFeatures, @Nullable final FixedFormatContentFeature fixedFormatContentFeature){
        Intrinsics.checkNotNullParameter(reflowableContentFeature, "reflowableContentFeature");
        Intrinsics.checkNotNullParameter(verticalContentFeatures, "verticalContentFeatures");
        this.reflowableContentFeature = reflowableContentFeature;
        // The set is assigned by reference without a copy, so later changes made through the
        // caller's set show up in lookups.
        this.verticalContentFeatures = (Set<VerticalContentFeature>)verticalContentFeatures;
        this.fixedFormatContentFeature = fixedFormatContentFeature;
    }

    /**
     * Wraps the single feature in a one-element set; a null feature still gives a non-empty set
     * holding null, so getVerticalContentFeature skips the reflowable fallback, filterNotNull
     * drops the null and the result is null.
     */
    public ValidatedStyle(@NotNull final ReflowableContentFeature reflowableContentFeature, @Nullable final VerticalContentFeature verticalContentFeature, @Nullable final FixedFormatContentFeature fixedFormatContentFeature){
        this(reflowableContentFeature, SetsKt.setOf(new VerticalContentFeature[]{verticalContentFeature}), fixedFormatContentFeature);
        Intrinsics.checkNotNullParameter(reflowableContentFeature, "reflowableContentFeature");
    }

    @Nullable
    public final FixedFormatContentFeature getFixedFormatContentFeature() { return this.fixedFormatContentFeature; }

    @Nullable
    public final ContentFeature getVerticalContentFeature(@NotNull final String style, @Nullable final String value) {
        Intrinsics.checkNotNullParameter(style, "style");
        // Only an empty set reaches the reflowable lookup; a set holding only non-matching
        // features yields null instead.
        if (verticalContentFeatures.isEmpty()) {
            return this.getReflowableContentFeature(style, value);
        }
        /*
        From the vertical content features, collect those that contain the given html css style and value,
        and pick one of them by comparing their content feature versions.
        Do not fall back to the reflowable feature.
         */
        final Collection matching = new ArrayList<>();
        // Null entries, possible through the single-feature constructor, are skipped before
        // containsStyle is called on them.
        for (final Object candidate : CollectionsKt.filterNotNull(verticalContentFeatures)) {
            if (((VerticalContentFeature) candidate).containsStyle(style, value)) {
                matching.add(candidate);
            }
        }
        // maxWithOrNull gives null for an empty list, and on equal versions it keeps the first
        // element met in the set's iteration order.
        return (ContentFeature) CollectionsKt.maxWithOrNull(matching, ContentFeatureComparator.INSTANCE);
    }
    @Nullable
    public final ContentFeature getReflowableContentFeature(@NotNull final String style, @Nullable final String value) {
        Intrinsics.checkNotNullParameter(style, "style");
        /*
        If the reflowable feature contains the given html css style and value, return it. Else return NO_FEATURE.
         */
        if (reflowableContentFeature.containsStyle(style, value)) {
            return reflowableContentFeature;
        }
        // NO_FEATURE is returned instead of null, so this path never yields null to the caller.
        return ReflowableContentFeature.NO_FEATURE;
    }

    /**
     * Comparator that orders vertical content features by their content feature version.
     */
    static final class ContentFeatureComparator<T> implements Comparator {

        /**
         * The comparator holds no state, so one shared instance serves every lookup.
         */
        static final ContentFeatureComparator INSTANCE = new ContentFeatureComparator();

        @Override
        public int compare(final Object first, final Object second) {
            // Any element that is not a VerticalContentFeature fails the cast with
            // ClassCastException, and the Integer result is unboxed to int.
            return compareVersions((VerticalContentFeature) first, (VerticalContentFeature) second);
        }

        public final Integer compareVersions(final VerticalContentFeature contentFeature1, final VerticalContentFeature contentFeature2) {
            final Integer comparison = contentFeature1.getContentFeatureVersion().compareWith(contentFeature2.getContentFeatureVersion());
            // Throws if compareWith returned null, so the unboxing in compare never sees null.
            Intrinsics.checkNotNullExpressionValue(comparison, "contentFeature1.contentF\u2026e2.contentFeatureVersion)");
            return comparison;
        }
    }
}
