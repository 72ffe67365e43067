/*
 * Turns the string of a text node into a list of Tokens, each with a box kind, a piece of text, a
 * script, a font name and flags, for a caller to step through. The constructor does all the work:
 * WordSplitter cuts the string, tokens starting with certain characters go straight to onText, and
 * the rest pass through LineTokenizer into a SpanWriter built over this handler. Each on* callback
 * maps a character or break to a kind and stores it through emit, which can cut text into bounded
 * pieces. Afterwards the index sits at -1, so advance() must be called before getText, getKind,
 * getWidth or currentStyle read a token.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.CodePoints;
import app.stream.FontHandle;
import app.stream.FontResolver;
import app.stream.Lists;
import app.stream.SplitterBase;
import java.util.ArrayList;

class TokenEmitter implements SpanHandler
{
    /**
     * Tokens in the order emit added them; index walks this list.
     */
    private TokenRegistry registry;
    private int index;
    /**
     * Only used while the constructor runs and set to null after, so addToken works only then.
     */
    private SpanWriter writer;
    private StyleInfo styleInfo;
    /**
     * Reused by each default-case onText call, whose reset replaces the text before use.
     */
    private TextSplitter splitter;
    private boolean bold;
    private boolean italic;
    private int leading;
    private int ascent;
    private int width;
    private int mode;
    private boolean keepTogether;
    private boolean trackChanges;
    private boolean rightToLeft;
    private boolean hidden;
    /**
     * Whether the last text passed through addToken ended in a space; copied onto every token
     * emitted after that.
     */
    private boolean trailing;
    private int alignment;
    /**
     * Scratch list refilled by splitInto on each emit.
     */
    private ArrayList parts;
    private LineTokenizer tokenizer;
    private boolean spaces;
    
    /**
     * With no tokens the first call already returns false.
     */
    public boolean advance() {
        return ++this.index < this.registry.size();
    }
    
    TokenEmitter(final NoteBlock textNode, final String s, final StyleInfo styleInfo, final boolean hidden, final SpanContext renderContext) throws Exception {
        this.registry = TokenRegistry.create();
        this.parts = new ArrayList();
        this.tokenizer = new LineTokenizer("", false, false, 0, 4);
        this.styleInfo = styleInfo;
        final ElementConverter converter = renderContext.getConverter();
        this.splitter = new TextSplitter(NodeConstants.SPLIT_CHARS, styleInfo, 3, converter);
        this.mode = renderContext.config().getBreakMode();
        this.hidden = hidden;
        this.keepTogether = renderContext.isKeepTogether();
        this.trackChanges = renderContext.isTrackChanges();
        this.spaces = renderContext.hasSpaces();
        // Only type-21 nodes set rightToLeft, from isWord; for other nodes it stays false, which
        // lets chooseMode pick mode 2.
        if (textNode.getNodeType() == 21) {
            this.rightToLeft = ((NoteRef)textNode).isWord();
        }
        final ParagraphProperties resolveContent = converter.resolveContent(textNode);
        this.bold = resolveContent.getInsideVBorder().isVisible();
        this.italic = (this.bold || resolveContent.getBorderBetween().isVisible());
        this.leading = resolveContent.getScale();
        this.width = resolveContent.getWidthValue();
        this.ascent = resolveContent.getSpacingScale();
        this.alignment = ElementConverter.validateSize(resolveContent.getTabStop());
        this.writer = new SpanWriter(this, renderContext.getHandler(), 1);
        final boolean kerned = styleInfo.kerned;
        final boolean spacing = hasSpacing(resolveContent);
        final boolean dense = this.bold || this.isDense();
        final WordSplitter lineWrapper = new WordSplitter(s, new WrapOptions(kerned, this.spaces, spacing, this.width, dense, this.keepTogether));
        final Iterable tokens = lineWrapper.tokens();
        // Already true when the context asked for it; a change by the wrapper adds to it unless
        // no-split is set.
        this.keepTogether |= (lineWrapper.changed() && !renderContext.isNoSplit());
        for (final String token : (Iterable<String>)tokens) {
            // Tokens starting with a space, an en space, a left-to-right or right-to-left mark, or
            // code 2 or 5 go straight to onText as script 3; all others are tokenized first.
            switch (token.charAt(0)) {
                case 2:
                case 5:
                case 8194:
                case 8206:
                case 8207:
                case 32: {
                    this.onText(styleInfo.run, token, 3);
                    continue;
                }
                default: {
                    this.addToken(token);
                    continue;
                }
            }
        }
        // Positions before the first token; writer is dropped as no more text is added.
        this.index = -1;
        this.writer = null;
    }
    
    int getWidth() {
        return this.currentItem().script;
    }

    /** The box kind of the current token (9217 text, 10754 space, 21514 line break...). */
    int getKind() {
        return this.currentItem().kind;
    }
    
    boolean isKeepTogether() {
        return this.keepTogether;
    }
    
    public String getText() {
        return this.currentItem().text;
    }
    
    public boolean isVisible() {
        return this.currentStyle().visible;
    }
    
    private Token currentItem() {
        return this.registry.get(this.index);
    }
    
    TokenStyle currentStyle() {
        return this.currentItem().style;
    }
    
    /**
     * Script 2 reads ascent; other scripts read width when the current token's style is visible
     * and leading otherwise.
     */
    int widthFor(final int script) {
        return (script == 2) ? this.ascent : (this.isVisible() ? this.width : this.leading);
    }
    
    @Override
    public void onText(final InlineRun inlineRun, final String s, final int script) throws Exception {
        // Empty strings add no token.
        if (0 >= s.length()) {
            return;
        }
        final StyleInfo styleInfo = this.styleInfo;
        // The kind comes from the first character only; the whole string keeps it. Only the
        // default case splits the text further.
        switch (s.charAt(0)) {
            case 10: {
                // A line feed is stored as a single em space (U+2003), not as its own text.
                this.emit(10768, Character.toString('\u2003'), script, styleInfo);
                break;
            }
            case 13: {
                this.emit(21537, s, script, styleInfo);
                break;
            }
            case 12288: {
                this.emit(10782, s, script, styleInfo);
                break;
            }
            case 8211: {
                this.emit(11285, s, script, styleInfo);
                break;
            }
            case 8212: {
                this.emit(11284, s, script, styleInfo);
                break;
            }
            case 160: {
                this.emit(9747, s, script, styleInfo);
                break;
            }
            case 8197: {
                this.emit(10770, s, script, styleInfo);
                break;
            }
            case 8204: {
                this.emit(9752, s, script, styleInfo);
                break;
            }
            case 3: {
                this.emit(9244, s, script, styleInfo);
                break;
            }
            case 4: {
                this.emit(9245, s, script, styleInfo);
                break;
            }
            case 8194: {
                this.emit(10769, s, script, styleInfo);
                break;
            }
            case 8205: {
                this.emit(9753, s, script, styleInfo);
                break;
            }
            case 8206: {
                this.emit(9754, s, script, styleInfo);
                break;
            }
            case 8207: {
                this.emit(9755, s, script, styleInfo);
                break;
            }
            case 8203: {
                this.emit(10783, s, script, styleInfo);
                break;
            }
            case 2:
            case 5: {
                this.emit(9217, s, script, styleInfo);
                break;
            }
            case 8195: {
                this.emit(10768, s, script, styleInfo);
                break;
            }
            case 32: {
                // Spaces carry the style's kerned flag as smallCaps.
                this.emit(10754, s, script, styleInfo, styleInfo.kerned, null);
                break;
            }
            default: {
                this.splitter.reset(s, styleInfo, script);
                while (this.splitter.hasMore()) {
                    final String next = this.splitter.next();
                    // smallCaps when the piece starts lowercase and the style is kerned; a font
                    // name from the piece's first code point only when the splitter saw a font
                    // change, otherwise emit picks the name.
                    this.emit(9217, next, script, styleInfo, Character.isLowerCase(next.charAt(0)) && styleInfo.kerned, this.splitter.hasFontChange() ? nameOf(FontResolver.resolve(styleInfo.fontOf(script), CodePoints.codePointAt(next, 0))) : null);
                }
                break;
            }
        }
    }
    
    @Override
    public void onLineBreak(final InlineRun inlineRun) throws Exception {
        // Each break callback adds one token of a fixed kind with a marker string, script 3, no
        // smallCaps and the default font.
        this.emit(21514, NodeConstants.GROUP_MARK, 3, this.styleInfo, false, null);
    }
    
    @Override
    public void onParagraphBreak(final InlineRun inlineRun) throws Exception {
        this.emit(21515, NodeConstants.GROUP_MARK, 3, this.styleInfo, false, null);
    }
    
    @Override
    public void onDirectionMark(final InlineRun inlineRun, final boolean boundary) {
    }
    
    @Override
    public void onPageBreak(final InlineRun inlineRun) throws Exception {
        this.emit(21788, NodeConstants.LINE_MARK, 3, this.styleInfo, false, null);
    }
    
    @Override
    public void onColumnBreak(final InlineRun inlineRun) throws Exception {
        this.emit(21779, NodeConstants.PAGE_MARK, 3, this.styleInfo, false, null);
    }
    
    @Override
    public void onTab(final InlineRun inlineRun) throws Exception {
        this.emit(12803, NodeConstants.COLUMN_MARK, 3, this.styleInfo, false, null);
    }
    
    @Override
    public void onFixedSpace(final InlineRun inlineRun) throws Exception {
        this.emit(9747, NodeConstants.NBSP_MARK, 3, this.styleInfo, false, null);
    }
    
    @Override
    public void onNonBreakingHyphen(final InlineRun inlineRun) throws Exception {
        this.emit(9238, NodeConstants.NOBREAK_MARK, 3, this.styleInfo, false, null);
    }
    
    @Override
    public void onOptionalHyphen(final InlineRun inlineRun) throws Exception {
        this.emit(11799, NodeConstants.HYPHEN_MARK, 3, this.styleInfo, false, null);
    }
    
    private static String nameOf(final FontHandle font) {
        return (font != null) ? font.getName() : null;
    }
    
    private static boolean hasSpacing(final ParagraphProperties paragraphProperties) {
        return paragraphProperties.getCharSpacing() > 0;
    }
    
    /**
     * trailing is set before the writer is called, so any tokens added during that call carry it.
     */
    private void addToken(final String s) throws Exception {
        this.tokenizer.tokenize(s, this.isWrapEnabled(), this.bold, this.width, this.mode);
        this.tokenizer.normalize();
        this.trailing = this.tokenizer.endsWithSpace();
        this.writer.emitText(this.tokenizer.takeText(), this.styleInfo.run);
    }
    
    /**
     * Example: bold false, hidden true and keepTogether true give true; hidden true with
     * keepTogether false gives false.
     */
    private boolean isWrapEnabled() {
        return this.bold || ((this.trackChanges || this.hidden) && this.keepTogether);
    }
    
    /**
     * Every piece of one call shares kind, script, font name and flags; cjk is set from the first
     * character, and only when spaces is on.
     */
    private void emit(final int kind, final String s, final int script, final StyleInfo styleInfo, final boolean smallCaps, String fontName) throws Exception {
        if (fontName == null) {
            fontName = styleInfo.nameFor(this.chooseMode(s, script));
        }
        final boolean cjk = this.spaces && CharTypes.isCjk(s.charAt(0));
        this.splitInto(s, measureChunk(script, styleInfo.run, this.alignment));
        for (int i = 0; i < this.parts.size(); ++i) {
            this.registry.add(new Token(kind, (String)this.parts.get(i), script, fontName, smallCaps, this.bold, this.trailing, cjk));
        }
    }
    
    private int chooseMode(final String s, final int script) {
        // Example: rightToLeft false and needsBreak true give mode 2 whatever the script; with
        // rightToLeft true the script is used unchanged.
        return (!this.rightToLeft && this.needsBreak(s)) ? 2 : script;
    }
    
    private boolean needsBreak(final String s) {
        final boolean ideograph = CharTypes.isIdeograph(s.charAt(0));
        final boolean dense = CharTypes.isEastAsianLanguage(this.width);
        // True when italic is set and the text is not ideographic or isEastAsianLanguage(width)
        // holds, or when ideographic text meets that language test in mode 1 or 2.
        return (this.italic && (!ideograph || dense)) || (ideograph && dense && this.isDense());
    }
    
    private boolean isDense() {
        return this.mode == 1 || this.mode == 2;
    }
    
    private void emit(final int kind, final String s, final int script, final StyleInfo styleInfo) throws Exception {
        this.emit(kind, s, script, styleInfo, false, null);
    }
    
    /**
     * Example: "abcde" with chunkSize 2 gives "ab", "cd", "e"; "abcd" gives "ab", "cd", as the
     * loop stops when a full chunk would reach the end. Text no longer than chunkSize stays one
     * piece.
     */
    private void splitInto(final String s, final int chunkSize) {
        this.parts.clear();
        int start;
        for (start = 0; start + chunkSize < s.length(); start += chunkSize) {
            Lists.add(this.parts, s.substring(start, start + chunkSize));
        }
        Lists.add(this.parts, s.substring(start));
    }
    
    /**
     * Integer division keeps piece length times reduceFraction(alignment) times charWidth at or
     * below Integer.MAX_VALUE. Example: a product of 1000 gives 2147483, so most text stays one
     * piece. Script 2 sizes by the complex-script size.
     */
    private static int measureChunk(final int script, final InlineRun inlineRun, final int alignment) throws Exception {
        final int charWidth = Codes.charWidth(ElementConverter.validateSize((script == 2) ? inlineRun.getComplexSizeValue() : inlineRun.getSizeValue()));
        return Integer.MAX_VALUE / (CharStyle.reduceFraction(alignment) * charWidth);
    }
    
    /**
     * Cuts text into runs for onText's default case, resolving and caching fonts on the current
     * StyleInfo.
     */
    private class TextSplitter extends SplitterBase
    {
        private StyleInfo styleInfo;
        private ElementConverter fontResolver;
        private int fontHint;
        
        TextSplitter(final String s, final StyleInfo styleInfo, final int fontHint, final ElementConverter fontResolver) {
            super(s);
            this.styleInfo = styleInfo;
            this.fontResolver = fontResolver;
            this.fontHint = fontHint;
        }
        
        void reset(final String text, final StyleInfo styleInfo, final int fontHint) {
            super.setText(text);
            this.styleInfo = styleInfo;
            this.fontHint = fontHint;
        }
        
        @Override
        protected FontHandle resolveFont(final int codePoint) throws Exception {
            FontHandle fontHandle = this.styleInfo.fontOf(this.fontHint);
            if (fontHandle == null) {
                fontHandle = this.fontResolver.createFont(this.styleInfo, this.fontHint, CharTypes.isIdeograph(codePoint));
                this.styleInfo.setFont(this.fontHint, fontHandle);
            }
            return fontHandle;
        }
    }
}
