/*
 * Tests DateTimeParser's free-form parse, its exact-format parses and the DateTokenizer it reads
 * with, nearly all against the invariant culture in INVARIANT. Most checks compare the printed
 * DateTimeValue, which reads like 2020-03-12T10:20, or check that the shared DateTimeValue.INVALID
 * instance comes back. The flag word passed last decides what happens to an offset: 0 leaves the
 * time as read, and the 0x10 and 0x20 tests show it taken to universal or to local time. The
 * tokenizer tests call DateTokenizer's lower-level methods directly, so they depend on its public
 * fields and on the order in which those calls are made.
 */
package app.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DateTimeParserTest {
    /**
     * Built once and shared by every test; only the standard-format test passes another culture.
     */
    private static final CultureData INVARIANT = CultureData.invariant();

    /**
     * Turns a failed parse into the word INVALID, so failures compare with assertEquals like any
     * other result; this works because INVALID is one shared instance, which the assertSame checks
     * elsewhere also rely on.
     */
    private static String parse(String text) {
        DateTimeValue value = DateTimeParser.parse(text, INVARIANT, 0);
        return value == DateTimeValue.INVALID ? "INVALID" : value.toString();
    }

    @Test
    void parsesNumericAndNamedDates() {
        // The numeric form is read month first: 03/12/2020 is March 12, not December 3.
        assertEquals("2020-03-12T00:00", parse("03/12/2020"));
        assertEquals("2020-03-12T00:00", parse("12 March 2020"));
        assertEquals("2020-03-12T00:00", parse("Thursday, March 12, 2020"));
        assertEquals("2020-03-12T10:20:30", parse("2020-03-12T10:20:30"));
        // A fraction of .25 seconds prints as .250.
        assertEquals("2020-03-12T10:20:30.250", parse("3/12/2020 10:20:30.25"));
    }

    @Test
    void rejectsADayPastTheMonthsEnd() {
        // 2020 is a leap year, so February ends at day 29: day 30 is refused in both the numeric
        // and the named form, while 2/29 passes.
        assertEquals("INVALID", parse("2/30/2020"));
        assertEquals("INVALID", parse("30 February 2020"));
        assertEquals("2020-02-29T00:00", parse("2/29/2020"));
    }

    /** The local time of the instant in the default zone, as DateTimeValue prints it. */
    private static String local(String instant) {
        // The expected text depends on the zone of the machine running the test, so it is computed
        // the same way rather than written out.
        return java.time.LocalDateTime.ofInstant(java.time.Instant.parse(instant), java.time.ZoneId.systemDefault()).toString();
    }

    @Test
    void convertsAnOffsetTimeToLocalTime() {
        // 0x20 takes a time with an offset to the same instant in the local zone.
        assertEquals(local("2020-03-13T01:30:00Z"), DateTimeParser.parse("3/12/2020 23:30 -02:00", INVARIANT, 0x20).toString());
        // Worked: 01:15 at +05:30 is 01:15 minus 5:30, which crosses midnight back to 19:45 on
        // March 11 in universal time.
        assertEquals(local("2020-03-11T19:45:00Z"), DateTimeParser.parse("3/12/2020 01:15 +05:30", INVARIANT, 0x20).toString());
        // The fraction survives the offset step: 10:20:30.25 at +02:00 is 08:20:30.25 universal.
        assertEquals(local("2020-03-12T08:20:30.25Z"), DateTimeParser.parse("3/12/2020 10:20:30.25 +02:00", INVARIANT, 0x20).toString());
    }

    @Test
    void readsTheOffsetOfAnExactFormat() {
        // 0x10 takes the time to universal time by the offset read.
        assertEquals("2020-03-12T04:50", DateTimeParser.tryParseExact("2020-03-12 10:20 +05:30", "yyyy-MM-dd HH:mm zzz", INVARIANT, 0x10).toString());
        // Above, 10:20 at +05:30 gives 04:50 universal; zzz wants hours and minutes, so +05 alone
        // makes the whole parse fail.
        assertSame(DateTimeValue.INVALID, DateTimeParser.tryParseExact("2020-03-12 10:20 +05", "yyyy-MM-dd HH:mm zzz", INVARIANT, 0x10));
        // A sign with no digits fails even the one-letter offset pattern z.
        assertSame(DateTimeValue.INVALID, DateTimeParser.tryParseExact("2020-03-12 10:20 +", "yyyy-MM-dd HH:mm z", INVARIANT, 0x10));
    }

    @Test
    void parsesStandardFormatsWithTheInvariantCulture() {
        // The German culture has its own day and month names, yet r still reads Thu and Mar, and
        // GMT leaves 10:20:30 as given.
        CultureData german = new CultureData(java.util.Locale.GERMANY);
        assertEquals("2020-03-12T10:20:30", DateTimeParser.tryParseExact("Thu, 12 Mar 2020 10:20:30 GMT", "r", german, 0).toString());
    }

    @Test
    void keepsTheDayBeforeADayName() {
        // The day number read first must survive the day name after it; March 9, 2020 is a Monday,
        // and both the full and the short name leave day 09 in place.
        assertEquals("2020-03-09T00:00", DateTimeParser.tryParseExact("09.03.2020 Monday", "dd.MM.yyyy dddd", INVARIANT, 0).toString());
        assertEquals("2020-03-09T00:00", DateTimeParser.tryParseExact("09.03.2020 Mon", "dd.MM.yyyy ddd", INVARIANT, 0).toString());
    }

    @Test
    void rejectsAOneLetterFormatThatIsNoStandardOne() {
        // H on its own is a one-letter format that is not a standard one, so it is refused rather
        // than read as an hour.
        assertSame(DateTimeValue.INVALID, DateTimeParser.tryParseExact("7", "H", INVARIANT, 0));
        // Among several formats, the refused H is passed over and yyyy-MM-dd HH matches, hour 07
        // giving 07:00.
        assertEquals("2020-03-12T07:00", DateTimeParser.tryParseExactMultiple("2020-03-12 07",
                new String[]{"H", "yyyy-MM-dd HH"}, INVARIANT, 0).toString());
    }

    @Test
    void appliesTheTimeMark() {
        // PM moves an afternoon hour up by 12: 3:45 becomes 15:45.
        assertEquals("2020-03-12T15:45", parse("3/12/2020 3:45 PM"));
        // AM turns hour 12 into 0: 12:30:15 becomes 00:30:15.
        assertEquals("2020-03-12T00:30:15", parse("3/12/2020 12:30:15 AM"));
    }

    @Test
    void appliesTheOffsetAfterTheTime() {
        assertEquals("2020-03-12T08:20", DateTimeParser.parse("3/12/2020 10:20 +02:00", INVARIANT, 0x10).toString());
        // 10:20 PM is 22:20, and taking off the two hours of +02:00 gives 20:20.
        assertEquals("2020-03-12T20:20", DateTimeParser.parse("3/12/2020 10:20 PM +02:00", INVARIANT, 0x10).toString());
    }

    @Test
    void rejectsText() {
        assertEquals("INVALID", parse("no date here"));
        // Hour 25 is out of range, so the whole text is refused even though its date part is fine.
        assertEquals("INVALID", parse("3/12/2020 25:00"));
    }

    /** Reads the tokens of the text as the parser does and gives back the fields they recorded. */
    private static DateTokenizer.FieldArray tokens(String text, DateTokenizer.ParseResult result) {
        DateTokenizer tokenizer = new DateTokenizer(text, INVARIANT);
        DateTokenizer.TokenInfo info = new DateTokenizer.TokenInfo();
        DateTokenizer.FieldArray raw = new DateTokenizer.FieldArray();
        // A fresh int array for every call, and result is cleared below, so nothing recorded for
        // one text carries into the next.
        raw.init(new int[12]);
        result.clear();
        tokenizer.advance();
        // parseToken records into raw and result itself, so the loop body is empty; reading stops
        // when it returns false or sets info.type to 0 or 6.
        while (DateTokenizer.parseToken(0, tokenizer, info, raw, result, new CultureData[]{INVARIANT})
                && info.type != 0 && info.type != 6) {
        }
        return raw;
    }

    @Test
    void recordsTheWeekdayAndEraOfTheirNames() {
        // One ParseResult serves all three reads; tokens clears it each time, so result.era
        // reflects only the third text.
        DateTokenizer.ParseResult result = new DateTokenizer.ParseResult();
        // Sunday is 0, so Thursday is 4, wherever the name stands; the era A.D. is 1.
        assertEquals(4, tokens("Thursday, March 12, 2020", result).dayOfWeek);
        assertEquals(4, tokens("March 12, 2020 Thursday", result).dayOfWeek);
        tokens("12 March 2020 A.D.", result);
        assertEquals(1, result.era);
    }

    @Test
    void parsesExactFormats() {
        assertEquals("2020-03-12T10:20", DateTimeParser.tryParseExact("2020-03-12 10:20", "yyyy-MM-dd HH:mm", INVARIANT, 0).toString());
        // Two-digit years fall in the window ending at 2099.
        assertEquals("2045-03-12T00:00", DateTimeParser.tryParseExact("12.03.45", "dd.MM.yy", INVARIANT, 0).toString());
        // The dashes of the input don't match the dots of the format, so the parse fails instead
        // of reading the numbers anyway.
        assertSame(DateTimeValue.INVALID, DateTimeParser.tryParseExact("12-03-2020", "dd.MM.yyyy", INVARIANT, 0));
        // The first format fails on the slashes, and the second, yyyy/MM/dd, gives the result.
        assertEquals("2020-03-12T00:00", DateTimeParser.tryParseExactMultiple("2020/03/12",
                new String[]{"dd.MM.yyyy", "yyyy/MM/dd"}, INVARIANT, 0).toString());
        // Full day and month names are matched with the input.
        assertEquals("2020-03-09T00:00", DateTimeParser.tryParseExact("Monday 09.03.2020", "dddd dd.MM.yyyy", INVARIANT, 0).toString());
        // May is both the full and the short name, and MMMM still matches it.
        assertEquals("2020-05-12T00:00", DateTimeParser.tryParseExact("12 May 2020", "dd MMMM yyyy", INVARIANT, 0).toString());
    }

    @Test
    void matchesANameAcrossARunOfWhitespace() {
        DateTokenizer tokenizer = new DateTokenizer("12 de  marzo", INVARIANT);
        // Index 3 is the d of de, just past "12 ".
        tokenizer.position = 3;
        // The single space of the pattern matches the input's two spaces, so de, two spaces and
        // marzo make 2 + 2 + 5 = 9 characters.
        assertEquals(9, tokenizer.matchPattern("de marzo", false));
    }

    @Test
    void readsA24HourClockAfterA12HourOne() {
        // The result is ignored; this 12-hour parse runs first so the 24-hour parses after it show
        // that nothing carries over between calls.
        DateTimeParser.tryParseExact("2020-03-12 09:30 PM", "yyyy-MM-dd hh:mm tt", INVARIANT, 0);
        assertEquals("2020-03-12T20:30", DateTimeParser.tryParseExact("2020-03-12 20:30", "yyyy-MM-dd HH:mm", INVARIANT, 0).toString());
        // Under HH, 12:30 stays 12:30, while a 12-hour reading with AM would have given 00:30.
        assertEquals("2020-03-12T12:30", DateTimeParser.tryParseExact("2020-03-12 12:30", "yyyy-MM-dd HH:mm", INVARIANT, 0).toString());
    }

    @Test
    void resumesAfterItsOwnScan() {
        DateTokenizer offset = new DateTokenizer("+05:30", INVARIANT);
        DateTokenizer other = new DateTokenizer("-1234567", INVARIANT);
        offset.position = 0;
        // other starts at its digits, past the minus sign.
        other.position = 1;
        DateTokenizer.NumberScan sign = offset.scanNumber();
        // The two tokenizers are scanned one after the other, so resuming offset must use the scan
        // it is handed, not the one that ran last.
        other.scanNumber();
        offset.resumeAfterScan(sign);
        // Resuming after the scan of +05:30 from index 0 leaves offset at 1, just past the plus
        // sign, whatever other's longer scan reached.
        assertEquals(1, offset.position);
    }
}
