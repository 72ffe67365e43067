/*
 * Builds an SDL type string for a struct container from its "type" symbol and a context, and
 * returns each problem as a ValidationIssue in a list instead of throwing. stampAnnotation looks
 * the type name up in PreprocessorTables.TYPE_NAMES together with the context.
 */
package com.amazon.E.stamping;

import com.amazon.kfx.validation.ValidationIssue;
import com.amazon.y.C;
import com.amazon.y.D;
import com.amazon.y.I;
import com.amazon.y.J;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnnotationStamper {

    public AnnotationStamper() {
    }

    public List<ValidationIssue> stampStyles(@NonNull C container, @NonNull Map<String, J> styles) {
        if (container == null) {
            throw new NullPointerException("container");
        }
        if (styles == null) {
            throw new NullPointerException("styles");
        }
        return new ArrayList<>();
    }

    public List<ValidationIssue> stampInheritance(@NonNull C container, J parent, @NonNull Map<String, Boolean> inheritanceTable) {
        if (container == null) {
            throw new NullPointerException("container");
        }
        if (inheritanceTable == null) {
            throw new NullPointerException("inheritanceTable");
        }
        return new ArrayList<>();
    }

    /**
     * At most one issue is ever added, and container.a is called only when a stamp name is found.
     */
    public List<ValidationIssue> stampAnnotation(@NonNull C container, final PreprocessorTables.Context context) {
        if (container == null) {
            throw new NullPointerException("container");
        }
        final List<ValidationIssue> issues = new ArrayList<>();

        final J type = container.b("type");
        // A missing or non-SYMBOL type is reported unless w() has a first entry equal to
        // "storyline" or "ruby_content". An empty w() array is always reported. Either way, the
        // method returns without stamping.
        if ((type == null) || (type.p() != I.SYMBOL)) {
            final String[] annots = container.w();
            if ((annots.length <= 0) || (!annots[0].equals("storyline") && !annots[0].equals("ruby_content"))) {
                issues.add(new ValidationIssue("Container with no type or invalid type found when stamping annotation: " + container));
            }
            return issues;
        }

        final String typeName = ((D)type).a();
        // The lookup uses both the type name and the context, so a name known under one context
        // can still miss under the other.
        final String stampName = PreprocessorTables.TYPE_NAMES.get(new TypeContextKey(typeName, context));
        if (stampName == null) {
            issues.add(new ValidationIssue("Unknown type found when stamping annotation: " + typeName));
            return issues;
        }

        // For example, if the lookup gives "text", the string passed is
        // "$sdl_type:com.amazon.format.kfx.content.text".
        container.a("$sdl_type:com.amazon.format.kfx.content." + stampName);
        return issues;
    }
}
