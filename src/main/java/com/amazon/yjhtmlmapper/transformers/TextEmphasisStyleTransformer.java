/*
 * Converts a CSS text-emphasis-style value into a YJ property; the HTML direction produces no
 * elements. A keyword value is looked up in emphasisStyleMapping and its YJ name is stored. A
 * single-quoted string instead has its contents stored, with the class type forced to
 * "forcedString". The value is written into the inherited m_kfxStyleInfo and turned into at most
 * one StyleProperty.
 */
package com.amazon.yjhtmlmapper.transformers;

import com.amazon.kcf.yj.IYJDocument;
import com.amazon.yjhtmlmapper.context.StyleMapperContext;
import com.amazon.yjhtmlmapper.exception.MappingErrorCode;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;
import com.amazon.yjhtmlmapper.stylemap.ElementFeatures;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;
import com.amazon.yjhtmlmapper.impl.KFXStyleInfo;
import com.amazon.yjhtmlmapper.interfaces.HTMLElement;
import com.amazon.yjhtmlmapper.interfaces.StyleProperty;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmField;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextEmphasisStyleTransformer extends SpecialStyleTransformer {
    /**
     * Keys must match the HTML value exactly, including case and single spaces; a bare shape such
     * as "dot" maps to its filled form, while "filled" and "open" alone map to themselves.
     */
    @JvmField
    @NotNull
    public final HashMap<String, String> emphasisStyleMapping = MapsKt.hashMapOf(TuplesKt.to("filled", "filled"), TuplesKt.to("open", "open"), TuplesKt.to("sesame", "filled_sesame"), TuplesKt.to("filled sesame", "filled_sesame"), TuplesKt.to("open sesame", "open_sesame"), TuplesKt.to("triangle", "filled_triangle"), TuplesKt.to("filled triangle", "filled_triangle"), TuplesKt.to("open triangle", "open_triangle"), TuplesKt.to("double-circle", "filled_double_circle"), TuplesKt.to("filled double-circle", "filled_double_circle"), TuplesKt.to("open double-circle", "open_double_circle"), TuplesKt.to("circle", "filled_circle"), TuplesKt.to("filled circle", "filled_circle"), TuplesKt.to("open circle", "open_circle"), TuplesKt.to("dot", "filled_dot"), TuplesKt.to("filled dot", "filled_dot"), TuplesKt.to("open dot", "open_dot"));

    @Override
    @NotNull
    public List<HTMLElement> getHTMLElements() throws StyleMapPropertyException {
        // No HTML element is produced, so this transformer carries nothing from YJ back to HTML.
        return new ArrayList<>();
    }

    @Override
    @NotNull
    public List<StyleProperty> getYJProperties() throws StyleMapPropertyException {
        List<StyleProperty> result = new ArrayList<>();
        StyleProperty item = this.doTextEmphasisPropertyValueConversion();
        if (item != null) {
            result.add(item);
        }

        return result;
    }

    private final StyleProperty doTextEmphasisPropertyValueConversion() throws StyleMapPropertyException {
        List list = this.m_kfxStyleInfo.getValues();
        String value;
        Matcher matcher;
        // An already present first YJ value is left untouched: null is returned and
        // getYJProperties yields an empty list.
        if (list != null && !list.isEmpty() && list.get(0) != null) {
            return null;
        } else {
            value = this.m_htmlStyleInfo.getValue();
            // Example: "open sesame" stores "open_sesame"; "Open sesame" has no key, falls to the
            // quoted-string path and is rejected there.
            if (this.emphasisStyleMapping.get(value) != null) {
                this.m_kfxStyleInfo.setValue(this.emphasisStyleMapping.get(value));
            } else {
                // otherwise the value has to be a quoted string
                if (!StringsKt.startsWith(value, "'", false)) {
                    // Only a single quote opens a string, so a value wrapped in double quotes is
                    // rejected.
                    throw new StyleMapPropertyException(MappingErrorCode.UNSUPPORTED_PROPERTY_VALUE, "Invalid TextEmphasisStyle: We expected a valid mapping or a String");
                }

                // The regex captures text between quotes, without any spaces before the closing
                // quote. For example, both "'x'" and "'x '" give "x".
                matcher = Pattern.compile("'(.*?)[ ]{0,}'").matcher(value);
                // find() takes the first quoted run, so "'ab' 'cd'" stores "ab"; an unclosed value
                // such as "'ab" makes find fail.
                if (!matcher.find()) {
                    throw new StyleMapPropertyException(MappingErrorCode.UNSUPPORTED_PROPERTY_VALUE, "Invalid TextEmphasisStyle: Regex failed");
                }

                // The class type is switched only for the string case; keyword matches keep
                // whatever class type was configured.
                this.m_kfxStyleInfo.setClassType("forcedString");
                this.m_kfxStyleInfo.setValue(matcher.group(1));
            }

            return this.m_kfxStyleInfo.toStyleProperty(this.m_yjDoc);
        }
    }

    public TextEmphasisStyleTransformer(@NotNull HtmlStyleInfo htmlStyleInfo, @NotNull KFXStyleInfo kfxStyleInfo, @NotNull IYJDocument yjDoc, @Nullable ElementFeatures features, @Nullable Set<?> pendingStyleInfo, @Nullable StyleMapperContext styleMapperContext) {
        super(htmlStyleInfo, kfxStyleInfo, yjDoc, features, pendingStyleInfo, styleMapperContext);
    }
}
