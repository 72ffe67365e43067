package com.calnodor.layout;

import app.stream.IntList;
import app.stream.IntValue;
import app.stream.ListUtil;
import app.stream.MathUtil;
import app.stream.ObjectStack;
import app.stream.StringIndex;
import app.stream.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Tracks the stack of open HTML elements and applies their computed CSS styles to the document nodes being built.
 */
class ElementLayout {

    private RuleList styles;
    private Iterable cssRules;
    private Iterable pageRules;
    private StyleMatcher styleMatcher;
    private DisplayRules displayRules;
    private BoxMetricsSource boxMetrics;
    private UserAgentStyles userAgentStyles;
    private MarginStack pageMetrics;
    private ArrayList elementStack;
    private int paragraphBase;
    private int characterBase;
    private ObjectStack decorationStack;
    private BackgroundPainter backgroundPainter;
    private IntList attributeStore;
    private ArrayList fontStack;
    private ElementTracker elementTracker;
    private RuleItem pendingFont;
    private int baseFontSize;
    private boolean fontLookupFailed;

    private static final StringIndex TAG_INDEX = new StringIndex("h1", "h2", "h3", "h4", "h5", "h6",
            "*|h1", "*|h2", "*|h3", "*|h4", "*|h5", "*|h6",
            "div", "li", "p", "center", "pre", "blockquote",
            "a", "b", "big", "em", "i", "s", "small", "strike",
            "strong", "sub", "sup", "tt", "u", "span", "font");

    /**
     * Creates an ElementLayout context using the given resources.
     *
     * @param styles the styles that matched rules are resolved against
     * @param paragraphBase default paragraph style code
     * @param characterBase default character style code
     */
    ElementLayout(final RuleList styles,
            final Iterable cssRules,
            final Iterable pageRules,
            final StyleMatcher styleMatcher,
            final DisplayRules displayRules,
            final BoxMetricsSource boxMetrics,
            final UserAgentStyles userAgentStyles,
            final MarginStack pageMetrics,
            final int paragraphBase,
            final int characterBase,
            final int baseFontSize) {

        this.styles = styles;
        this.cssRules = cssRules;
        this.pageRules = pageRules;
        this.styleMatcher = styleMatcher;
        this.displayRules = displayRules;
        this.boxMetrics = boxMetrics;
        this.userAgentStyles = userAgentStyles;
        this.pageMetrics = pageMetrics;

        this.elementStack = new ArrayList<>();
        this.paragraphBase = paragraphBase;
        this.characterBase = characterBase;
        this.decorationStack = new ObjectStack();
        this.backgroundPainter = new BackgroundPainter();
        this.attributeStore = new IntList();
        this.elementTracker = new ElementTracker();
        this.baseFontSize = baseFontSize;
        this.fontStack = new ArrayList<>();
    }

    /**
     * Pushes an opened HTML element and computes its style.
     *
     * @param element the element just opened
     */
    void openElement(final Element2 element) {
        final ElementFrame frame;
        BoxValue style;

        // Apply styles to the opened element.
        styleMatcher.pushElement(element);
        style = styleMatcher.getMatchedStyle();
        boxMetrics.push(element, style);
        style = resolveImageStyle(element, style);
        frame = new ElementFrame(element, style);
        // A body element is always treated as a block, whatever its display rules say.
        frame.block = displayRules.isBlock(element, style) || "body".equals(element.getTagName());
        // Must run before the new frame is pushed, so the nearest block is found among the
        // ancestors only.
        frame.blockAncestor = findBlockAncestor();

        if (frame.block) {
            frame.blockDirection = LengthResolver.getDirection(frame.getStyle());
        } else if (frame.blockAncestor != null) {
            frame.blockDirection = LengthResolver.getDirection(frame.blockAncestor.getStyle());
        }
        frame.direction = LengthResolver.getDirection(frame.getStyle());

        // Anonymous elements do not affect the page metrics.
        if (!element.isAnonymous()) {
            pageMetrics.push(frame.element, frame.getStyle(), frame.block);
        }

        // Display mode is inherited: 0 visible, 1 hidden, 2 not displayed. A root frame starts
        // visible.
        int display = elementStack.size() != 0 ? getDisplayMode() : 0;
        // Once an ancestor is not displayed, neither display nor visibility on a descendant can
        // bring it back.
        if (display != 2) {
            final StyleProperty declaration = frame.getStyle().getProperty("display");
            if (declaration != null && declaration.getValue().matches(CssKeyword.NONE)) {
                display = 2;
            }
        }
        if (display != 2) {
            final StyleProperty declaration = frame.getStyle().getProperty("visibility");
            if (declaration != null) {
                if (declaration.getValue().matches(CssKeyword.HIDDEN) || declaration.getValue().matches(CssKeyword.COLLAPSE)) {
                    display = 1;
                } else if (declaration.getValue().matches(CssKeyword.VISIBLE)) {
                    display = 0;
                }
            }
        }
        frame.display = display;

        ListUtil.add(elementStack, frame);
        // The counter entry is pushed after the frame joins the stack and popped in closeElement
        // before the frame leaves, keeping the two stacks in step.
        updateListCounter(getCurrentFrame(), true);
        pushTextDecoration();
        backgroundPainter.push(getCurrentFrame());
        elementTracker.push(frame);
    }

    private BoxValue resolveImageStyle(final Element2 element, final BoxValue style) {
        BoxValue result = style;
        if ("img".equals(element.getTagName())) {
            // Walks out through a single-child link and a single-child span; when the span is
            // absolutely positioned, its position, z-index, margins and left offset are copied
            // onto the image.
            final ElementFrame frame0 = getFrame(0);
            ElementFrame parent = frame0;
            if (parent != null && "a".equals(parent.element.getTagName()) && parent.element.hasSingleChild()) {
                parent = getFrame(1);
            }
            if (parent != null && "span".equals(parent.element.getTagName()) && parent.element.hasSingleChild()) {
                final StyleProperty spanCssDisplay = parent.getStyle().getProperty("position");
                if (spanCssDisplay != null && spanCssDisplay.getValue().matches(CssKeyword.ABSOLUTE)) {
                    final BoxValueBuilder builder = new BoxValueBuilder(style);
                    builder.add(spanCssDisplay);
                    builder.add(parent.getStyle().getProperty("z-index"));
                    builder.add(parent.getStyle().getProperty("margin-left"));
                    builder.add(parent.getStyle().getProperty("margin-right"));
                    builder.add(parent.getStyle().getProperty("margin-top"));
                    builder.add(parent.getStyle().getProperty("left"));
                    result = builder.build();
                }
            }
        }
        return result;
    }

    /**
     * Pops the current element and the state pushed for it.
     */
    void closeElement() {
        // Must mirror openElement: anonymous elements never pushed page metrics, so they must not
        // pop them.
        if (!getCurrentElement().isAnonymous()) {
            pageMetrics.pop();
        }
        updateListCounter(getCurrentFrame(), false);
        // Every push made in openElement is undone here, so open and close calls must pair
        // exactly.
        elementStack.remove(elementStack.size() - 1);
        boxMetrics.pop();
        styleMatcher.popElement();
        decorationStack.pop();
        backgroundPainter.pop();
        elementTracker.pop();
    }

    /**
     * Applies the styles that match the current element context to the given paragraph.
     *
     * @param text the paragraph to which to apply the styles
     */
    void appendText(final ParagraphBox text) throws Exception {
        if (elementStack.size() == 0) {
            return;
        }

        // Wrap the text in an anonymous paragraph unless the current element already is a block tag that is a block.
        Element2 interElement = null;
        Element2 trailingElement = null;
        // When the current element is a block tag used inline, it is closed temporarily so an
        // anonymous p can stand in as the paragraph's block, then reopened afterward.
        if (!isWrappedBlock()) {
            if (needsBlockWrap()) {
                trailingElement = getCurrentElement();
                closeElement();
            }
            interElement = new Element3("p");
            interElement.setAnonymous(true);
            openElement(interElement);
        }

        // Apply the paragraph style.
        RuleItem font = resolveFont(1);
        if (font != null) {
            text.setStyle(font);
        }
        // Direction 0 leaves the paragraph's bidi flag untouched; 2 means right to left.
        if (getCurrentFrame().blockDirection != 0) {
            text.setBidi(getCurrentFrame().blockDirection == 2);
        }

        // Apply the remaining paragraph properties.
        FontApplier.applyToParagraph(getComputedStyle(), text);
        ColorApplier.applyToParagraph(getComputedStyle(), text.isBidi(), text);
        BorderApplier.applyToParagraph(getComputedStyle(), text);
        SpacingApplier.applyToParagraph(getComputedStyle(), text);
        final Iterator visitors = getComputedStyle().iterator();
        while (visitors.hasNext()) {
            ((StyleVisitor)visitors.next()).visitParagraph(text);
        }

        backgroundPainter.applyToParagraph(text);
        // Page metrics are resolved against the writing mode and direction before the results
        // become indents and spacing.
        final CascadeResolver resolver = new CascadeResolver(pageMetrics.getTop(), pageMetrics.getRight(), pageMetrics.getBottom(), pageMetrics.getLeft());
        resolver.setTopExplicit(pageMetrics.isTopExplicit());
        resolver.setRightExplicit(pageMetrics.isRightExplicit());
        resolver.setBottomExplicit(pageMetrics.isBottomExplicit());
        resolver.setLeftExplicit(pageMetrics.isLeftExplicit());
        final CascadeResolver finalDimensions = resolver.resolve(getWritingModeCode(), text.isBidi());
        // Indents are only written when explicit and different, so values already set stay put
        // when nothing changed.
        if (finalDimensions.isLeftExplicit() && !MathUtil.areEqual(text.getLeftIndent(), finalDimensions.getLeft())) {
            text.setLeftIndent(finalDimensions.getLeft());
        }
        if (finalDimensions.isRightExplicit() && !MathUtil.areEqual(text.getRightIndent(), finalDimensions.getRight())) {
            text.setRightIndent(finalDimensions.getRight());
        }
        // Vertical spacing is written when explicit or non-zero, so an implicit zero leaves the
        // paragraph's spacing alone.
        if (finalDimensions.isTopExplicit() || !MathUtil.isZero(finalDimensions.getTop())) {
            text.setSpaceBefore(finalDimensions.getTop());
        }
        if (finalDimensions.isBottomExplicit() || !MathUtil.isZero(finalDimensions.getBottom())) {
            text.setSpaceAfter(finalDimensions.getBottom());
        }

        // Close the anonymous paragraph and reopen the element it replaced.
        if (interElement != null) {
            closeElement();
            if (trailingElement != null) {
                openElement(trailingElement);
            }
        }
    }

    /**
     * Adds the styles that match the current element context to the given span.
     *
     * @param span the span to which to add the styles
     */
    void appendSpan(final InlineRun span) throws Exception {
        if (elementStack.size() == 0) {
            return;
        }

        // Wrap the span in an anonymous span element unless the current element is an inline block tag.
        Element2 interElement = null;
        // An anonymous span is opened only when the current element is not a block tag used
        // inline.
        if (!needsBlockWrap()) {
            interElement = new Element3("span");
            interElement.setAnonymous(true);
            openElement(interElement);
        }

        // Apply the character style.
        RuleItem font = resolveFont(2);
        if (font != null) {
            span.setStyle(font);
        }
        FontApplier.applyToRun(getComputedStyle(), span);
        final Iterator visitors = getComputedStyle().iterator();
        while (visitors.hasNext()) {
            ((StyleVisitor)visitors.next()).visitRun(span);
        }
        applyBoxSpacing(span);
        applyTextDecoration(span);
        backgroundPainter.applyToRun(span);

        // Remove the anonymous element.
        if (interElement != null) {
            closeElement();
        }
        // Tracking happens after the anonymous span is closed, so the span is recorded against the
        // real element.
        elementTracker.track(span);
    }

    /**
     * Applies the styles that match the current element context to the given table.
     *
     * @param table the table to which to apply the styles
     */
    void appendBox(final Table table, int totalAvail, int frameAvail) throws Exception {
        if (elementStack.size() == 0) {
            return;
        }

        // Apply the table style to all cells.
        RuleItem font = resolveFont(3);
        if (font != null) {
            final Iterator cells = table.getRows().iterator();
            while (cells.hasNext()) {
                ((FieldNode)cells.next()).getProps().setAttr(4005, font.getIstd());
            }
        }
        table.setBidi(isRightToLeft());
        applyTextAlign(table);
        applyBorderSpacing(getComputedStyle(), table);
        applyMargins(getComputedStyle(), table);

        final Iterator visitors = getComputedStyle().iterator();
        while (visitors.hasNext()) {
            ((StyleVisitor)visitors.next()).visitTable(table);
        }
        BackgroundApplier.apply(getComputedStyle(), table);
        backgroundPainter.applyToTable(table);
    }

    /**
     * Applies the styles that match the current element context to the given page.
     *
     * @param page the page to which to apply the styles
     */
    void applyPage(final PageFlow page) {
        if (elementStack.size() == 0)
        {
            return;
        }

        // Apply the @page rules that match the element's page name.
        final String pageTypeFromCss = getComputedStyle().getValue("page");
        if (!StringUtil.areEqual(pageTypeFromCss, "")) {
            BoxValue sheetStyle = null;

            // No break out of the outer loop, so the last sheet with a matching selector wins.
            for (Object obj : pageRules) {
                final CompiledFontFace candidateSheet = (CompiledFontFace) obj;
                for (PageSelector selector : candidateSheet.getSelectors()) {
                    if (selector.matches(pageTypeFromCss)) {
                        sheetStyle = candidateSheet.getStyle();
                        break;
                    }
                }
            }

            if (sheetStyle != null) {
                final BoxValueBuilder builder = new BoxValueBuilder(sheetStyle);
                builder.normalize();
                final BoxValue pageTypeFromCsse = builder.build();
                PageStyler.apply(pageTypeFromCsse, page);
                final Iterator visitors = pageTypeFromCsse.iterator();
                while (visitors.hasNext()) {
                    ((StyleVisitor)visitors.next()).visitPage(page);
                }
            }
        }

        // Apply the writing mode to the page.
        final int writingMode = LengthResolver.toTextFlow(getWritingModeCode());
        // The text flow is only set when it differs from the page's current value.
        if (page.getStyleCode() != writingMode) {
            page.setStyleCode(writingMode);
        }
    }

    void applyBoxProperties(final AutoShape box) throws Exception {
        if (elementStack.size() == 0) {
            return;
        }

        WidthApplier.apply(getComputedStyle(), box);
        HeightApplier.apply(getComputedStyle(), box);
        FloatApplier.apply(getComputedStyle(), box);

        final Iterator visitors = getComputedStyle().iterator();
        while (visitors.hasNext()) {
            ((StyleVisitor)visitors.next()).visitShape(box);
        }
    }

    void finishBox(final AutoShape table) throws Exception {
        FontApplier.applyToShape(getComputedStyle(), table);
        final Iterator visitors = getComputedStyle().iterator();
        while (visitors.hasNext()) {
            ((StyleVisitor)visitors.next()).visitShapeLayout(table);
        }
        applyDimensions(getComputedStyle(), table);
        PaddingApplier.apply(getComputedStyle(), table, pageMetrics);
    }

    void applyBackground(final Document2 document, final byte[] emptyCompressed) throws Exception {
        final Iterator visitors = getComputedStyle().iterator();
        while (visitors.hasNext()) {
            ((StyleVisitor)visitors.next()).visitDocument(document);
        }
        backgroundPainter.applyToDocument(document, emptyCompressed, getComputedStyle().getProperty("background-image"));
    }

    /**
     * Applies the styles for the heading elements to the built-in heading styles, and the body style to the default
     * style.
     */
    void defineHeadingStyles() throws Exception {
        // Set <h<var>n</var>> styles, where <var>n</var> is 1-6.
        for (int x = 1; x <= 6; x++) {
            final BoxValueBuilder builder = new BoxValueBuilder();
            final Selector name = Selector.createRoot(StringUtil.format("h{0}", new Object[]{x}));
            builder.addAll(userAgentStyles.getStyle(name));

            // Author rules written with the selector text *|hN are layered over the user-agent
            // heading style.
            final BoxValue authorStyles = matchStyles(StringUtil.format("*|h{0}", new Object[]{x}));
            if (authorStyles != null) {
                builder.addAll(authorStyles);
            }

            // Generate the font.
            final RuleItem font = styles.getStyleByIdentifier(x, true);
            final BoxValue style = builder.build();
            applyFontStyle(style, font);

            // Reset properties the CSS does not set.
            if (style.getProperty("font-family") == null) {
                // Headings fall back to the default font name and non-italic whenever the CSS
                // leaves these unset.
                font.getFont().setFontName(DefaultFonts.getDefaultName());
            }
            if (style.getProperty("font-style") == null) {
                font.getFont().setItalic(false);
            }
        }

        // Apply the body style to the default style.
        final Selector html = Selector.createRoot("html");
        final Selector body = Selector.createChild("body", html);
        styleMatcher.pushSelector(html);
        styleMatcher.pushSelector(body);
        final BoxValue style = styleMatcher.getMatchedStyle();
        final BoxValueBuilder builder = new BoxValueBuilder(style);
        // Background colour is stripped so the page background is not copied into the default
        // style.
        builder.remove("background-color");
        final RuleItem font = styles.getStyleByIdentifier(0, true);
        applyFontStyle(builder.build(), font);
        // Two pops balance the two selector pushes above.
        styleMatcher.popElement();
        styleMatcher.popElement();
    }

    /**
     * Pushes the current character style. Call {@code popCharacterStyle} to remove it again.
     */
    void pushCharacterStyle() throws Exception {
        RuleItem style = resolveFont(2);
        // Null is pushed as well, keeping pushes and pops paired; findLastFont skips null entries.
        ListUtil.add(fontStack, style);
    }

    /**
     * Removes a character style pushed with {@code pushCharacterStyle}.
     */
    void popCharacterStyle() {
        fontStack.remove(fontStack.size() - 1);
    }

    boolean isRightToLeft() {
        return getCurrentFrame().blockDirection == 2;
    }

    /**
     * Gets the counter values within the current element scope.
     *
     * @return an array of integers, one number for each counter
     */
    int[] getCounterValues() {
        return (int[]) attributeStore.toArray(IntValue.class);
    }

    /**
     * Is the element in a context that should have all whitespace retained including new line and tab characters.
     *
     * @return true if should be
     */
    boolean isPreserveWhitespace() {
        final StyleProperty whiteSpace = getComputedStyle().getProperty("white-space");
        return whiteSpace != null && whiteSpace.getValue().matches(CssKeyword.PRE);
    }

    boolean isNoWrap() {
        final StyleProperty whiteSpace = getComputedStyle().getProperty("white-space");
        return whiteSpace != null && whiteSpace.getValue().matches(CssKeyword.NOWRAP);
    }

    boolean isPreLine() {
        final StyleProperty whiteSpace = getComputedStyle().getProperty("white-space");
        return whiteSpace != null && whiteSpace.getValue().matches(CssKeyword.PRE_LINE);
    }

    /**
     * Is the element in a white-space: pre-wrap context: whitespace and line breaks are kept, and the
     * lines still wrap.
     */
    boolean isPreWrap() {
        final StyleProperty whiteSpace = getComputedStyle().getProperty("white-space");
        return whiteSpace != null && whiteSpace.getValue().matches(CssKeyword.PRE_WRAP);
    }

    boolean isBlockElement() {
        return getCurrentFrame().block;
    }

    private static void applyFontStyle(final BoxValue style, final RuleItem font) throws Exception {
        final BoxValueBuilder builder = new BoxValueBuilder(style);
        builder.normalize();
        final BoxValue fontStyle = builder.build();
        FontApplier.applyToStyle(fontStyle, font);
        ColorApplier.applyToStyle(fontStyle, font);
        BorderApplier.applyToStyle(fontStyle, font);
        SpacingApplier.applyToStyle(fontStyle, font);
        final Iterator visitors = fontStyle.iterator();
        while (visitors.hasNext()) {
            ((StyleVisitor)visitors.next()).visitStyle(font);
        }
    }

    private void applyBoxSpacing(final InlineRun span) throws Exception {
        span.setRightInset(boxMetrics.getRightInset());
        span.setLeftInset(boxMetrics.getLeftInset());
        span.setTopInset(boxMetrics.getTopInset());
    }

    private void applyTextDecoration(final InlineRun span) throws Exception {
        if (decorationStack.getCount() == 0) {
            return;
        }
        final DecorationState decorations = (DecorationState)decorationStack.peek();
        new DecorationRenderer().apply(decorations, span);
    }

    private static void applyDimensions(final BoxValue style, final AutoShape constraints) throws Exception {
        final double width = style.getLength("width");
        final double height = style.getLength("height");
        if (!MathUtil.isNaN(width) && !MathUtil.isNaN(height)) {
            constraints.setSize(width, height);
        } else if (!MathUtil.isNaN(width)) {
            constraints.setWidth(width);
        } else if (!MathUtil.isNaN(height)) {
            constraints.setHeight(height);
        }
    }

    private static void applyMargins(final BoxValue style, final Table table) throws Exception {
        final StyleProperty marginLeft = style.getProperty("margin-left");
        final StyleProperty marginRight = style.getProperty("margin-right");

        final boolean autoLeft = marginLeft != null && marginLeft.getValue().matches(CssKeyword.AUTO);
        final boolean autoRight = marginRight != null && marginRight.getValue().matches(CssKeyword.AUTO);

        if (!autoLeft && !autoRight) {
            return;
        }

        int align = 0;
        if (autoLeft) {
            // Both margins auto gives 1 (centre); left only gives 2 (right); right only stays 0
            // (left).
            align = autoRight ? 1 : 2;
        }

        table.setAlignment(flipAlignment(align, table.isBidi()));
    }

    private static int flipAlignment(int align, final boolean rtl) {
        if (!rtl) {
            return align;
        }
        // In right-to-left tables left and right swap, while centre is kept.
        switch (align) {
            case 0:
                return 2;
            case 2:
                return 0;
            default:
                return align;
        }
    }

    private static void applyBorderSpacing(final BoxValue style, final Table table) throws Exception {
        double horizontal = style.getLength("border-spacing");
        if (MathUtil.isNaN(horizontal)) {
            horizontal = 0.0;
        }
        final StyleProperty borderCollapse = style.getProperty("border-collapse");
        boolean separate = borderCollapse == null || borderCollapse.getValue().matches(CssKeyword.SEPARATE);
        // The spacing is halved before it is set. For example, border-spacing 4 gives cell spacing
        // 2; with collapsed borders a zero spacing is skipped.
        if (!MathUtil.isZero(horizontal) || separate) {
            table.setCellSpacing(horizontal / 2.0);
        }
    }

    private RuleItem resolveFont(final int rendererType) throws Exception {
        // Pick the matched rule with the highest specificity.
        StyleRule bestRule = null;
        final Iterable currentRules = styleMatcher.getMatchedRules();
        if (currentRules != null) {
            for (Object rule : currentRules) {
                final StyleRule candidate = (StyleRule) rule;

                // Only a strictly higher specificity replaces the current best, so among equals
                // the first rule wins.
                if (bestRule == null || candidate.getSpecificity().compareWith(bestRule.getSpecificity()) == 1) {
                    bestRule = candidate;
                }
            }
        }

        boolean fromFontSizeAttribute = false;
        // Without a matched rule, p, span and table elements may name their style directly.
        if (bestRule == null
                && ("p".equals(getCurrentElement().getTagName()) || "span".equals(getCurrentElement().getTagName()) || "table".equals(getCurrentElement().getTagName()))) {
            final String attribute = getCurrentElement().getStyleName();
            if (!(StringUtil.areEqual(attribute, ""))) {
                bestRule = LengthResolver.parseRule(attribute, baseFontSize);
                fromFontSizeAttribute = true;
            }
        }

        RuleItem result;
        if (bestRule != null) {
            result = resolveNamedFont(bestRule, rendererType, fromFontSizeAttribute);
        } else if (rendererType == 2 && findLastFont() != null) {
            result = findLastFont();
        } else {
            result = resolveTagFont(getCurrentElement(), rendererType);
        }

        // Only a font resolved from the element's style name is exposed through getPendingFont.
        pendingFont = fromFontSizeAttribute ? result : null;

        return result;
    }

    private RuleItem resolveTagFont(final Element2 element, final int rendererType) throws Exception {
        // 4095 means no style here. Paragraphs in h1 to h6 map to built-in codes 1 to 6.
        int tagRuleCode = 4095;
        if (rendererType == 1) {
            switch (TAG_INDEX.indexOf(element.getTagName().toLowerCase())) {
                case 0:
                    tagRuleCode = 1;
                    break;
                case 1:
                    tagRuleCode = 2;
                    break;
                case 2:
                    tagRuleCode = 3;
                    break;
                case 3:
                    tagRuleCode = 4;
                    break;
                case 4:
                    tagRuleCode = 5;
                    break;
                case 5:
                    tagRuleCode = 6;
                    break;
            }
        }

        if (tagRuleCode == 4095) {
            tagRuleCode = defaultFontCode(rendererType);
        }

        return tagRuleCode == 4095 ? null : styles.getStyleByIdentifier(tagRuleCode, true);
    }

    /**
     * Converts the given style rule into the equivalent <b>RuleItem</b>, creating and adding a new style when no
     * existing one matches.
     *
     * @param bestRule the style rule describing the style
     * @param rendererType 1 for paragraph, 2 for character or 3 for table styles
     * @param fromFontSizeAttribute whether the rule was created from the element's own style name
     * @return the style defined by {@code bestRule}, or null
     */
    private RuleItem resolveNamedFont(final StyleRule bestRule, final int rendererType, final boolean fromFontSizeAttribute)
            throws Exception {
        // Look for the built-in style corresponding to the style rule.
        RuleItem style = resolveFontRule(bestRule, rendererType);
        if (style != null) {
            return style;
        }

        // Look for an existing style with the rule's name.
        String fontName = bestRule.getName();
        style = styles.getByName(fontName);
        // When the name is taken by a style of another kind, the kind is appended. For example,
        // "Note" becomes "Note Character".
        if (style != null && style.getType() != rendererType) {
            fontName = StringUtil.format("{0} {1}", new Object[]{fontName, describeKind(rendererType)});
            style = styles.getByName(fontName);
        }
        if (style != null) {
            return style;
        }
        // Once code allocation has failed, later lookups return null instead of retrying.
        if (fontLookupFailed) {
            return null;
        }

        final BoxValue fontStyleFromCss = matchStyles(bestRule.getSelectorText());
        RuleItem result;
        // With no matching CSS and no style name, the default style for the kind is used instead
        // of creating a new style.
        if (fontStyleFromCss == null && !fromFontSizeAttribute) {
            final int defaultFontCode = defaultFontCode(rendererType);
            result = defaultFontCode == 4095 ? null : styles.getStyleByIdentifier(defaultFontCode, true);
        } else {
            final int code;
            try {
                code = styles.getNextStyleIdentifier();
            } catch (final IllegalStateException e) {
                fontLookupFailed = true;
                return null;
            }
            result = RuleItem.create(rendererType, code, 4094, styles.makeUniqueName(fontName));
            styles.registerStyle(result);
            // Table styles always base on 11; other kinds base on the element part of an
            // element-attribute rule, otherwise on the kind's default.
            result.setBaseIstd(rendererType == 3 ? 11 : resolveFontCode(result, bestRule));
            if (fontStyleFromCss != null) {
                applyFontStyle(fontStyleFromCss, result);
            }
        }

        return result;
    }

    private static String describeKind(final int kind) {
        switch (kind) {
            case 1:
                return "Paragraph";
            case 2:
                return "Character";
            case 3:
                return "Table";
            default:
                return "";
        }
    }

    private RuleItem resolveFontRule(final StyleRule rule, final int rendererType) throws Exception {
        if (rendererType != 1) {
            return null;
        }

        int fontCode = 4095;
        // Only the *|h1 to *|h6 selector texts, at indexes 6 to 11, map to built-in heading codes.
        switch (TAG_INDEX.indexOf(rule.getSelectorText())) {
            case 6:
                fontCode = 1;
                break;
            case 7:
                fontCode = 2;
                break;
            case 8:
                fontCode = 3;
                break;
            case 9:
                fontCode = 4;
                break;
            case 10:
                fontCode = 5;
                break;
            case 11:
                fontCode = 6;
                break;
        }

        return fontCode == 4095 ? null : styles.getStyleByIdentifier(fontCode, true);
    }

    private int resolveFontCode(final RuleItem font, final StyleRule bestRule) throws Exception {
        int baseFontCode = 4095;
        if (bestRule instanceof CombinatorRule) {
            final CombinatorRule combinator = (CombinatorRule) bestRule;
            if (combinator.getLeft() instanceof ElementSelector && combinator.getRight() instanceof AttributeSelector) {
                final StyleRule base = combinator.getLeft();
                // Recurses on the left, element part of the rule, which may itself create a style.
                final RuleItem baseFont = resolveNamedFont(base, font.getType(), false);
                if (baseFont != null) {
                    baseFontCode = baseFont.getIstd();
                }
            }
        }
        if (baseFontCode == 4095) {
            // The kind's default is a style identifier; the base is its style's istd.
            baseFontCode = styles.getStyleByIdentifier(defaultFontCode(font.getType()), true).getIstd();
        }
        return baseFontCode;
    }

    private int defaultFontCode(final int rendererType) {
        switch (rendererType) {
            case 1:
                return paragraphBase;
            case 2:
                return characterBase;
            case 3:
                return 4095;
            default:
                return 4095;
        }
    }

    private BoxValue matchStyles(final String name) {
        boolean matched = false;
        final BoxValueBuilder resultStyles = new BoxValueBuilder();

        for (Object sheetObj : cssRules) {
            final CompiledStyle sheet = (CompiledStyle) sheetObj;

            // Apply styles from the matching rules.
            for (Object ruleObj : sheet.getRules()) {
                final StyleRule rule = (StyleRule) ruleObj;

                // Selector text must match exactly, and every matching rule adds its sheet's whole
                // style.
                if (StringUtil.areEqual(rule.getSelectorText(), name)) {
                    matched = true;
                    resultStyles.addAll(sheet.getStyle());
                }
            }
        }

        return matched ? resultStyles.build() : null;
    }

    /**
     * Gets the nearest block-level frame, which is the top frame itself when it is a block.
     *
     * @return the block frame, or <b>null</b> if the stack is empty or no such frame exists
     */
    private ElementFrame findBlockAncestor() {
        ElementFrame block = null;

        if (elementStack.size() > 0) {
            final ElementFrame current = (ElementFrame) elementStack.get(elementStack.size() - 1);
            // Either the top frame or the block it already recorded, so the lookup stays constant
            // time.
            block = current.block ? current : current.blockAncestor;
        }

        return block;
    }

    private void applyTextAlign(final Table table) throws Exception {
        // Assumes a block ancestor exists; without one this throws NullPointerException.
        int align = getCurrentFrame().blockAncestor.blockDirection == 2 ? 2 : 0;
        BoxValue parentStyle = null;

        // Text alignment comes from the parent frame, not from the table's own style.
        if (elementStack.size() > 1) {
            parentStyle = ((ElementFrame)elementStack.get(elementStack.size() - 2)).getStyle();
        }

        if (parentStyle != null) {
            final StyleProperty textAlign = parentStyle.getProperty("text-align");
            if (textAlign != null) {
                if (textAlign.getValue().matches(CssKeyword.LEFT)) {
                    align = 0;
                } else if (textAlign.getValue().matches(CssKeyword.RIGHT)) {
                    align = 2;
                } else if (textAlign.getValue().matches(CssKeyword.CENTER)) {
                    align = 1;
                }
            }
        }

        align = flipAlignment(align, table.isBidi());
        if (table.getAlignment() != align) {
            table.setAlignment(align);
        }
    }

    private boolean needsBlockWrap() {
        return isBlockTag(getCurrentElement()) && !isBlockElement();
    }

    private boolean isWrappedBlock() {
        return isBlockTag(getCurrentElement()) && isBlockElement();
    }

    /**
     * Gets the element's writing mode as a numeric constant.
     *
     * @return the writing mode code, 0 when none is set
     */
    private int getWritingModeCode() {
        final String writingMode = getComputedStyle().getValue("writing-mode");
        return !StringUtil.areEqual(writingMode, "") ? LengthResolver.parseWritingMode(writingMode) : 0;
    }

    private static boolean isBlockTag(final Element2 element) {
        // Case-sensitive lookup, unlike resolveTagFont; every listed tag except the *|hN selectors
        // counts.
        switch (TAG_INDEX.indexOf(element.getTagName())) {
            case 0:
            case 12:
            case 1:
            case 13:
            case 2:
            case 14:
            case 3:
            case 15:
            case 4:
            case 16:
            case 5:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                return true;
            default:
                return false;
        }
    }

    private void pushTextDecoration() {
        final DecorationState decorations;
        // A floated element neither shows nor inherits decorations.
        if (getCurrentFrame().getStyle().getProperty("float") != null) {
            // Float has no text decoration.
            decorations = DecorationState.none();
        } else {
            final StyleProperty decoration = getCurrentFrame().getStyle().getProperty("text-decoration");
            decorations = decoration != null ? new DecorationState(decoration.getValue()) : DecorationState.none();
            if (decorationStack.getCount() != 0) {
                final DecorationState parentDecorations = (DecorationState) decorationStack.peek();
                // A child's decorations build on its parent's, so underline, for example, carries
                // down.
                decorations.merge(parentDecorations);
            }
        }
        decorationStack.push(decorations);
    }

    /**
     * Gets the style of the element currently being scanned.
     *
     * @return the current computed style
     */
    BoxValue getComputedStyle() {
        return getCurrentFrame().getStyle();
    }

    /**
     * Gets the padding sizes of the current box.
     *
     * @return the padding for the current box
     */
    BoxSpacing getPaddingMetrics() {
        return boxMetrics.getPadding();
    }

    BoxSpacing getMarginMetrics() {
        return boxMetrics.getMargin();
    }

    /**
     * Gets the current display mode.
     *
     * @return 0 when visible, 1 when hidden, 2 when not displayed
     */
    int getDisplayMode() {
        return getCurrentFrame().display;
    }

    /**
     * Gets the page metrics maintained for the open elements.
     *
     * @return the page metrics
     */
    MarginStack getPageMetrics() {
        return pageMetrics;
    }

    /**
     * Gets the element at the top of the element stack.
     *
     * @return the element currently being scanned
     */
    Element2 getCurrentElement() {
        return getCurrentFrame().element;
    }

    RuleItem getPendingFont() {
        return pendingFont;
    }

    private ElementFrame getCurrentFrame() {
        return getFrame(0);
    }

    private ElementFrame getFrame(final int offset) {
        final int index = elementStack.size() - offset - 1;
        // Out-of-range offsets, including an empty stack, give null instead of an exception.
        return index >= 0 && index < elementStack.size() ? (ElementFrame) elementStack.get(index) : null;
    }

    private RuleItem findLastFont() {
        int x = fontStack.size() - 1;
        while (x >= 0 && fontStack.get(x) == null) {
            x--;
        }
        return x >= 0 ? (RuleItem) fontStack.get(x) : null;
    }

    private void updateListCounter(final ElementFrame frame, final boolean scanning) {
        // Only list mode 1 touches the counter stack, and the same test runs on open and close so
        // pushes and pops stay paired.
        if (LengthResolver.getListMode(frame.getStyle(), frame.block) == 1) {
            if (scanning) {
                if (frame.direction == 2) {
                    // The counter starts at 1 for direction 2 and at 0 otherwise.
                    attributeStore.add(1);
                } else {
                    attributeStore.add(0);
                }
            } else {
                attributeStore.removeAt(attributeStore.getCount() - 1);
            }
        }
    }


    /** The current element's own direction: 0 unset, 1 ltr, 2 rtl. */
    int getDirection() {
        return getCurrentFrame().direction;
    }

    /** The insertion the open elements are inside (the nearest ins element), or null. */
    RevisionInfo getInsertRevision() {
        return findRevision("ins", 0);
    }

    /** The deletion the open elements are inside (the nearest del element), or null. */
    RevisionInfo getDeleteRevision() {
        return findRevision("del", 1);
    }

    private RevisionInfo findRevision(final String tag, final int kind) {
        for (int i = elementStack.size() - 1; i >= 0; i--) {
            final ElementFrame frame = (ElementFrame) elementStack.get(i);
            if (tag.equals(frame.element.getTagName())) {
                if (frame.revision == null) {
                    frame.revision = new RevisionInfo(kind, "", app.stream.DateTimeValue.EMPTY);
                }
                return frame.revision;
            }
        }
        return null;
    }

    /** The list the current ul/ol element starts, from its list-style-type. */
    ListInfo getListInfo() {
        return ListInfo.fromStyle(getComputedStyle());
    }
}
