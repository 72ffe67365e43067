/*
 * Translates between EPUB semantics and KFX semantic properties through one SemanticsMapper
 * created for the EPUB source format. mapRule goes from a style rule's epub:type attribute to a
 * single KFX key and list value. The two mapRules overloads go the other way, from either a
 * Properties object or a plain map of KFX properties to semantic entries. Both overloads take the
 * first key in the semantic-type namespace and pass its values to mapRulesForType, which maps each
 * value on its own and drops those that fail or yield nothing.
 */
package com.amazon.yjhtmlmapper.stylemap;

import com.amazon.error.ErrorCode;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyIterator;
import com.amazon.kfx.document.value.PropertyValue;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.semantics.SemanticsMapperFactory;
import com.amazon.semantics.context.MappingContext;
import com.amazon.semantics.exception.SemanticsMappingException;
import com.amazon.semantics.format.SourceFormat;
import com.amazon.semantics.mapping.AbstractSemanticEntry;
import com.amazon.semantics.mapping.KfxSemanticEntry;
import com.amazon.semantics.mapping.SemanticEntry;
import com.amazon.semantics.mapping.SemanticsMapper;
import com.amazon.yj.tuple.Pair;
import com.amazon.yjhtmlmapper.css.StyleRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * This class will map a StyleRule to Semantics if any is present.
 */
public class StyleSemanticsMapper {

    /**
     * Shared by every call on this instance; created once in the constructor.
     */
    private SemanticsMapper matcher;

    private static final Logger logger = LoggerFactory.getLogger();

    public StyleSemanticsMapper() {
        matcher = SemanticsMapperFactory.create(SourceFormat.EPUB);
    }

    /**
     * Map a style rule to semantics if present.
     * @param rule
     * @param context
     * @return
     */
    public Pair<PropertyKey, PropertyValue> mapRule(StyleRule rule, MappingContext context) {
        // Stays null when the rule is null, has no epub:type attribute, or the mapper finds no KFX
        // match.
        Pair<PropertyKey, PropertyValue> ret = null;

        if (rule == null) {
            return null;
        }

        String semanticVal = null;
        if (rule.getAttributes() != null) {
            semanticVal = rule.getAttributes().get("epub:type");
        }

        KfxSemanticEntry kfx = null;

        if (semanticVal != null) {
            SemanticEntry q = new SemanticEntry(AbstractSemanticEntry.Direction.INPUT);
            q.setValue(semanticVal);
            kfx = matcher.mapToKfx(q, context);
        }


        if (kfx != null) {
            // The single matched value is wrapped in a one-element list value, so the result pairs
            // kfx's key with a list holding just kfx's value.
            PropertyValue propertyValue = context.getDocument().getValueFactory().createListValue(Arrays.asList(kfx.getValue()));
            ret = new Pair(kfx.getKey(), propertyValue);
        }


        return ret;
    }

    /**
     * Maps Input Semantics Properties to Output Properties
     *
     * @param semanticElementProperties
     * @param context
     * @return
     */
    public List<SemanticEntry> mapRules(Properties semanticElementProperties, MappingContext context) {

        List<SemanticEntry> outputSemanticRules = new ArrayList<>();

        // A null input gives an empty, mutable list rather than null.
        if (semanticElementProperties == null) {
            return outputSemanticRules;
        }

        PropertyIterator propertyIterator = semanticElementProperties.propertyIterator();
        while (propertyIterator.hasNext()) {
            Map.Entry<PropertyKey, PropertyValue> entry =
                    (Map.Entry<PropertyKey, PropertyValue>) propertyIterator.next();

            PropertyKey propertyKey = entry.getKey();
            // The iterator's order decides which key counts as first; later semantic-type keys are
            // ignored even when the first yields no entries.
            if (isSemanticType(propertyKey)) {
                // The value is read as a list, and each of its elements is mapped separately.
                outputSemanticRules = mapRulesForType(propertyKey, entry.getValue().getListValue(), context);
                //Only the first semantic type is mapped.
                break;
            }
        }

        return outputSemanticRules;
    }

    private List<SemanticEntry> mapRulesForType(PropertyKey kfxPropertyKey,
                                                 List<PropertyValue> kfxValues,
                                                 MappingContext context) {

        List<SemanticEntry> outputSemanticRules = new ArrayList<>();

        for (PropertyValue k : kfxValues) {

            KfxSemanticEntry s = new KfxSemanticEntry(AbstractSemanticEntry.Direction.INPUT);
            s.setKey(kfxPropertyKey);

            // For a list value only its first element is mapped, so a value [a, b] is treated as
            // a.
            if (ValueType.VALUE_TYPE_LIST.equals(k.getType())) {
                s.setValue(k.getListValue().get(0));
            } else {
                s.setValue(k);
            }

            SemanticEntry outputSemantic = null;
            // A failed lookup is logged at debug level and that value skipped, so one unknown
            // value does not stop the rest.
            try {
                outputSemantic = matcher.mapToSemantic(s, context);
            } catch (SemanticsMappingException ex) {
                logger.debug(ErrorCode.YJ_HTML_STYLE_MAPPER_GENERAL_DEBUG,"No Semantics found for tag: ", k.getValueAsString());
            }

            // A null result is skipped as well, so the output can be shorter than kfxValues.
            if (outputSemantic != null) {
                outputSemanticRules.add(outputSemantic);
            }
        }

        return outputSemanticRules;

    }

    /**
     * This method maps input {#link list of kfxProperties} to output semantics keys and values.
     *
     * @param kfxProperties
     * @param context
     * @return outputSemanticRules
     */
    public List<SemanticEntry> mapRules(Map<PropertyKey, List<PropertyValue>> kfxProperties, MappingContext context) {

        List<SemanticEntry> outputSemanticRules = new ArrayList<>();

        if (kfxProperties == null) {
            return outputSemanticRules;
        }

        // The given map's iteration order decides which semantic-type key wins.
        for (Map.Entry<PropertyKey, List<PropertyValue>> entry : kfxProperties.entrySet()) {
            PropertyKey key = entry.getKey();
            if (isSemanticType(key)) {
                outputSemanticRules = mapRulesForType(key, entry.getValue(), context);
                //Only the first semantic type is mapped.
                break;
            }
        }
        return outputSemanticRules;
    }

    private boolean isSemanticType(PropertyKey propertyKey) {
        // Only the namespace is compared, so any key sharing SEMANTIC_TYPE's namespace counts, and
        // a key with a null namespace never does.
        if (propertyKey.getNamespace() == null ||
                !propertyKey.getNamespace().equals(PropertyKey.SEMANTIC_TYPE.getNamespace())) {
            return false;
        }
        return true;
    }
}
