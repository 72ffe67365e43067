/*
 * Splits a date/time string into tokens for a table-driven date parser and holds the small record
 * types that parser fills. A cursor (position and currentChar) walks the text. readToken groups
 * digit runs into number tokens and hands any other character to the culture rules.
 * readSeparatorToken then classifies what follows. parseToken pulls one token plus its separator
 * and turns the pair into a column of numberParsingTable for the current state. It stores numbers
 * in a FieldArray and zone, era and calendar in a ParseResult. Other methods match
 * case-insensitive patterns with flexible whitespace, trim quotes and trailing space, and scan
 * bounded digit runs; ParseState keeps static fields that every caller shares.
 */
package app.stream;

import java.util.Calendar;
import java.util.Locale;

public class DateTokenizer {
    /**
     * The text being tokenized; trimTrailingSpace, trimTrailingQuote and trimLeadingQuote replace
     * it, and each one resets length to match.
     */
    public String text;
    /**
     * Index of currentChar in text. It starts at -1, so currentChar stays NUL until advance is
     * called, and several methods let it run past the end of the text.
     */
    public int position;
    public int length;
    public char currentChar;
    /**
     * Culture rules that classify non-digit text: readToken asks them with mask 255 and
     * readSeparatorToken with mask 65280.
     */
    private CultureData rules;

    /**
     * text must not be null because its length is read at once; the cursor starts before the first
     * character.
     */
    public DateTokenizer(String text, CultureData rules) {
        this.rules = rules;
        this.position = -1;
        this.text = text;
        this.length = text.length();
        this.currentChar = '\0';
    }

    //advance to the next character
    public boolean advance() {
        // position is incremented even when already past the end, and on false currentChar keeps
        // the last character read.
        position++;
        if (position < length) {
            currentChar = this.text.charAt(position);
            return true;
        }
        return false;
    }

    //advance by the given number of characters
    public boolean advanceBy(int value) {
        // Like advance, but jumps value characters; currentChar is only refreshed when the new
        // position is inside the text.
        position += value;
        if (position < length) {
            currentChar = this.text.charAt(position);
            return true;
        }
        return false;
    }

    /**
     * Returns the end token (type 6) once the cursor is at or past the end, without touching the
     * text; otherwise readToken fills the token and leaves the cursor on the first character after
     * it.
     */
    public Token nextToken() {
        Token token = new Token();
        if (position >= length) {
            trace("getRegularToken", "END", new Object[0]);
            // parseToken maps this end type to column 0 of numberParsingTable.
            token.type = 6;
            return token;
        }
        readToken(token);
        trace("getRegularToken", "current=" + currentChar + " index=" + position + " val=" + text, new Object[0]);
        return token;
    }

    /**
     * Raw token from nextToken: type 1 is a one- or two-digit number, 2 a number of three to eight
     * digits, 6 end of text, and the other codes come from the culture rules; value is the number
     * or the word's value.
     */
    public static class Token {
        public int type;
        public int value;
    }

    /**
     * Result of readSeparatorToken: type is 512 for end of text, 768 for whitespace before a digit
     * or an unknown word, or a type from the culture rules. index and separator save the cursor
     * from before the whitespace was skipped, so parseToken can rewind to it.
     */
    static class SeparatorToken {
        public int type;
        public int index;
        public char separator;
    }

    /**
     * Final fields of a parsed date and time, with zone, era, calendar and flag bits set by
     * parseToken.
     */
    static class ParseResult {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
        public double fraction;
        public int era;
        public TimeZoneOffset zone;
        public Calendar calendar;
        public DateTimeValue extra;
        public int flags;

        /**
         * Resets only year, month, day, fraction and era to -1; hour, minute, second, zone,
         * calendar, extra and flags keep their values.
         */
        void clear() {
            year = -1;
            month = -1;
            day = -1;
            fraction = -1;
            era = -1;
        }

        void setDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;

        }

        /**
         * Used for tracing; fraction, era, zone and flags are left out of the text.
         */
        @Override
        public String toString() {
            String operator = " ";
            return "hour=" + hour + operator
                    + "min=" + minute + operator
                    + "sec=" + second + operator
                    + "year=" + year + operator
                    + "month=" + month + operator
                    + "day=" + day;

        }
    }

    /**
     * parseToken's classification of one token: type is the token class used as a table column,
     * value the separator code for suffix classes, and number the numeric value read.
     */
    static class TokenInfo {
        public int type;
        public int value;
        public int number;

    }


    /**
     * Numbers read so far, appended at the cursor, plus the named parts
     * of the date that were recognised. As the parser reads them, month
     * holds the year read, year the month read, and era the time mark
     * (0 AM, 1 PM).
     */
    static class FieldArray {
        /**
         * Caller-supplied storage; append writes without growing it, so appending to a full array
         * throws ArrayIndexOutOfBoundsException.
         */
        public int[] fields;
        /**
         * Next free slot in fields; init does not change it.
         */
        public int cursor;
        public int month;
        public int year;

        public int dayOfWeek;

        public int hour;
        public int era;
        public double fraction;


        /**
         * Marks every named part as not seen (-1). parseToken relies on this to reject a second
         * day-of-week name and a second year.
         */
        void init(int[] fields) {
            this.month = -1;
            this.year = -1;
            this.dayOfWeek = -1;
            this.hour = -1;
            this.era = -1;
            this.fraction = -1;

            this.fields = fields;
        }

        void append(int value) {
            this.fields[cursor++] = value;
        }

        int get(int index) {
            return this.fields[index];
        }
    }

    /**
     * Bit masks named after their values, in fields that are not final. parseToken sets FLAG_256
     * whenever it parses or assumes a time zone, and also sets FLAG_512 when the zone comes from a
     * UTC-mark token.
     */
    public static class ParseFlags {
        public static int FLAG_2048 = 0x0800;
        public static int FLAG_128 = 128;
        public static int FLAG_4 = 4;
        public static int FLAG_8 = 8;
        public static int FLAG_16 = 16;
        public static int FLAG_2 = 2;
        public static int FLAG_32 = 32;
        public static int FLAG_64 = 64;


        public static int FLAG_1 = 1;
        public static int FLAG_1024 = 0x0400;
        public static int FLAG_8192 = 8192;
        public static int FLAG_256 = 0x0100;
        public static int FLAG_512 = 0x0200;
        public static int FLAG_16384 = 16384;
        public static int FLAG_4096 = 4096;
    }

    /**
     * All fields are static, so every ParseState instance and every thread sees the same values.
     */
    public static class ParseState {
        public static int savedNumber;
        public static boolean hasEra;
        public static boolean hasTime;
        public static boolean hasZone;
        public static boolean hasDate;
        public static boolean hasWeekday;
        public static Calendar calendar;
        public static int savedIndex;

        /**
         * Clears only savedIndex, savedNumber, hasTime and hasEra; hasZone, hasDate, hasWeekday
         * and calendar keep their previous values.
         */
        public static void reset() {
            savedIndex = -1;
            savedNumber = -1;
            hasTime = false;
            hasEra = false;
        }

        /**
         * Delegates to DateTimeParser.parseDigits with the tokenizer and the wanted digit count
         * and returns its result unchanged.
         */
        public int parseNumber(DateTokenizer tokenizer, int digitLen) {
            trace("parseNumberDelegate", "", new Object[0]);
            int result = DateTimeParser.parseDigits(tokenizer, digitLen);
            return result;
        }
    }


    /**
     * Result of scanNumber: start is where the scan began, length how many characters were taken.
     * type is 2 for digits, 4 for one non-digit, 1 when the digit run grew past MAX_DIGITS, and 3
     * when nothing was left to read.
     */
    static class NumberScan {
        public int start;
        public String source;

        /**
         * index is relative to start, so charAt(0) is the first scanned character.
         */
        public char charAt(int index) {
            return source.charAt(start + index);
        }

        public int length;
        public int type;
        public int value;

    }

    /**
     * The characters matchPattern looks for in a pattern as points where the source may hold any
     * run of whitespace: space and no-break space.
     */
    private static char[] WHITESPACES = new char[]{' ', '\u00a0'};


    /**
     * Longest digit run accepted as a number: readToken turns longer runs into type 1 with value
     * -1, and scanNumber stops at the ninth digit with type 1.
     */
    private static int MAX_DIGITS = 8;

    public static String gmtZone = "GMT";

    public static String EMPTY = "";

    /**
     * The date parser's state machine: numberParsingTable[state][token type] is the next state.
     * States 0 to 19 are open, 20 is the error state and 21 to 38 are terminal (a complete date
     * or time part). Token types: 0 end, 1 number at end, 2 number before AM/PM, 3 number before
     * space, 4 number before date separator, 5 number before time separator, 6 month at end,
     * 7 month before space, 8 month before date separator, 9 number with date suffix, 10 number
     * with time suffix, 11 day of week, 12 year before space, 13 year before date separator,
     * 14 year at end, 15 time zone, 16 era, 17 number before UTC mark.
     */
    static int[][] numberParsingTable = new int[][]{
            { 0, 20, 34,  1,  3, 18, 20,  6,  6, 16, 17,  0, 11, 11, 20,  0,  0, 20}, // BEGIN
            {20, 21, 20,  2,  5, 20, 24,  8,  9, 10, 20,  1, 12, 13, 32,  1,  1, 20}, // N
            {21, 22, 34, 22, 20, 18, 25, 25, 20, 20, 17,  2, 38, 20, 38,  2,  2, 20}, // NN
            {20, 21, 20,  4,  5, 20, 24,  7,  9, 20, 20,  3, 12, 13, 32, 20,  3, 20}, // D_Nd
            {21, 22, 34, 22, 20, 18, 25, 25, 20, 26, 17,  4, 38, 20, 38, 20,  4, 20}, // D_NN
            {20, 22, 26, 22, 20, 20, 25, 25, 20, 26, 20,  5, 38, 20, 38, 20,  5, 20}, // D_NNd
            {20, 23, 20,  7,  9, 20, 20, 20, 20, 20, 20,  6, 14, 15, 33, 20,  6, 20}, // D_M
            {23, 25, 25, 25, 20, 18, 20, 20, 20, 26, 17,  7, 31, 20, 31, 20,  7, 20}, // D_MN
            {24, 25, 25, 25, 20, 18, 20, 20, 20, 26, 17,  8, 31, 20, 31, 20,  8, 20}, // D_NM
            {20, 25, 20, 25, 20, 20, 20, 20, 20, 20, 20,  9, 31, 20, 31, 20,  9, 20}, // D_MNd
            {28, 29, 29, 29, 20, 18, 20, 20, 20, 10, 17, 10, 20, 20, 20, 20, 10, 20}, // D_NDS
            {20, 32, 20, 12, 13, 20, 33, 14, 15, 14, 20, 11, 20, 20, 20, 20, 11, 20}, // D_Y
            {32, 30, 30, 30, 20, 20, 31, 31, 20, 20, 20, 12, 20, 20, 20, 20, 12, 20}, // D_YN
            {20, 30, 30, 30, 20, 20, 31, 31, 20, 20, 20, 12, 20, 20, 20, 20, 12, 20}, // D_YNd
            {33, 31, 31, 31, 20, 20, 20, 20, 20, 20, 20, 14, 20, 20, 20, 20, 14, 20}, // D_YM
            {20, 31, 31, 31, 20, 20, 20, 20, 20, 20, 20, 14, 20, 20, 20, 20, 14, 20}, // D_YMd
            {26, 27, 34, 18, 20, 18, 20, 20, 20, 16, 17, 16, 20, 20, 20, 20, 16, 20}, // D_S
            {37, 37, 37, 18,  3, 20, 20, 20, 20, 20, 17, 17, 20, 20, 20, 17, 17, 20}, // T_S
            {20, 35, 35, 35, 20, 19, 24,  8, 20, 20, 17, 20, 20, 20, 20, 18, 18, 35}, // T_Nt
            {20, 36, 36, 36, 20, 20, 20, 20, 20, 20, 17, 19, 20, 20, 20, 19, 19, 36}, // T_NNt
    };

    /**
     * Refers to the same array as numberParsingTable, not a copy. As an example of the table, if
     * the culture reports '/' as a date separator, "12/25" goes from BEGIN by column 4 to state 3
     * (D_Nd), and "25" at the end takes column 1 to state 21, a terminal state.
     */
    static final int[][] EMPTY_TABLE = numberParsingTable;

    /** Orders of year, month and day in a culture's date patterns; NO_ORDER when none fits. */
    static final int NO_ORDER = -1;
    static final int YMD_ORDER = 0;
    static final int MDY_ORDER = 1;
    static final int DMY_ORDER = 2;
    static final int YDM_ORDER = 3;
    static final int YEAR_MON_ORDER = 4;
    static final int MON_YEAR_ORDER = 5;
    static final int MON_DAY_ORDER = 6;
    static final int DAY_MON_ORDER = 7;

    static int TYPE_ZERO = 0;
    static int TYPE_ONE = 1;
    static int TYPE_TWO = 2;
    static int TYPE_THREE = 3;
    static int TYPE_FOUR = 4;
    static int TYPE_FIVE = 5;
    static int TYPE_SIX = 6;
    static int TYPE_SEVEN = 7;

    /**
     * Marker for not set, compared with raw.month and result.era in parseToken.
     */
    static int NONE = -1;

    /**
     * Reads one token and the separator after it, then sets tokenInfo.type to the column to look
     * up in numberParsingTable[formatIndex], storing values in raw or result. formatIndex is the
     * current state row: it decides ambiguous separators, and states 18 and 19 also allow a
     * fraction and a time zone offset. cultureReferenceData is a one-slot out parameter replaced
     * by era tokens. Returns false when the input cannot fit.
     */
    public static boolean parseToken(
            int formatIndex, DateTokenizer tokenizer, TokenInfo tokenInfo,
            FieldArray raw,
            ParseResult result, CultureData[] cultureReferenceData) {
        Object timeZonePrefixString = null;

        // This value stays when a token only records a value, such as an AM/PM word alone or a
        // consumed delimiter.
        tokenInfo.type = 18;

        Token token = tokenizer.nextToken();
        // Number tokens (1 and 2) share a case; type 2, three or more digits, is read as a year
        // further down.
        switch (token.type) {
            case 1:
            case 2: {
                trace("", "NUMBER OR YEAR TOKEN", new Object[0]);
                // Only in state 19 (T_NNt, after hour and minute) is a '.' right after the number
                // read as fractional seconds, and it needs at least one character after the dot.
                if (formatIndex == 19
                        && (tokenizer.position < tokenizer.length - 1)
                        && (tokenizer.text.charAt(tokenizer.position) == '.')) {

                    // parseFraction moves the cursor past the fraction digits before the separator
                    // is read.
                    double fract = raw.fraction = DateTimeParser.parseFraction(tokenizer);
                    trace("", "FRACTION", new Object[]{fract});
                }
                // A time zone offset may follow the number after some whitespace
                if ((formatIndex == 19 || formatIndex == 18)
                        && (tokenizer.position < (tokenizer.length - 1))) {
                    // Looks ahead without moving the cursor: nextDigitPos counts the whitespace
                    // before a possible sign. For " +02:00" it stops at 1 on '+', and the cursor
                    // then jumps onto the sign for parseTimeZone.
                    char ch = tokenizer.text.charAt(tokenizer.position);
                    int nextDigitPos = 0;

                    while (CharHelper.isWhiteSpace(ch)
                            && (tokenizer.position + nextDigitPos) < tokenizer.length - 1) {
                        nextDigitPos++;
                        ch = tokenizer.text.charAt(tokenizer.position + nextDigitPos);
                    }
                    if (ch == '+' || ch == '-') {
                        tokenizer.position += nextDigitPos;
                        // The flag is set before parseTimeZone runs, so it stays set even when the
                        // offset fails to parse and false is returned.
                        result.flags |= ParseFlags.FLAG_256;
                        if ((result.zone = DateTimeParser.parseTimeZone(tokenizer)) == null) {
                            return false;
                        }
                    }
                }

                // The value is kept before the separator decides its class, because the suffix
                // branch at 2048 overwrites it.
                tokenInfo.number = token.value;
                if (token.type != 2) {
                    // Each separator code maps to a column: 512 end gives 1, 768 space 3,
                    // 1024/1280 AM/PM 2, 1536 date separator 4, 1792 time separator 5, date
                    // suffixes 9 and time suffixes 10. The suffix classes do not append the number
                    // to raw.
                    SeparatorToken separatorToken = tokenizer.readSeparatorToken();
                    switch (separatorToken.type) {
                        case 512:
                            tokenInfo.type = 1;
                            raw.append(tokenInfo.number);
                            return true;
                        case 768:
                            tokenInfo.type = 3;
                            raw.append(tokenInfo.number);
                            return true;
                        case 1024:
                        case 1280:
                            tokenInfo.type = 2;
                            // 1024 records the time mark 0 (AM) and 1280 records 1 (PM), the
                            // encoding the FieldArray doc gives for era.
                            raw.era = separatorToken.type == 1024 ? 0 : 1;
                            raw.append(tokenInfo.number);
                            // In states 18 and 19 a zone offset may follow the AM/PM mark; in all
                            // other states the token is accepted without looking for one.
                            if ((formatIndex != 19 && formatIndex != 18) || handleTimeZone(tokenizer, result)) {
                                return true;
                            }
                            return false;
                        case 1536:
                            tokenInfo.type = 4;
                            raw.append(tokenInfo.number);
                            return true;
                        case 1792:
                            tokenInfo.type = 5;
                            raw.append(tokenInfo.number);
                            return true;
                        case 2048:
                            // The number is passed through adjustYear instead of being appended,
                            // and tokenInfo.value keeps the suffix code for the caller.
                            tokenInfo.number = DateTimeParser.adjustYear(token.value);
                            tokenInfo.type = 9;
                            tokenInfo.value = separatorToken.type;
                            return true;
                        case 2304:
                        case 2560:
                            tokenInfo.type = 9;
                            tokenInfo.value = separatorToken.type;
                            return true;
                        case 2816:
                        case 3072:
                        case 3328:
                            tokenInfo.type = 10;
                            tokenInfo.value = separatorToken.type;
                            return true;
                        case 3584:
                            tokenInfo.type = 19;
                            raw.append(tokenInfo.number);
                            return true;
                        case 3840:
                            // 3840 can act as a date separator or as a space. It is treated as a
                            // space only when the date-separator column (4) of the current row is
                            // the error state and the space column (3) is terminal; the cursor is
                            // then rewound to the saved separator. In state 1 columns 4 and 3 hold
                            // 5 and 2, so it stays type 4; in state 2 they hold 20 and 22, so it
                            // becomes type 3.
                            if (numberParsingTable[formatIndex][4] == 20
                                    && numberParsingTable[formatIndex][3] > 20) {
                                tokenizer.position = separatorToken.index;
                                tokenizer.currentChar = separatorToken.separator;
                                tokenInfo.type = 3;
                            } else {
                                tokenInfo.type = 4;
                            }
                            raw.append(tokenInfo.number);
                            return true;
                        default:
                            trace("", "1 BAD FORMAT", new Object[0]);
                            return false;
                    }
                }
                // A number of three or more digits is a year, stored in raw.month, which per the
                // FieldArray doc holds the year read.
                raw.month = token.value;
                SeparatorToken separatorToken = tokenizer.readSeparatorToken();
                switch (separatorToken.type) {
                    case 512:
                        tokenInfo.type = 14;
                        return true;
                    case 768:
                        tokenInfo.type = 12;
                        return true;
                    case 1024:
                    case 1280:
                        // AM/PM after a year still records the time mark, but the year is classed
                        // as year before space (12).
                        raw.era = separatorToken.type == 1024 ? 0 : 1;
                        tokenInfo.type = 12;
                        return true;
                    case 1536:
                        tokenInfo.type = 13;
                        return true;
                    case 2048:
                    case 2304:
                    case 2560:
                        tokenInfo.type = 9;
                        tokenInfo.value = separatorToken.type;
                        return true;
                    case 2816:
                    case 3072:
                    case 3328:
                        tokenInfo.type = 10;
                        tokenInfo.value = separatorToken.type;
                        return true;
                    // The same ambiguity test as for plain numbers, using the year columns 13
                    // (date separator) and 12 (space).
                    case 3840:
                        if (numberParsingTable[formatIndex][13] == 20
                                && numberParsingTable[formatIndex][12] > 20) {
                            tokenizer.position = separatorToken.index;
                            tokenizer.currentChar = separatorToken.separator;
                            tokenInfo.type = 12;
                        } else {
                            tokenInfo.type = 13;
                        }
                        return true;
                    default:
                        trace("", "BAD FORMAT 2", new Object[0]);
                        return false;
                }
            }

            case 3:
            case 4:
                // These token types only record the time mark in raw.era; tokenInfo.type stays 18.
                raw.era = token.value;
                return true;

            // Month-name token: its value goes into raw.year, which holds the month read. Only end
            // of text, a space, a date separator or the ambiguous 3840 may follow it; any other
            // code falls through to the failure below.
            case 5: {
                trace("", "MONTH TOKEN", new Object[]{token.value});
                SeparatorToken separatorToken = tokenizer.readSeparatorToken();
                // The split at 768 only routes the codes; both branches end at the same failure
                // when no case matches.
                if (separatorToken.type > 768) {
                    switch (separatorToken.type) {
                        case 1536:
                            tokenInfo.type = 8;
                            raw.year = token.value;
                            return true;
                        case 3840:
                            if (numberParsingTable[formatIndex][8] == 20
                                    && numberParsingTable[formatIndex][7] > 20) {
                                tokenizer.position = separatorToken.index;
                                tokenizer.currentChar = separatorToken.separator;
                                tokenInfo.type = 7;
                            } else {
                                tokenInfo.type = 8;
                            }
                            raw.year = token.value;
                            return true;
                        default:
                            break;
                    }
                } else {
                    switch (separatorToken.type) {
                        case 512:
                            tokenInfo.type = 6;
                            raw.year = token.value;
                            return true;
                        case 768:
                            tokenInfo.type = 7;
                            raw.year = token.value;
                            return true;
                        default:
                            break;
                    }
                }
                trace("", "MONTH BAD FORMAT", new Object[]{token.value});
                return false;
            }

            // End of text becomes column 0; the break reaches the final return true.
            case 6:
                tokenInfo.type = 0;
                trace("", "END OF STRINGT", new Object[0]);
                break;

            case 7:
                // init set dayOfWeek to -1, so any other value means a day name was already read.
                if (raw.dayOfWeek != -1) {
                    trace("", "DAY OF WEEK ERROR FORMAT", new Object[0]);
                    return false;
                }
                raw.dayOfWeek = token.value;
                tokenInfo.type = 11;
                trace("", "", new Object[]{raw.dayOfWeek});
                break;

            // A UTC mark sets a zero offset and sets both zone flags, with no offset digits to
            // parse.
            case 8:
                tokenInfo.type = 15;
                result.flags |= ParseFlags.FLAG_256;
                result.zone = new TimeZoneOffset(0L);
                result.flags |= ParseFlags.FLAG_512;
                trace("", "TIME ZONE TOKEN", new Object[0]);
                break;

            case 9:
                // The era goes into result.era, not raw.era, which holds the AM/PM mark.
                result.era = token.value;
                tokenInfo.type = 16;
                trace("", "ERA TOKEN", new Object[]{token.value});
                break;

            case 11:

                // A character the rules did not recognise: a letter fails outright, and a sign is
                // tried as a zone offset.
                if (Character.isLetter(tokenizer.currentChar)) {
                    return false;
                } else if (tokenizer.currentChar == '-' || tokenizer.currentChar == '+') {

                    int pos = tokenizer.position;
                    result.zone = DateTimeParser.parseTimeZone(tokenizer);
                    if (result.zone != null) {
                        result.flags |= ParseFlags.FLAG_256;
                        return true;
                    }
                    // When the offset does not parse, the cursor goes back to the sign and the
                    // character is tried as a delimiter instead.
                    tokenizer.position = pos;

                }

                // consumeDelimiter accepts a date quoted in '#' marks or a run of NUL characters
                // at the end.
                if (consumeDelimiter(tokenizer)) {
                    return true;
                }

                trace("", "BAD FORAMT, UNKNOWN TOKEN", new Object[0]);
                return false;

            case 12: {
                // Values below 100 act like a plain day or month number and are appended; here a
                // space (768) and a date separator (1536) both map to column 4.
                if (token.value < 100) {
                    tokenInfo.number = token.value;
                    raw.append(tokenInfo.number);
                    SeparatorToken separatorToken = tokenizer.readSeparatorToken();
                    switch (separatorToken.type) {
                        case 512:
                            tokenInfo.type = 1;
                            return true;
                        case 768:
                        case 1536:
                            tokenInfo.type = 4;
                            return true;
                        case 3840:
                            if (numberParsingTable[formatIndex][4] == 20
                                    && numberParsingTable[formatIndex][3] > 20) {
                                tokenizer.position = separatorToken.index;
                                tokenizer.currentChar = separatorToken.separator;
                                tokenInfo.type = 3;
                            } else {
                                tokenInfo.type = 4;
                            }
                            return true;
                        default:
                            trace("", "Hebrew tokenTypeValue.value < 100", new Object[0]);
                            return false;
                    }
                }
                // Larger values are a year; raw.month holds the year read, so a second year fails.
                if (raw.month != NONE) {
                    trace("", "Hebrew raw.year != -1", new Object[0]);
                    return false;
                }
                raw.month = token.value;
                SeparatorToken separatorToken = tokenizer.readSeparatorToken();
                switch (separatorToken.type) {
                    case 512:
                        tokenInfo.type = 14;
                        return true;
                    case 768:
                        tokenInfo.type = 12;
                        return true;
                    case 3840:
                        // After a year, 3840 can only be read as a space, and only when column 12
                        // of the current row is terminal; otherwise the token fails.
                        if (numberParsingTable[formatIndex][12] > 20) {
                            tokenizer.position = separatorToken.index;
                            tokenizer.currentChar = separatorToken.separator;
                            tokenInfo.type = 12;
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                trace("", "TokenType.HebrewNumber BAD FORMAT", new Object[0]);
                return false;
            }

            case 13:
                // The calendar and culture are replaced before the era check, so they stay changed
                // even when the check returns false.
                result.calendar = Calendar.getInstance(Locale.JAPANESE);
                cultureReferenceData[0] = CultureData.getJapaneseCulture();
                if (result.era == NONE) {
                    trace("", "TokenType.JapaneseEraToken BAD FORMAT", new Object[0]);
                    return false;
                }
                result.era = token.value;
                tokenInfo.type = 16;
                break;

            case 14:
                result.calendar = Calendar.getInstance(Locale.TAIWAN);
                cultureReferenceData[0] = CultureData.getTaiwanCulture();
                if (result.era == NONE) {
                    trace("", "TokenType.TEraToken BAD FORMAT", new Object[0]);
                    return false;
                }
                result.era = token.value;
                tokenInfo.type = 16;
                break;

            default:
                break;
        }

        // Tokens that break out of the switch, and unlisted types, all succeed.
        return true;
    }

    // Compares the source text at the current position with a pattern that can contain
    // arbitrary whitespace, ignoring case. Any run of whitespace in the source matches
    // a single whitespace character of the pattern.
    //
    // Return the number of characters that match in the source (-1 means fail)
    public int matchPattern(String pattern, boolean checkNextChar) {
        // Fast path: when the pattern fits in the remaining text and equals it ignoring case,
        // patternLength is already the match length.
        int sourceTextRemaining = text.length() - position;
        int patternLength = pattern.length();
        if (patternLength > sourceTextRemaining
                || compareRegion(this.text, position, patternLength, pattern, 0, patternLength, true) != 0) {
            int patternIndex = 0;
            int tokenStartPosition = position;
            // Without whitespace in the pattern there is nothing to stretch, so a failed exact
            // compare is final.
            int whitespaceEndPosition = StringHelper.indexOfAny(pattern, WHITESPACES, patternIndex);
            if (whitespaceEndPosition == -1) {
                return -1;
            }
            do {
                // Number of pattern characters between patternIndex and the next whitespace; this
                // segment must match the source literally.
                int whitespaceSpan = whitespaceEndPosition - patternIndex;
                if (tokenStartPosition >= text.length() - whitespaceSpan) {
                    return -1;
                }
                // A zero-length segment (a pattern whitespace right after another, or at the
                // start) takes no source character, so one is taken off the count; the skip loop
                // below adds back the source whitespace it finds.
                if (whitespaceSpan == 0) {
                    patternLength--;
                } else {
                    // The source character right after the segment must be whitespace to stand for
                    // the pattern's whitespace.
                    if (!CharHelper.isWhiteSpace(text.charAt(tokenStartPosition + whitespaceSpan))) {
                        return -1;
                    }
                    if (compareRegion(this.text, tokenStartPosition, whitespaceSpan,
                            pattern,
                            patternIndex,
                            whitespaceSpan,
                            true) != 0) {
                        return -1;
                    }
                    // Moves past the segment and the one whitespace character already checked.
                    tokenStartPosition = tokenStartPosition + whitespaceSpan + 1;
                }

                patternIndex = whitespaceEndPosition + 1;
                // Skip all further whitespace in the source
                while (tokenStartPosition < text.length() && CharHelper.isWhiteSpace(text.charAt(tokenStartPosition))) {
                    tokenStartPosition++;
                    patternLength++;
                }
            }
            while ((whitespaceEndPosition = StringHelper.indexOfAny(pattern, WHITESPACES, patternIndex)) >= 0);

            // Check the part after the last whitespace
            if (patternIndex < pattern.length()) {
                // Characters of the pattern after its last whitespace, which must match the source
                // literally.
                int whitespaceAheadLength = pattern.length() - patternIndex;
                if (tokenStartPosition > this.text.length() - whitespaceAheadLength)
                    return -1;
                if (compareRegion(this.text, tokenStartPosition, whitespaceAheadLength, pattern, patternIndex, whitespaceAheadLength, true) != 0)
                    return -1;
            }
        }

        if (checkNextChar) {
            // Rejects a match that a letter directly follows, so "mar" fails at the start of
            // "march".
            int p = position + patternLength;
            if (p < text.length() && Character.isLetter(text.charAt(p)))
                return -1;
        }

        // Number of source characters matched; the cursor is not moved.
        return patternLength;

    }

    /**
     * Stops with position on the last whitespace before the next non-whitespace character, so a
     * following advance lands on that character; currentChar is not updated.
     */
    public void skipWhitespace() {
        while (position + 1 < length) {
            if (CharHelper.isWhiteSpace(text.charAt(position + 1))) {
                position++;
            } else {
                break;
            }
        }
    }

    /**
     * Moves one step only when the next character is ch; otherwise position is restored and
     * currentChar is unchanged.
     */
    public boolean consumeChar(char ch) {
        position++;
        if (position < length
                && text.charAt(position) == ch) {
            currentChar = ch;
            return true;
        }
        position--;
        return false;
    }

    /**
     * No bounds check: throws StringIndexOutOfBoundsException while position is -1 or at the end.
     */
    public int peekChar() {
        return text.charAt(position);
    }

    /**
     * position moves forward even when the character is not a digit, and currentChar is not
     * updated.
     */
    public boolean advanceIfDigit() {
        position++;
        if (position >= length) {
            return false;
        }
        return DateTokenizer.isDigit(text.charAt(position));
    }

    /**
     * Only meaningful when the current character is a digit; any other character gives a value
     * outside 0 to 9.
     */
    public int digitValue() {

        return text.charAt(position) - '0';
    }

    /**
     * Reads from the cursor without moving it; resumeAfterScan moves it afterwards. For "2024-" it
     * stops at '-' with length 4, value 2024 and type 2; a leading non-digit gives type 4 with
     * length 1.
     */
    public NumberScan scanNumber() {
        NumberScan number = new NumberScan();
        number.start = position;
        number.source = text;
        number.value = 0;
        number.length = 0;

        while (position + number.length < length) {
            char ch = text.charAt(position + number.length);
            int value;
            if (ch >= '0' && ch <= '9')
                value = 2;
            else
                value = 4;
            if (number.length == 0) {
                number.type = value;
            } else {
                if (number.type != value) {
                    break;
                }
            }
            number.length++;
            if (value == 2) {
                // The ninth digit is counted in length but not added to value, which keeps the
                // first eight digits.
                if (number.length > DateTokenizer.MAX_DIGITS) {
                    number.type = 1;
                    break;
                }
                number.value = number.value * 10 + (ch - '0');
            } else {
                break;
            }
        }
        // Only reached with nothing left to scan, that is when the cursor is at or past the end.
        if (number.length == 0) {
            // Error, not a number
            number.type = 3;
        }

        return number;
    }

    public void resumeAfterScan(NumberScan scan) {
        // Puts the cursor on the first character after the scanned ones; currentChar is updated
        // only inside the text.
        position = scan.start + scan.length;
        if (position < length) {
            currentChar = text.charAt(position);
        }
    }

    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    private void readToken(Token result) {
        // Parses the digits in the text into an int value, e.g. 01234 gives 1234.
        // Runs of more than MAX_DIGITS digits give a value of -1.

        if (isDigit(currentChar)) {
            // The loop leaves the cursor on the first non-digit or at the end, with currentChar
            // holding that non-digit.
            result.value = currentChar - '0';

            trace("nextRegularToken", "= DIGIT = ", new Object[]{result.value});
            int start = position;
            while (true) {
                position++;
                if (position >= length) {
                    break;
                }
                currentChar = text.charAt(position);
                int digitValue = currentChar - '0';
                if (digitValue >= 0 && digitValue <= 9) {
                    result.value = result.value * 10 + digitValue;
                } else {
                    break;
                }
            }

            // Can't have more than 8 digits, too big
            if (position - start > MAX_DIGITS) {
                result.type = 1;

                // Also make the result so it won't parse
                result.value = -1;
            } else {
                // One or two digits give type 1 and three to eight give type 2, which parseToken
                // reads as a year: "07" is type 1 value 7, "123" is type 2.
                if (position - start < 3) {
                    result.type = 1;
                } else {
                    result.type = 2;
                }
            }
        } else if (isWhitespace(currentChar)) {
            trace("nextRegularToken", "= isWhiteSpace = ", new Object[]{currentChar});
            // Skips the whole whitespace run, then reads the next token by calling readToken
            // again; whitespace running to the end gives the end token (type 6).
            do {

                position++;
                if (position >= this.length) {

                    result.type = 6;
                    break;
                }
                currentChar = text.charAt(position);
                if (!isWhitespace(currentChar)) {
                    trace("nextRegularToken", "= = NOT A WHITESPACE NEED TO RE-RUN METHOD = = ", currentChar, position);
                    readToken(result);
                    break;
                }
            }
            while (true);
        } else {
            // Any other character is classified by the culture rules; mask 255 here and mask 65280
            // in readSeparatorToken match token types below 256 and separator types that are
            // multiples of 256.
            rules.lookupToken(255, result, this);
        }
    }

    private boolean isWhitespace(char ch) {
        // Character.isWhitespace does not count the no-break space U+00A0 as whitespace.
        return Character.isWhitespace(ch);
    }

    /**
     * Applies the same lookahead as the number branch of parseToken. It returns true when no sign
     * follows, and false only when a sign is found and parseTimeZone returns null.
     */
    private static boolean handleTimeZone(DateTokenizer tokenizer, ParseResult result) {
        trace("handleTimeZone", "", new Object[0]);
        if (tokenizer.position < tokenizer.length - 1) {
            char ch = tokenizer.text.charAt(tokenizer.position);
            int nextDigitPos = 0;
            while (CharHelper.isWhiteSpace(ch) && tokenizer.position + nextDigitPos < tokenizer.length - 1) {
                nextDigitPos++;
                ch = tokenizer.text.charAt(tokenizer.position + nextDigitPos);
            }
            if (ch == '+' || ch == '-') {
                tokenizer.position += nextDigitPos;
                result.flags |= ParseFlags.FLAG_256;
                result.zone = DateTimeParser.parseTimeZone(tokenizer);
                if (result.zone == null) {
                    trace("handleTimeZone", "Time Zone Error", new Object[0]);
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean consumeDelimiter(DateTokenizer tokenizer) {
        // Examines the character at the cursor, which the caller has not recognised as a token.
        char ch = tokenizer.text.charAt(tokenizer.position);
        int whiteSpaceState;
        // For '#' the whole text from index 0 is checked: whitespace may appear anywhere, NULs
        // only after the second '#', other characters only between the two marks, and a third '#'
        // fails. "#1/2/2000#" passes, "x#1#" fails.
        if (ch == '#') {
            whiteSpaceState = 0;
            boolean foundSecond = false;
            for (int pos = 0; pos < tokenizer.length; pos++) {
                ch = tokenizer.text.charAt(pos);
                if (ch == '#') {
                    if (whiteSpaceState != 0) {
                        if (foundSecond) {
                            // Invalid format
                            return false;
                        }
                        foundSecond = true;
                        continue;
                    }
                    whiteSpaceState = 1;
                    continue;
                } else if (ch == '\0') {
                    if (!foundSecond) {
                        // Non-terminated date
                        return false;
                    }
                    continue;
                } else if (CharHelper.isWhiteSpace(ch)) {
                    continue;
                }
                if (whiteSpaceState == 0 || foundSecond) {
                    // Invalid format
                    return false;
                }
            }
            if (!foundSecond) {
                // Non-terminated date
                return false;
            }
            // On success only the opening '#' is stepped over; the rest is left for later tokens.
            tokenizer.advance();
            return true;
        } else if (ch == '\0') {
            // whiteSpaceState is reused here as a scan index; every character from the cursor to
            // the end must be NUL.
            whiteSpaceState = tokenizer.position;
            while (whiteSpaceState < tokenizer.length) {
                if (tokenizer.text.charAt(whiteSpaceState) != '\0') {
                    // Invalid format
                    return false;
                }
                whiteSpaceState++;
            }
            // Moves the cursor to the end so the next call yields the end token.
            tokenizer.position = tokenizer.length;
            return true;
        }
        return false;
    }

    private SeparatorToken readSeparatorToken() {
        SeparatorToken separatorToken = new SeparatorToken();
        {
            // Saves the position and character before whitespace is skipped; the 3840 cases in
            // parseToken rewind to them.
            separatorToken.index = position;
            separatorToken.separator = currentChar;

            // Reaching the end while skipping whitespace means no separator, reported as 512.
            if (!skipSpaceAhead()) {
                separatorToken.type = 512;
                return separatorToken;
            }

            {
                // A digit after the whitespace, or a word the rules do not know, is reported as a
                // plain space (768); a known word reports its own type.
                if (!isDigit(currentChar)) {
                    Token peekToken = new Token();
                    if (!rules.lookupToken(65280, peekToken, this)) {
                        separatorToken.type = 768;
                    } else {
                        separatorToken.type = peekToken.type;
                    }
                } else {
                    separatorToken.type = 768;
                }
            }
        }
        trace("getSeparatorToken", separatorToken.type + " indexBefore=" + separatorToken.index + " charBefore=" + separatorToken.separator, new Object[0]);
        return separatorToken;
    }

    /**
     * Returns false at the end of the text. Otherwise it skips whitespace starting from
     * currentChar and returns true with the cursor on a non-whitespace character; without leading
     * whitespace nothing moves.
     */
    private boolean skipSpaceAhead() {
        if (position >= length) {
            return false;
        }

        if (isWhitespace(currentChar)) {
            do {
                position++;
                if (position >= length) {
                    return false;
                }

                currentChar = text.charAt(position);
            }
            while (isWhitespace(currentChar));
        }
        return true;
    }

    // Compares the count1 characters of string1 from match1 with the count2 characters
    // of string2 from match2, each cut at the end of its string.
    //
    // Return 0 when the substrings are equal, otherwise a negative or positive number.
    public int compareRegion(String string1, int match1, int count1, String string2, int match2, int count2, boolean ignoreCase) {
        trace("compare", "CompareInfo compare string1 =" + string1 + " offset1=" + match1 + " length1 " + count1 + " string2=" + string2 + " offset2=" + match2 + " length2=" + count2 + " ignoreCase=" + ignoreCase);

        // count1 and count2 become end indices clamped to each string's length: for string1 "Mon",
        // match1 1 and count1 5, the end becomes 3 and "on" is compared.
        count1 = match1 + count1 > string1.length() ? string1.length() : match1 + count1;
        count2 = match2 + count2 > string2.length() ? string2.length() : match2 + count2;
        trace("compare", "Compare 1= from " + match1 + "" + count1 + " 2 from " + match2 + "" + count2);

        String substring1 = string1.substring(match1, count1);
        String substring2 = string2.substring(match2, count2);
        // With ignoreCase, String.compareToIgnoreCase compares the two substrings character by
        // character after case folding.
        int result = ignoreCase ? substring1.compareToIgnoreCase(substring2) : substring1.compareTo(substring2);
        return (result);

    }

    /**
     * Counts how often the current character repeats: for "yyyy-" at index 0 it returns 4 and
     * leaves position on index 3, the last 'y', so a following advance lands on '-'.
     */
    public int runLength() {
        char previousChar = text.charAt(position);
        int p = position + 1;
        while (p < length) {
            char ch = text.charAt(p);
            if (ch == previousChar) {
                p++;
            } else {
                break;
            }
        }
        int count = p - position;
        position = p - 1;

        return count;
    }

    public void trimTrailingSpace() {
        // Text made only of whitespace becomes empty, and length becomes 0.
        int p = length - 1;
        while (p >= 0) {
            char c = text.charAt(p);
            if (CharHelper.isWhiteSpace(c)) {
                p--;
            } else {
                break;
            }
        }
        text = text.substring(0, p + 1);
        length = text.length();
    }

    // Removes the whitespace in front of a trailing ' or " symbol.
    public void trimTrailingQuote() {
        int lastCharPos = length - 1;
        // Texts of two characters or fewer are left as they are.
        if (lastCharPos <= 1) {
            return;
        }
        char lastCharacter = text.charAt(lastCharPos);
        if (lastCharacter == '\'' || lastCharacter == '\"') {
            // Go back and trim all space character.
            if (CharHelper.isWhiteSpace(text.charAt(lastCharPos - 1))) {
                // Trim space before the last character.
                lastCharPos--;
                // Walks back over the whole whitespace run; for "abc  '" lastCharPos ends at 3,
                // and removeRange is called with start 3 and count 2, the two spaces at indices 3
                // and 4.
                for (int i = lastCharPos - 1; i >= 0; i--) {
                    if (CharHelper.isWhiteSpace(text.charAt(i))) {
                        lastCharPos--;
                    } else {
                        break;
                    }
                }
                text = removeRange(text, lastCharPos, text.length() - 1 - lastCharPos);
                length = text.length();
            }
        }
    }

    /**
     * Here the parameters position and length shadow the cursor fields, so this method reads
     * neither field.
     */
    public String removeRange(String source, int position, int length) {
        trace("remove", "", source, position, length);
        return StringHelper.remove(source, position, length);
    }

    // Removes the whitespace right after a leading ' or " symbol.
    public void trimLeadingQuote() {
        // Texts of two characters or fewer are left as they are.
        if (this.length <= 2) {
            return;
        }
        int index = 0;
        char leadCharacter = text.charAt(index);

        if (leadCharacter == '\'' || leadCharacter == '\"') {
            // index counts the whitespace right after the leading quote; for "' abc" it is 1, so
            // one character is removed starting at index 1, giving "'abc".
            for (int i = index + 1; i < this.length; i++) {
                char ch = text.charAt(i);
                if (CharHelper.isWhiteSpace(ch)) {
                    index++;
                } else {
                    break;
                }
            }
            if (index != 0) {
                text = removeRange(text, 1, index);
                length = text.length();
            }
        }
    }

    /**
     * Passes the end index so that the text from the cursor is compared with the whole literal;
     * the cursor is not moved either way.
     */
    public boolean consumeLiteral(String literal) {
        return matchLiteralAt(literal, literal.length() + position);
    }

    /**
     * True only when exactly pattern.length() characters from the cursor fit before the end of the
     * text and equal the pattern, ignoring case.
     */
    private boolean matchLiteralAt(String pattern, int sourceEndIndex) {
        int sourceStartIndex = position;
        int sourceCount = sourceEndIndex - sourceStartIndex;

        // If the sourceText wouldn't hold the pattern we just don't have a match.
        if (sourceCount != pattern.length()) {
            return false;
        }
        if (sourceStartIndex + sourceCount > this.length) {
            return false;
        }
        boolean result = compareRegion(this.text, sourceStartIndex, sourceCount, pattern, 0, sourceCount, true) == 0;
        return result;
    }

    /**
     * The body is empty, so trace calls have no effect beyond building their argument strings.
     */
    public static void trace(String method, String target, Object... args) {

    }
}
