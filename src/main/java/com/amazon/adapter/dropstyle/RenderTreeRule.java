package com.amazon.adapter.dropstyle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The RenderTreeRule class decides, from its render tree properties, whether the styles or attributes
 * of the target html element are safe to drop.
 *
 */
public class RenderTreeRule implements DropStyleRule {
    /**
     * All eight render tree properties are checked; the set is fixed and cannot be changed at
     * runtime.
     */
    private static final Set<RenderTreeProperty> renderTreeProperties = Collections.unmodifiableSet(
        new HashSet<RenderTreeProperty>() {{
            add(RenderTreeProperty.RENDER_TREE_TOP_OFFSET);
            add(RenderTreeProperty.RENDER_TREE_BOTTOM_OFFSET);
            add(RenderTreeProperty.RENDER_TREE_LEFT_OFFSET);
            add(RenderTreeProperty.RENDER_TREE_RIGHT_OFFSET);
            add(RenderTreeProperty.RENDER_TREE_OVERALL_BOX_WIDTH);
            add(RenderTreeProperty.RENDER_TREE_OVERALL_BOX_HEIGHT);
            add(RenderTreeProperty.RENDER_TREE_CONTENT_BOX_WIDTH);
            add(RenderTreeProperty.RENDER_TREE_CONTENT_BOX_HEIGHT);
        }});

    @Override
    public boolean matches(DropStyleTarget target) {
        // This rule simply checks whether render tree properties are 0 or not.
        // Only if all of them are 0 are the styles associated with the element considered safe to drop.
        for (RenderTreeProperty property : renderTreeProperties) {
            String value = target.getProperty(property);
            // A missing property fails the rule, so targets the script never reported are never
            // treated as safe to drop.
            if (value == null || !value.equalsIgnoreCase("0")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getName() {
        return "rule-based";
    }
}
