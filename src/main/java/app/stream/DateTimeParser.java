/*
 * Converts date and time text into a DateTimeValue along two routes. Exact parsing (tryParseExact,
 * tryParseExactMultiple) expands one-letter standard formats first. Then doStrictParse walks
 * format and input in step, calling parseByFormat once per format token to fill a
 * DateTokenizer.ParseResult, and afterwards expands two-digit years and converts 12-hour readings.
 * Free-form parsing (parse) feeds tokens from DateTokenizer.parseToken through the EMPTY_TABLE
 * state machine in parseDotNet, whose terminal states place the collected numbers by the culture's
 * date order, with a separate branch for ISO 8601 times. Both routes fill missing fields in
 * setDefaultDate, build the value and let determineTimeZoneAdjustments apply the parsed offset and
 * style bits, returning DateTimeValue.INVALID on detected failures; the strict route shares flags
 * through static fields of DateTokenizer.ParseState, which doStrictParse resets at the start of
 * each parse.
 */
package app.stream;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Parses date and time strings, either against an exact format or through the
 * token state machine of {@link DateTokenizer}.
 */
public class DateTimeParser {
  /**
   * Upper end of the century window used by toFourDigitYear; at 2099 every two-digit year maps
   * into 2000 to 2099, and nothing in this class assigns it.
   */
  private static int twoDigitYearMax = 2099;

  /**
   * Free-form parse with no format: the culture's patterns, separators and designators guide the
   * token state machine in parseDotNet, and failures it detects come back as
   * DateTimeValue.INVALID.
   */
  public static DateTimeValue parse(
      String s, CultureData culture, int style) {
    return parseDotNet(s, culture, style);
  }

  /**
   * Strict parse against one format. A new, cleared ParseResult collects the fields; on success
   * its extra holds the built value, otherwise the shared DateTimeValue.INVALID is returned, which
   * tryParseExactMultiple recognises by reference.
   */
  public static DateTimeValue tryParseExact(
      String s, String format, CultureData culture, int style) {
    debugLog("tryParseExact ", " TODO " + s + " Format=" + format);
    DateTokenizer.ParseResult result = new DateTokenizer.ParseResult();
    result.clear();
    if (doStrictParse(s, format, style, culture, result)) {
      return result.extra;
    }

    return DateTimeValue.INVALID;
  }

  private static boolean doStrictParse(String dateTimeString,
      String format, int style, CultureData culture, DateTokenizer.ParseResult parseResult) {
    DateTokenizer.ParseState parseState = new DateTokenizer.ParseState();
    // The ParseState flags read below are static fields, so they are reset and then set from the
    // culture and the style bits before any token is read; parseByFormat reads and writes the same
    // static fields during the loop.
    DateTokenizer.ParseState.reset();
    DateTokenizer.ParseState.calendar = culture.getCalendar();
    // Style bit 4 makes the loop skip input whitespace before every format token, and lets a space
    // in the format or inside a quoted literal match whatever whitespace the input has there.
    DateTokenizer.ParseState.hasZone = (style & 4) != 0;
    // Style bit 2 trims trailing spaces from both the format and the input, and a trailing quote
    // from the format, before matching starts.
    DateTokenizer.ParseState.hasDate = (style & 2) != 0;
    // Only a format of exactly one character is treated as a standard format and expanded; longer
    // formats are read as custom patterns as given, so 'd' goes through FormatPatterns.expand
    // while 'dd' means a two-digit day.
    if (format.length() == 1) {
      // 'U' is not allowed when parsing a date with an offset
      if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_2048) != 0
          && format.charAt(0) == 'U') {
        debugLog("doStrictParse", "ERROR The 'U' format is not allowed for DateTimeOffset");
        return false;
      }

      // The standard format may set the culture it parses with.
      CultureData[] formatCulture = {culture};
      // For 'o', 'r', 's' and 'u' the invariant culture comes back through the one-element array,
      // and every later step, including the two tokenizers, uses it instead of the caller's
      // culture.
      format = expandStandardFormat(format, formatCulture, parseState, parseResult);
      culture = formatCulture[0];
      // A one-letter format that is no standard format expands to null and fails.
      if (format == null) {
        debugLog("doStrictParse", "Format_BadFormatSpecifier");
        return false;
      }
    }

    // Hour, minute and second start at -1 so checkRepeatedValue sees the first value read as new
    // and setDefaultDate can later fill any of them that is still -1 with 0.
    parseResult.calendar = DateTokenizer.ParseState.calendar;
    parseResult.second = -1;
    parseResult.minute = -1;
    parseResult.hour = -1;

    // Two tokenizers walk in step: firstPart over the format and str over the input; each format
    // token consumes its matching text from str.
    DateTokenizer firstPart = new DateTokenizer(format, culture);
    DateTokenizer str = new DateTokenizer(dateTimeString, culture);
    if (DateTokenizer.ParseState.hasDate) {
      firstPart.trimTrailingSpace();
      firstPart.trimTrailingQuote();
      str.trimTrailingSpace();
    }
    // Style bit 1 skips leading whitespace on both sides and also drops a leading quote from the
    // format.
    if ((style & 1) != 0) {
      firstPart.skipWhitespace();
      firstPart.trimLeadingQuote();
      str.skipWhitespace();
    }

    // Each advance moves to the next format character; parseByFormat handles the token there and
    // may move the format position past a whole run such as 'yyyy' or a quoted literal. The first
    // failing token ends the whole parse.
    while (firstPart.advance()) {
      if (DateTokenizer.ParseState.hasZone) {
        str.skipWhitespace();
      }
      boolean res = parseByFormat(str, firstPart, parseState, culture, parseResult);
      if (!res) {
        return false;
      }
    }

    // ParseState.hasTime is set when a 'y' run of one or two letters was read by parseDigits,
    // which happens only when culture.useFourDigitYear() is false; formatFlags bit 8, the same bit
    // that sends parseDotNet to processHebrewTerminalState, turns the expansion off. Example: 'yy'
    // with '24' gives 24, and toFourDigitYear makes it 2024.
    if (DateTokenizer.ParseState.hasTime && (culture.formatFlags & 8) == 0) {
      // a two-digit year pattern must not parse more than two digits
      if (parseResult.year >= 100) {
        debugLog("doStrictParse", "Format_BadDateTime");
        return false;
      }
      parseResult.year = toFourDigitYear(parseResult.year);
    }

    // ParseState.hasEra is set by every 'h' run, so here the hour is converted from a 12-hour
    // reading using the mark kept in savedNumber, 0 for the AM designator and 1 for PM.
    if (DateTokenizer.ParseState.hasEra) {
      // a 12-hour clock was parsed, so the hour must be between 0 and 12
      if (DateTokenizer.ParseState.savedNumber == -1) {
        DateTokenizer.ParseState.savedNumber = 0;
      }
      if (parseResult.hour > 12) {
        debugLog("doStrictParse", "Format_BadDateTime");
        return false;
      }
      // Examples: '7 PM' gives hour 7 and mark 1, so 19; '12 AM' gives 0; '12 PM' stays 12; '13'
      // with any mark fails above.
      if (DateTokenizer.ParseState.savedNumber == 0) {
        if (parseResult.hour == 12) {
          parseResult.hour = 0;
        }
      } else {
        parseResult.hour = (parseResult.hour == 12) ? 12 : parseResult.hour + 12;
      }
    }

    // dateOnly is true when the input gave no year, month or day at all, as with a format such as
    // 'HH:mm'; it has to be taken before setDefaultDate fills those fields.
    boolean dateOnly = parseResult.year == -1 &&
        parseResult.month == -1 && parseResult.day == -1;
    if (!setDefaultDate(parseResult, style)) {
      return false;
    }

    // Calendar rules are checked only when some date part was parsed. The leap argument given to
    // isValidDate is true exactly when the month was read by name ('MMM' or longer), since
    // FLAG_1024 is set in parseByFormat only there.
    if (!dateOnly && culture.usesCalendarRules()) {
      boolean leap = false;
      if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_1024) != 0) {
        leap = true;
      }
      if (!culture.isValidDate(new int[] {parseResult.year, parseResult.month}, leap)) {
        debugLog("doStrictParse", "Format_BadDateTimeCalendar");
        return false;
      }
    }

    // The constructor rejects impossible dates by throwing; the catch turns that into a null
    // extra, which the following check reports as a failure.
    try {
      parseResult.extra = new DateTimeValue(parseResult.year, parseResult.month, parseResult.day,
          parseResult.hour, parseResult.minute, parseResult.second, 0, parseResult.era);
    } catch (Exception e) {
      parseResult.extra = null;
    }
    if (parseResult.extra == null) {
      debugLog("doStrictParse", "result.parsedDate == null Format_BadDateTimeCalendar");
      return false;
    }

    // Only a positive fraction is converted and added; an 'F' token that found no digits leaves
    // -1, which is skipped here. Example: 0.5 becomes half of TICKS_PER_SECOND, rounded to a whole
    // number of ticks.
    if (parseResult.fraction > 0.0) {
      parseResult.extra = parseResult.extra.withFraction(
          Math.round(parseResult.fraction * FormatPatterns.TICKS_PER_SECOND));
    }
    // verify a parsed weekday name against the parsed date
    if (DateTokenizer.ParseState.savedIndex != -1) {
      // The calendar is cloned so that setting its zone and time leaves the one in ParseState
      // untouched; the weekday is read in GMT, and Calendar.DAY_OF_WEEK runs from 1 for Sunday to
      // 7 for Saturday.
      Calendar cal = (Calendar) DateTokenizer.ParseState.calendar.clone();
      cal.setTimeZone(TimeZone.getTimeZone("GMT"));
      cal.setTime(parseResult.extra.toDate());
      if (DateTokenizer.ParseState.savedIndex != cal.get(Calendar.DAY_OF_WEEK)) {
        debugLog("doStrictParse", "Format_BadDayOfWeek");
        return false;
      }
    }

    // Zone handling comes last because it may shift the fully built value in parseResult.extra.
    if (!determineTimeZoneAdjustments(parseResult, style, dateOnly)) {
      return false;
    }

    return true;
  }

  /**
   * Consumes the input for the single format token under firstPart, records what it read in
   * parseResult and returns false on the first mismatch. Repeated pattern letters pass their
   * values through checkRepeatedValue, which logs when the second reading differs from the first.
   */
  private static boolean parseByFormat(DateTokenizer str,
      DateTokenizer firstPart, DateTokenizer.ParseState parseState,
      CultureData culture, DateTokenizer.ParseResult parseResult) {
    int tempDay = 0;

    // The switch chooses by the format character; pattern letters call runLength, which moves
    // firstPart over the whole run and gives its length, for example 3 for 'MMM'.
    char ch = (char) firstPart.peekChar();
    switch (ch) {
      case '\"':
      case '\'': {
        StringBuilder temp = new StringBuilder();
        // Example: with the format position on the first quote of 'at' h, parseQuotedLiteral
        // returns 4 and temp holds at; adding 3 leaves the position on the closing quote, which
        // the loop's next advance steps past.
        int tempQuote = parseQuotedLiteral(firstPart.text, firstPart.position, temp);
        if (tempQuote == -1) {
          debugLog("parseByFormat", "Format_BadQuote", ch);
          return false;
        }

        firstPart.position += tempQuote - 1;
        String tempString = temp.toString();
        // Each literal character must match the input exactly, except that a space under style bit
        // 4 skips any whitespace in the input instead.
        for (int i = 0; i < tempString.length(); i++) {
          if ((tempString.charAt(i) == ' ') && DateTokenizer.ParseState.hasZone) {
            str.skipWhitespace();
          } else if (!str.consumeChar(tempString.charAt(i))) {
            debugLog("parseByFormat", "Format_BadDateTime");
            return false;
          }
        }
        // With FLAG_2048 set, a literal equal to gmtZone (under FLAG_8192, set for 'r') or to
        // EMPTY (under FLAG_16384, set for 'u') also records TimeZoneOffset.s_offsetMax as the
        // zone together with FLAG_256.
        if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_2048) != 0) {
          if (((parseResult.flags & DateTokenizer.ParseFlags.FLAG_8192) != 0)
              && DateTokenizer.gmtZone.equals(tempString)) {
            parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
            parseResult.zone = TimeZoneOffset.s_offsetMax;
            break;
          }
          if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_16384) != 0
              && DateTokenizer.EMPTY.equals(tempString)) {
            parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
            parseResult.zone = TimeZoneOffset.s_offsetMax;
          }
        }
        break;
      }
      case '%':
        // '%' lets a single pattern letter stand alone, as in '%d': the '%' itself reads nothing
        // and the next loop step handles the letter. A '%' at the end of the format, or one
        // followed by another '%', fails.
        if ((firstPart.position < firstPart.text.length() - 1) &&
            firstPart.text.charAt(firstPart.position + 1) != '%') {
          break;
        }
        debugLog("parseByFormat", "Format_BadFormatSpecifier");
        return false;
      case '.':
        // When the input has no '.', a following run of 'F' letters is skipped, so '.FFF' makes
        // the whole fraction optional; any other format character after the '.' fails.
        if (!str.consumeChar(ch)) {
          if (firstPart.advance() && firstPart.consumeChar('F')) {
            firstPart.runLength();
            break;
          }
          debugLog("parseByFormat", "Format_BadDateTime .");
          return false;
        }
        break;
      case '/':
        // '/' and ':' stand for the culture's date and time separators, of which only the first
        // character is matched; with date separator '.', the format 'dd/MM' matches '05.03'.
        if (!str.consumeChar(culture.getDateSeparator().charAt(0))) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }
        break;
      case ':':
        if (!str.consumeChar(culture.getTimeSeparator().charAt(0))) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }
        break;
      case 'F':
      case 'f': {
        // Seven letters is the most a fraction token accepts; longer runs fail. parseFraction
        // needs exactly as many digits as letters, so 'fff' on '123' gives 0.123 and on '12' gives
        // -1.
        int fractionDigits = firstPart.runLength();
        if (fractionDigits <= 7) {
          double fraction = parseFraction(str, fractionDigits);
          // A missing fraction fails only for lowercase 'f'; for 'F' the -1 is stored and
          // doStrictParse adds no fraction because it is not positive.
          if (fraction == -1.0 && ch == 'f') {
            debugLog("parseByFormat", "Format_BadDateTime");
            return false;
          }
          // Once a non-negative fraction is stored, a second fraction token must read the same
          // value.
          if (parseResult.fraction < 0.0) {
            parseResult.fraction = fraction;
          } else if (fraction != parseResult.fraction) {
            debugLog("parseByFormat", "Format_RepeatDateTimePattern", ch);
            return false;
          }
          parseResult.fraction = fraction;
          break;
        }
        debugLog("parseByFormat", "Format_BadDateTime");
        return false;
      }
      case 'H': {
        // One 'H' reads one or two digits and two or more letters read exactly two, both through
        // parseDigits; the hour's range is not checked in this case.
        int tempHourNum = firstPart.runLength();
        tempHourNum = (tempHourNum < 2) ? 1 : 2;
        int tempHour = parseDigits(str, tempHourNum);
        if (tempHour == -1) {
          debugLog("parseByFormat", "H Format_BadDateTime");
          return false;
        }
        if (checkRepeatedValue(parseResult.hour, tempHour, ch, parseResult) == -1) {
          return false;
        }
        parseResult.hour = tempHour;
        break;
      }
      case 'K': {
        // 'K' accepts three shapes: 'Z' for a zero offset marked with FLAG_512, a signed offset,
        // or nothing at all when neither 'Z' nor a sign follows, in which case no zone is
        // recorded.
        if (str.consumeChar('Z')) {
          // UTC designator
          if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_256) != 0
              && parseResult.zone != TimeZoneOffset.s_offsetMax) {
            debugLog("parseByFormat", "Format_RepeatDateTimePattern", 'K');
            return false;
          }
          parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
          parseResult.zone = new TimeZoneOffset(0L);
          parseResult.flags |= DateTokenizer.ParseFlags.FLAG_512;
          break;
        }
        if (!str.consumeChar('+') && !str.consumeChar('-')) {
          break;
        }
        // The position steps back onto the sign because parseOffset looks for the sign itself
        // through parseSign.
        str.position--;
        TimeZoneOffset parsedZoneOffset = new TimeZoneOffset(0L);
        // Passing 3 takes parseOffset's default branch: one or two hour digits, an optional ':',
        // then exactly two minute digits, as in '+05:30'.
        if ((parsedZoneOffset = parseOffset(str, 3)) == null) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }
        if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_256) != 0
            && parsedZoneOffset != parseResult.zone) {
          debugLog("parseByFormat", "Format_RepeatDateTimePattern", 'K');
          return false;
        }

        parseResult.zone = parsedZoneOffset;
        parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
        break;
      }
      case 'M': {
        // One or two letters read the month as digits, falling back to ParseState.parseNumber when
        // hasWeekday is set; three letters match an abbreviated name and four or more the full
        // name, both setting FLAG_1024, which doStrictParse passes as the leap argument of
        // isValidDate.
        int tempNumM = firstPart.runLength();
        int tempMonth;
        if (tempNumM <= 2) {
          if ((tempMonth = parseDigits(str, tempNumM)) == -1
              && (!DateTokenizer.ParseState.hasWeekday
                  || (tempMonth = parseState.parseNumber(str, tempNumM)) == -1)) {
            debugLog("parseByFormat", "Format_BadDateTime");
            return false;
          }
        } else {
          if (tempNumM == 3) {
            if ((tempMonth = matchAbbreviatedMonthName(str, culture)) == -1) {
              debugLog("parseByFormat", "matchAbbreviatedMonthName, Format_BadDateTime");
              return false;
            }
          } else if ((tempMonth = matchMonthName(str, culture)) == -1) {
            debugLog("parseByFormat", "matchMonthName Format_BadDateTime");
            return false;
          }
          parseResult.flags |= DateTokenizer.ParseFlags.FLAG_1024;
        }
        if (checkRepeatedValue(parseResult.month, tempMonth, ch, parseResult) == -1) {
          return false;
        }
        parseResult.month = tempMonth;
        break;
      }
      case 'Z': {
        // 'Z' fails when a zone other than TimeZoneOffset.s_offsetMax was already recorded, then
        // records a zero offset and needs the UTC suffix from matchUtcSuffix one position further
        // on; the position is moved forward for the match and back afterwards.
        if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_256) != 0
            && parseResult.zone != TimeZoneOffset.s_offsetMax) {
          debugLog("parseByFormat", "Format_RepeatDateTimePattern", 'Z');
          return false;
        }
        parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
        parseResult.zone = new TimeZoneOffset(0L);
        parseResult.flags |= DateTokenizer.ParseFlags.FLAG_512;
        str.position++;
        if (!matchUtcSuffix(str)) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }
        str.position--;
        break;
      }
      case '\\': {
        // A backslash escapes the next format character, which must then appear literally in the
        // input; a backslash at the very end of the format fails.
        if (firstPart.advance()) {
          if (!str.consumeChar((char) firstPart.peekChar())) {
            debugLog("parseByFormat", "ParseFailureKind.Format, Format_BadDateTime");
            return false;
          }
        } else {
          debugLog("parseByFormat", "Format_BadFormatSpecifier");
          return false;
        }
        break;
      }
      case 'd': {
        // One 'd' reads one or two digits and 'dd' exactly two; three or four letters match a day
        // name, which is only compared against ParseState.savedIndex through checkRepeatedValue.
        int dayNumber = firstPart.runLength();
        if (dayNumber <= 2) {
          // Only a numeric day is stored; a day name leaves the day as it is.
          if ((tempDay = parseDigits(str, dayNumber)) == -1) {
            return false;
          }
          if (checkRepeatedValue(parseResult.day, tempDay, ch, parseResult) == -1) {
            return false;
          }
          parseResult.day = tempDay;
        } else {
          int dayIndex;
          if (dayNumber == 3) {
            // 'ddd' is the abbreviated day name, 'dddd' the full day name
            if ((dayIndex = matchAbbreviatedDayName(str, culture)) == -1) {
              debugLog("parseByFormat", "matchAbbreviatedDayName Format_BadDateTime");
              return false;
            }
          } else if ((dayIndex = matchDayName(str, culture)) == -1) {
            debugLog("parseByFormat", "matchDayName Format_BadDateTime");
            return false;
          }
          if (checkRepeatedValue(DateTokenizer.ParseState.savedIndex, dayIndex, ch, parseResult) == -1) {
            return false;
          }
        }
        break;
      }
      case 'g': {
        // skip to the next token
        firstPart.runLength();
        // The era index from matchEraName, in the order of culture.getEraNames(), goes straight
        // into parseResult.era and later into the DateTimeValue constructor.
        if ((parseResult.era = matchEraName(str, culture)) == -1) {
          debugLog("parseByFormat", "matchEraName Format_BadDateTime");
          return false;
        }
        break;
      }
      case 'h': {
        // Every 'h' run sets ParseState.hasEra, which makes doStrictParse convert the hour from a
        // 12-hour reading after all tokens are read; the digit rules are those of 'H'.
        DateTokenizer.ParseState.hasEra = true;
        int tempHourNum = firstPart.runLength();
        tempHourNum = (tempHourNum < 2) ? 1 : 2;
        int tempHour = parseDigits(str, tempHourNum);
        if (tempHour == -1) {
          debugLog("parseByFormat", "parseDigits tempHour Format_BadDateTime");
          return false;
        }
        if (checkRepeatedValue(parseResult.hour, tempHour, ch, parseResult) == -1) {
          return false;
        }
        parseResult.hour = tempHour;
        break;
      }
      case 'm': {
        // 'm' follows the digit rules of 'H': one letter reads one or two digits, more letters
        // exactly two; the 0 to 59 range is not checked here.
        int tempNum = firstPart.runLength();
        tempNum = (tempNum < 2) ? 1 : 2;
        tempNum = parseDigits(str, tempNum);
        if (tempNum == -1) {
          debugLog("parseByFormat", " m Format_BadDateTime");
          return false;
        }
        if (checkRepeatedValue(parseResult.minute, tempNum, ch, parseResult) == -1) {
          return false;
        }
        parseResult.minute = tempNum;
        break;
      }
      case 's': {
        // 's' uses the same digit rules as 'm', and its range is likewise not checked in this
        // case.
        int tempSecond = firstPart.runLength();
        tempSecond = (tempSecond < 2) ? 1 : 2;
        tempSecond = parseDigits(str, tempSecond);
        if (tempSecond == -1) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }
        if (checkRepeatedValue(parseResult.second, tempSecond, ch, parseResult) == -1) {
          return false;
        }
        parseResult.second = tempSecond;
        break;
      }
      case 't': {
        int timeMark;
        // A single 't' compares only the first character of each designator, while 'tt' or longer
        // needs the whole designator. The mark, 0 for AM and 1 for PM, is kept in
        // ParseState.savedNumber, and a later 't' token must read the same mark.
        if (firstPart.runLength() == 1) {
          if ((timeMark = matchTimeMarkChar(str, culture)) == -1) {
            debugLog("parseByFormat", "Format_BadDateTime");
            return false;
          }
        } else if ((timeMark = matchTimeMark(str, culture)) == -1) {
          debugLog("parseByFormat", "matchTimeMark Format_BadDateTime");
          return false;
        }
        if (DateTokenizer.ParseState.savedNumber == -1) {
          DateTokenizer.ParseState.savedNumber = timeMark;
          break;
        }
        if (DateTokenizer.ParseState.savedNumber != timeMark) {
          debugLog("parseByFormat", "Format_RepeatDateTimePattern", ch);
          return false;
        }
        break;
      }
      case 'y': {
        int digitNumY = firstPart.runLength();
        int year;
        // Cultures with four-digit years read one to four digits whatever the run length; other
        // cultures read by run length and flag ParseState.hasTime for one or two letters so
        // doStrictParse expands the year. Example: 'yyyy' reads exactly four digits, 'y' one or
        // two.
        if (culture.useFourDigitYear()) {
          year = parseDigitsInRange(str, 1, 4);
        } else {
          if (digitNumY <= 2) {
            DateTokenizer.ParseState.hasTime = true;
          }
          year = parseDigits(str, digitNumY);
        }
        if ((year == -1) && DateTokenizer.ParseState.hasWeekday) {
          year = parseState.parseNumber(str, digitNumY);
        }

        if (year == -1) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }
        if (checkRepeatedValue(parseResult.year, year, ch, parseResult) == -1) {
          return false;
        }
        parseResult.year = year;
        break;
      }
      case 'z': {
        // The 'z' run length picks the offset shape: 'z' takes one or two hour digits, 'zz'
        // exactly two, and 'zzz' or longer hours, an optional ':' and two minute digits. Example:
        // 'zz' on '-05' gives minus five hours.
        int zoneDigitNum = firstPart.runLength();

        TimeZoneOffset parsedZoneOffset = new TimeZoneOffset(0L);
        if ((parsedZoneOffset = parseOffset(str, zoneDigitNum)) == null) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }

        if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_256) != 0
            && parsedZoneOffset != parseResult.zone) {
          debugLog("parseByFormat", "Format_RepeatDateTimePattern", 'z');
          return false;
        }

        parseResult.zone = parsedZoneOffset;
        parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
        break;
      }
      default: {
        // A space in the format reads nothing under style bit 4, since whitespace was already
        // skipped before the token; otherwise it must match one space in the input.
        if (ch == ' ') {
          if (DateTokenizer.ParseState.hasZone || str.consumeChar(ch)) {
            break;
          }
          if (DateTokenizer.ParseState.hasDate && firstPart.advance()
              && !parseByFormat(str, firstPart, parseState, culture, parseResult)) {
            return false;
          }
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }

        // A gmtZone literal in the format records TimeZoneOffset.s_offsetMax with FLAG_256 and
        // moves the format position onto the literal's last character.
        if (firstPart.consumeLiteral(DateTokenizer.gmtZone)) {
          firstPart.position += DateTokenizer.gmtZone.length() - 1;
          parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
          parseResult.zone = TimeZoneOffset.s_offsetMax;
          if (!str.consumeChar(DateTokenizer.gmtZone.charAt(0))) {
            debugLog("parseByFormat", "Format_BadDateTime");
            return false;
          }
          break;
        }
        // Any other format character is a literal that must equal the next input character, such
        // as the 'T' in 'yyyy-MM-ddTHH'.
        if (!str.consumeChar(ch)) {
          debugLog("parseByFormat", "Format_BadDateTime");
          return false;
        }
        break;
      }
    }
    return true;
  }

  /**
   * True when the input at the current position is gmtZone or EMPTY as a whole word, compared by
   * matchLiteral without regard to case; on success the position moves past it.
   */
  private static boolean matchUtcSuffix(DateTokenizer tok) {
    if (matchLiteral(tok, DateTokenizer.gmtZone)) {
      return true;
    }
    if (matchLiteral(tok, DateTokenizer.EMPTY)) {
      return true;
    }

    return false;
  }

  /**
   * Matches find at the current position ignoring case, and only when no letter follows it, so a
   * word that merely starts with find does not count. On success the position moves past the
   * literal and currentChar is refreshed while still inside the text.
   */
  private static boolean matchLiteral(DateTokenizer tok, String find) {
    int length = find.length();
    // Fails early when fewer characters remain than find has, so compareRegion never reads past
    // the end of the text.
    if (length > (tok.text.length() - tok.position)) {
      return false;
    }
    // ignore case
    if (tok.compareRegion(tok.text, tok.position, length, find, 0,
        length, true) != 0) {
      return false;
    }
    int nextLiteral = tok.position + find.length();
    // the literal must not be followed by a letter
    if (nextLiteral < tok.text.length() && Character.isLetter(tok.text.charAt(nextLiteral))) {
      return false;
    }
    tok.position = nextLiteral;
    if (tok.position < tok.length) {
      tok.currentChar = tok.text.charAt(tok.position);
    }
    return true;
  }

  /**
   * Returns the index of the first era whose full or abbreviated name matches after one advance,
   * trying the full name first at each index; -1 comes back when none match, when the input has
   * ended or when the culture has no era names.
   */
  private static int matchEraName(DateTokenizer tok, CultureData culture) {
    int result = -1;
    if (tok.advance()) {
      String[] eras = culture.getEraNames();
      if (eras != null) {
        for (int i = 0; i < eras.length; i++) {
          String eraName = culture.getEraName(i);
          if (tok.consumeLiteral(eraName)) {
            tok.position += eraName.length() - 1;
            result = i;
            break;
          }
          String abbrEra = culture.getAbbreviatedEraName(i);
          if (tok.consumeLiteral(abbrEra)) {
            tok.position += abbrEra.length() - 1;
            result = i;
            break;
          }
        }
      }
    }
    return (result);
  }

  /**
   * Reads a signed offset in the shape chosen by numNumber: 1 or 2 read hours only by the
   * parseDigits rules, anything else reads hours, an optional ':' and two minute digits. Minutes
   * of 60 or more give null, while hours have no upper bound. Example: '+05:30' with 3 gives five
   * and a half hours.
   */
  private static TimeZoneOffset parseOffset(DateTokenizer str, int numNumber) {

    // Digit failures return null, which callers take as a bad offset.
    TimeZoneOffset result = null;
    boolean ok;
    int hours;
    int min = 0;
    switch (numNumber) {
      case 1:
      case 2: {
        // parseSign throws when the input ends before a sign; that becomes a null result here.
        try {
          ok = parseSign(str);
        } catch (Exception e) {
          return null;
        }
        hours = parseDigits(str, numNumber);
        if (hours == -1) {
          return result;
        }
        break;
      }
      default: {
        try {
          ok = parseSign(str);
        } catch (Exception e) {
          return null;
        }

        hours = parseDigits(str, 1);
        if (hours == -1) {
          return result;
        }
        if (str.consumeChar(':')) {
          min = parseDigits(str, 2);
          if (min == -1) {
            return result;
          }
        } else {
          str.position--;
          min = parseDigits(str, 2);
          if (min == -1) {
            return result;
          }
        }
        break;
      }
    }

    // Example: '+05:75' with 3 reads 5 hours and 75 minutes, so null is returned.
    if ((min < 0) || (min >= 60)) {
      return result;
    }

    result = new TimeZoneOffset(hours, min, 0);
    // ok is false for '-', so the offset is negated; '-03' with 2 gives minus three hours.
    if (!ok) {
      result = result.negate();
    }
    return result;
  }

  /**
   * Skips to the next sign character.
   * @return true for '+', false for '-'
   */
  private static boolean parseSign(DateTokenizer str) throws Exception {

    // Each call advances one character and recurses past anything that is not a sign, so in ' +02'
    // the space is skipped; the depth of recursion grows with the number of skipped characters.
    if (!str.advance()) {
      throw new IllegalStateException(
          " A sign symbol ('+' or '-') is expected. However, end of string is encountered.");
    }
    char ch = (char) str.peekChar();

    if (ch == '+') {
      return true;
    } else if (ch == '-') {
      return false;
    } else {
      return parseSign(str);
    }
  }

  /**
   * Tries each of the seven day names after one advance; the index returned is the position in the
   * culture's day-name list, from 0 to 6.
   */
  private static int matchDayName(DateTokenizer str, CultureData culture) {
    int result = -1;
    int maxMatchStrLen = 0;

    if (str.advance()) {
      // The names are compared with the input and the longest match wins; the position moves by
      // its length.
      for (int i = 0; i <= 6; i++) {
        int temp = str.matchPattern(culture.getDayName(i), false);
        if (temp > maxMatchStrLen) {
          maxMatchStrLen = temp;
          result = i;
        }
      }
    }
    // The position moves to the last character of the longest match, so the name is consumed as a
    // whole.
    if (result >= 0) {
      str.position += maxMatchStrLen - 1;
    }

    return (result);
  }

  /**
   * Returns 0 for the AM designator and 1 for PM, trying AM first. When neither matches, the
   * position steps back and the fallback is 1 if the PM designator is empty, else 0 if the AM
   * designator is empty, else -1; so an empty designator lets a missing mark stand for it.
   */
  private static int matchTimeMark(DateTokenizer str, CultureData culture) {
    int result = -1;
    if (culture.getAmDesignator().length() == 0) {
      result = 0;
    }
    if (culture.getPmDesignator().length() == 0) {
      result = 1;
    }
    if (str.advance()) {
      String amString = culture.getAmDesignator();
      if ((amString.length() > 0) && str.consumeLiteral(amString)) {
        str.position += amString.length() - 1;
        return 0;
      }
      String pmString = culture.getPmDesignator();

      if (pmString.length() > 0 && (str.consumeLiteral(pmString))) {
        str.position += pmString.length() - 1;
        return 1;
      } else {
        str.position--;
      }
    }
    return (result);
  }

  /**
   * Single-character form used for 't': compares the input character after one advance with the
   * first character of each designator, AM first. It has no fallback and does not step back on a
   * miss.
   */
  private static int matchTimeMarkChar(DateTokenizer str, CultureData culture) {
    int result = -1;

    if (str.advance()) {
      if (str.peekChar() == culture.getAmDesignator().charAt(0)) {
        result = 0;
      } else if (str.peekChar() == culture.getPmDesignator().charAt(0)) {
        result = 1;
      }
    }
    return (result);
  }

  /**
   * Returns a month number from 1 to 12, or to 13 when the culture has a 13th month name; when
   * several names match, the longest match wins, as in matchDayName.
   */
  private static int matchMonthName(DateTokenizer str, CultureData culture) {
    int result = -1;
    int maxMatchStrLen = 0;
    if (str.advance()) {
      // a 13th month name exists only in calendars with leap months
      int monthsInYear = culture.getMonthName(13).length() == 0 ? 12 : 13;
      for (int i = 1; i <= monthsInYear; i++) {
        int matchingLength = str.matchPattern(culture.getMonthName(i), false);
        if (matchingLength > maxMatchStrLen) {
          maxMatchStrLen = matchingLength;
          result = i;
        }
      }
    }
    // Months start at 1, so any match gives a positive result.
    if (result > 0) {
      str.position += maxMatchStrLen - 1;
    }
    return (result);
  }

  /**
   * Same longest-match search as matchMonthName over the abbreviated names; a matchPattern result
   * of -1 is skipped explicitly, though it would also lose to the starting length of 0.
   */
  private static int matchAbbreviatedMonthName(DateTokenizer str, CultureData culture) {
    int result = -1;
    int maxMatchStrLen = 0;
    if (str.advance()) {
      int monthsInYear = culture.getMonthName(13).length() == 0 ? 12 : 13;
      for (int i = 1; i <= monthsInYear; i++) {
        String abrevName = culture.getAbbreviatedMonthName(i);
        int matchingLength = str.matchPattern(abrevName, false);
        if (matchingLength != -1 && matchingLength > maxMatchStrLen) {
          maxMatchStrLen = matchingLength;
          result = i;
        }
      }
    }
    if (result > 0) {
      str.position += maxMatchStrLen - 1;
    }

    return (result);
  }

  /**
   * Same longest-match search as matchDayName over the seven abbreviated day names, returning an
   * index from 0 to 6.
   */
  private static int matchAbbreviatedDayName(DateTokenizer str, CultureData culture) {
    int result = -1;
    int maxMatchStrLen = 0;
    if (str.advance()) {
      for (int i = 0; i <= 6; i++) {
        String ab = culture.getAbbreviatedDayName(i);
        int matchingLength = str.matchPattern(ab, false);
        if (matchingLength > maxMatchStrLen) {
          maxMatchStrLen = matchingLength;
          result = i;
        }
      }
    }
    if (result >= 0) {
      str.position += maxMatchStrLen - 1;
    }

    return (result);
  }

  /**
   * Reads a quoted literal starting at the quote character at pos.
   * @return the length consumed including both quotes, or -1 on a bad quote
   */
  private static int parseQuotedLiteral(String format, int pos, StringBuilder result) {
    boolean quoted = false;
    int beginPos = pos;
    int formatLen = format.length();
    // Only the quote character that opened the literal closes it, so a double quote inside a
    // single-quoted literal stays part of the text.
    char quoteChar = format.charAt(pos);
    pos++; // Skip the starting quote.

    while (pos < formatLen) {
      char ch = format.charAt(pos);
      pos++;
      if (ch == quoteChar) {
        quoted = true;
        break;
      }

      // A backslash makes the next character literal even when it is the quote: 'a\'b' yields a'b.
      if (ch == '\\') {
        if (pos < formatLen) {
          result.append(format.charAt(pos));
          pos++;
        } else {
          // a backslash cannot be the last character
          return -1;
        }
      } else {
        result.append(ch);
      }
    }
    if (!quoted) {
      // the ending quote is missing
      return -1;
    }

    // The count includes both quotes, so 'at' gives 4.
    return pos - beginPos;
  }

  /**
   * Reads exactly maxDigitLen digits as a fraction of one: '123' with 3 gives 123 / 10^3 = 0.123.
   * Fewer digits, or none, give -1, and when a non-digit stops the scan the position steps back so
   * the next token sees it.
   */
  private static double parseFraction(DateTokenizer str, int maxDigitLen) {
    double result = -1;

    if (!str.advanceIfDigit()) {
      str.position--;
      return result;
    }
    result = str.digitValue();
    int s = 1;
    while (s < maxDigitLen) {
      if (!str.advanceIfDigit()) {
        str.position--;
        break;
      }
      result = (result * 10) + str.digitValue();
      s++;
    }

    // exactly maxDigitLen digits are required
    if (s != maxDigitLen) {
      return -1;
    }
    result = result / Math.pow(10, s);
    return result;
  }

  /**
   * Returns newValue when oldValue is -1, meaning no earlier reading, and oldValue otherwise,
   * logging Format_RepeatDateTimePattern when the two readings differ.
   */
  private static int checkRepeatedValue(int oldValue, int newValue, char patternChar, DateTokenizer.ParseResult result) {
    if (oldValue == -1) {
      return newValue;
    } else {
      if (newValue != oldValue) {
        debugLog("checkNewValue", "Format_RepeatDateTimePattern", patternChar);
        return oldValue;
      }
    }
    return oldValue;
  }

  // Expands a one-letter standard format into its pattern
  private static String expandStandardFormat(String format, CultureData[] culture, DateTokenizer.ParseState parseState, DateTokenizer.ParseResult parseResult) {
    // Only 'o', 'r', 'U', 's' and 'u' change anything before expansion: each switches
    // ParseState.calendar to a Gregorian calendar, and 'U' keeps the caller's culture but records
    // a zero UTC offset with FLAG_256 and FLAG_512. Every other letter keeps the calendar and
    // culture and is expanded as it is.
    switch (format.charAt(0)) {
      case 'O':
      case 'o':
        // Round-trip, RFC and sortable formats parse with a Gregorian calendar and invariant
        // culture whatever culture was passed in; the culture is handed back in culture[0].
        DateTokenizer.ParseState.calendar = GregorianCalendar.getInstance();
        culture[0] = CultureData.invariant();
        break;
      case 'R':
      case 'r':
        DateTokenizer.ParseState.calendar = GregorianCalendar.getInstance();
        culture[0] = CultureData.invariant();
        // With FLAG_2048 set, 'r' adds FLAG_8192 and 'u' adds FLAG_16384; parseByFormat checks
        // these so that a gmtZone or EMPTY literal in the expanded pattern records the zone.
        if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_2048) != 0) {
          parseResult.flags |= DateTokenizer.ParseFlags.FLAG_8192;
        }
        break;
      case 'U':
        DateTokenizer.ParseState.calendar = GregorianCalendar.getInstance();
        parseResult.flags |= DateTokenizer.ParseFlags.FLAG_256;
        parseResult.zone = new TimeZoneOffset(0L);
        parseResult.flags |= DateTokenizer.ParseFlags.FLAG_512;
        break;
      case 's':
        culture[0] = CultureData.invariant();
        DateTokenizer.ParseState.calendar = GregorianCalendar.getInstance();
        break;
      case 'u':
        DateTokenizer.ParseState.calendar = GregorianCalendar.getInstance();
        culture[0] = CultureData.invariant();
        if ((parseResult.flags & DateTokenizer.ParseFlags.FLAG_2048) != 0) {
          parseResult.flags |= DateTokenizer.ParseFlags.FLAG_16384;
        }
        break;
      default:
        break;
    }

    // Any exception from FormatPatterns.expand gives null, which doStrictParse reports as a bad
    // format specifier.
    try {
      return FormatPatterns.expand(format, culture[0]);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Tries the formats in array order and returns the first success. A null or empty entry stops
   * the search with INVALID, but only once it is reached: with {'yyyy-MM-dd', ''} and input
   * '2024-01-05', the first format succeeds before the empty one is looked at.
   */
  public static DateTimeValue tryParseExactMultiple(String str,
      String[] formats, CultureData culture, int dateStyle) {
    debugLog("tryParseExactMultiple", "", str, formats);
    for (int i = 0; i < formats.length; i++) {
      if (formats[i] == null || formats[i].length() == 0) {
        debugLog("tryParseExactMultiple", "Format_BadFormatSpecifier");
        return DateTimeValue.INVALID;
      }
      DateTimeValue dtv = tryParseExact(str, formats[i], culture, dateStyle);
      if (dtv != DateTimeValue.INVALID) {
        return dtv;
      }
    }
    return DateTimeValue.INVALID;
  }

  /**
   * Runs DateTokenizer.parseToken over the input: each token gives a type, perhaps a suffix value
   * and collected numbers in curFields, and EMPTY_TABLE maps the current state and the type to the
   * next state. Each terminal state turns the collected numbers into date or time fields; after
   * the input ends, the time mark, defaults, field ranges and time zone are applied in that order.
   */
  private static DateTimeValue parseDotNet(String s, CultureData culture,
      int styles) {
    debugLog("tryParseDotNet", "LOCALE=" + culture.getLocale() + " DATE STYLE=" + styles);
    DateTokenizer scanner = new DateTokenizer(s, culture);

    DateTokenizer.ParseResult result = new DateTokenizer.ParseResult();
    result.clear();
    DateTokenizer.FieldArray curFields = new DateTokenizer.FieldArray();
    // curFields holds up to twelve collected numbers along with its year, month, era and fraction
    // fields; its cursor counts the collected numbers and is reset after each terminal state.
    curFields.init(new int[12]);

    // result.calendar is the locale's default calendar, and era starts at 0 rather than -1.
    result.calendar = Calendar.getInstance(culture.getLocale());
    result.era = 0;

    int state = 0;
    boolean terminalState = false;

    DateTokenizer.TokenInfo tokenInfo = new DateTokenizer.TokenInfo();
    // 256 marks that the token carried no suffix; it is restored after each suffix is applied, so
    // one suffix value is never applied twice.
    tokenInfo.value = 256;
    scanner.advance();
    debugLog("tryParseDotNet", "ShortDatePattern=" + culture.getShortDatePattern()
        + " LongTimePattern=" + culture.getLongTimePattern() + " TimeSep=" + culture.getTimeSeparator());
    do {
      if (!DateTokenizer.parseToken(state, scanner,
          tokenInfo, curFields, result, new CultureData[] {culture})) {
        return DateTimeValue.INVALID;
      }
      // Tokens of type 18 neither apply a suffix nor change the state.
      if (tokenInfo.type != 18) {
        // a token with a suffix value sets a date or time field directly
        if (tokenInfo.value != 256) {
          if (!processDateTimeSuffix(result, curFields, tokenInfo)) {
            debugLog("tryParseDotNet", "NOT PROCCESED DATE TIME");
            return DateTimeValue.INVALID;
          }
          tokenInfo.value = 256;
        }
        // Type 19 leaves the state machine for good: parseIso8601 reads the rest of the input and
        // its result is returned directly, skipping every step after the loop.
        if (tokenInfo.type == 19) {
          // ISO 8601 time part is only allowed after a complete date
          if (state != 13 && state != 12) {
            debugLog("tryParseDotNet", "ERROR PARSE ISO8601");
            return DateTimeValue.INVALID;
          }
          return parseIso8601(curFields, scanner, styles, result);
        }

        // EMPTY_TABLE is indexed by the current state and then the token type.
        state = DateTokenizer.EMPTY_TABLE[state][tokenInfo.type];
        // state 20 is the error state, higher states are terminal
        if (state == 20) {
          return DateTimeValue.INVALID;
        }
        // formatFlags bit 8 sends terminal states to processHebrewTerminalState, which accepts
        // fewer states than processTerminalState.
        if (state > 20) {
          if ((culture.formatFlags & 8) != 0) {
            if (!processHebrewTerminalState(state, result, styles, curFields, culture)) {
              return DateTimeValue.INVALID;
            }
          } else if (!processTerminalState(state, result, styles, curFields, culture)) {
            return DateTimeValue.INVALID;
          }

          // terminalState records that at least one complete group was resolved; the state
          // restarts at 0 so another group can follow in the same input.
          terminalState = true;
          state = 0;
          debugLog("tryParseDotNet", "DS = BEGIN ");
        }
      }
    } while (tokenInfo.type != 0 && tokenInfo.type != 1 && tokenInfo.type != 6);

    // Input whose tokens never reach a terminal state is rejected even if every single token was
    // valid.
    if (!terminalState) {
      debugLog("tryParseDotNet", "= BAD FORMAT NOT REACHED TERMINAL STATE =");
      return DateTimeValue.INVALID;
    }
    // The time mark is settled first because adjustHours reads curFields.era as 0 for AM, any
    // other value for PM and -1 for none.
    adjustTimeMark(culture, curFields);
    if (!adjustHours(result, curFields)) {
      debugLog("tryParseDotNet", "= CAN'T ADJUST HOURS =");
      return DateTimeValue.INVALID;
    }

    // dateOnly is taken before defaults are filled, as in doStrictParse.
    boolean dateOnly = result.year == -1 && result.month == -1 && result.day == -1;
    if (!setDefaultDate(result, styles)) {
      debugLog("tryParseDotNet", "= DEFAULT DATE TIME IS WRONG =");
      return DateTimeValue.INVALID;
    }

    // Only the month bound 12 is checked here; a day past the month's end makes the constructor
    // throw, which gives the invalid result.
    if (result.month > 0 && result.month <= 12 &&
        result.day > 0 && result.hour >= 0 && result.hour <= 23 &&
        result.minute >= 0 && result.minute <= 59 && result.second >= 0 && result.second <= 59) {

      DateTimeValue time;
      try {
        time = new DateTimeValue(result.year, result.month, result.day,
            result.hour, result.minute, result.second, 0);
      } catch (Exception e) {
        return DateTimeValue.INVALID;
      }

      if (curFields.fraction > 0.0) {
        // Fractions are scaled by 1E07 here, so 0.25 becomes 2,500,000 ticks.
        time = time.withFraction(Math.round(curFields.fraction * 1E07));
      }
      result.extra = time;
      // The value goes into result.extra first because the zone adjustment reads and replaces it
      // there.
      if (!determineTimeZoneAdjustments(result, styles, dateOnly)) {
        debugLog("tryParseDotNet", "= DETERMINE TIME ZONE ADJUSTMENTS IS WRONG =");
        return DateTimeValue.INVALID;
      }

      return result.extra;
    }
    debugLog("tryParseDotNet", "month or day or hour or minute or second is wrong=", curFields.year,
        result.day, result.hour, result.minute, result.second);
    return DateTimeValue.INVALID;
  }

  /**
   * Converts the hour by the mark in curFields.era: with AM (0) hours 0 to 12 are allowed and 12
   * becomes 0; with any other mark hours 0 to 23 are allowed and hours below 12 gain 12. Examples:
   * 11 PM gives 23, 12 AM gives 0, 15 PM stays 15, 13 AM fails, and an hour still at -1 fails
   * whenever a mark is present. Without a mark the hour is left as it is.
   */
  private static boolean adjustHours(
      DateTokenizer.ParseResult result, DateTokenizer.FieldArray curFields) {
    int tempHour = result.hour;
    int tempEra = curFields.era;
    if (tempEra != -1) {
      if (tempEra == 0) {
        // am
        if ((tempHour < 0) || (tempHour > 12)) {
          return false;
        }
        tempHour = (tempHour == 12) ? 0 : tempHour;
      } else {
        // pm
        if ((tempHour < 0) || (tempHour > 23)) {
          return false;
        }
        tempHour = (tempHour < 12) ? tempHour + 12 : tempHour;
      }
    }

    result.hour = tempHour;
    curFields.era = tempEra;
    return true;
  }

  /**
   * Applies the style flags: 0x10 adjust to universal, 0x20 assume local,
   * 0x40 assume universal, 0x80 round-trip kind.
   */
  private static boolean determineTimeZoneAdjustments(DateTokenizer.ParseResult result, int style, boolean dateOnly) {
    debugLog("determineTimeZoneAdjustments", "");
    // Results flagged FLAG_2048 are handed to dateTimeOffsetPostProcessing and skip every step
    // below.
    if ((result.flags & DateTokenizer.ParseFlags.FLAG_2048) != 0) {
      return dateTimeOffsetPostProcessing(result, style);
    }

    // With no zone parsed (FLAG_256 clear), the style decides. Bit 0x20 without 0x10 returns after
    // DateTimeValue.adjust(..., 2), while with 0x10 it records the local offset and goes on to the
    // universal conversion. Without 0x20, a style lacking 0x40 returns the value unchanged, 0x40
    // with 0x10 returns after adjust(..., 1), and 0x40 alone records TimeZoneOffset.s_offsetMax
    // and continues.
    if ((result.flags & DateTokenizer.ParseFlags.FLAG_256) == 0) {
      if ((style & 0x20) != 0) {
        if ((style & 0x10) == 0) {
          result.extra = DateTimeValue.adjust(result.extra, 2);
          return true;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_256;
        // TimeZone.getOffset gives the default zone's offset at the parsed value's own instant, so
        // daylight saving for that date is included.
        result.zone = new TimeZoneOffset(Calendar.getInstance().getTimeZone().getOffset(result.extra.toEpochMillis()));
      } else {
        if ((style & 0x40) == 0) {
          return true;
        }
        if ((style & 0x10) != 0) {
          result.extra = DateTimeValue.adjust(result.extra, 1);
          return true;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_256;
        result.zone = TimeZoneOffset.s_offsetMax;
      }
    }

    // A zone marked with FLAG_512, set by 'Z', by 'K' reading 'Z', by 'U' and by ISO 'Z', returns
    // after adjust(..., 1) under style 0x80 without any conversion.
    if ((style & 0x80) != 0 && (result.flags & DateTokenizer.ParseFlags.FLAG_512) != 0) {
      result.extra = DateTimeValue.adjust(result.extra, 1);
      return true;
    }
    if ((style & 0x10) != 0) {
      return adjustTimeZoneToUniversal(result);
    }
    // Only style 0 skips conversion here; any other style with a zone, even bit 1 alone, converts
    // to local time. Example: style 1 with '10:00 +02:00' gives 08:00 when the JVM's default zone
    // is UTC.
    if (style == 0) {
      return true;
    }
    return adjustTimeZoneToLocal(result, dateOnly);
  }

  private static boolean dateTimeOffsetPostProcessing(DateTokenizer.ParseResult result, int style) {
    debugLog("dateTimeOffsetTimeZonePostProcessing", "TODO");
    return false;
  }

  /**
   * Converts the parsed wall time from its offset to the JVM default zone by passing through a
   * Date. Example: 10:00 read at GMT+02:00 becomes 08:00 when the default zone is UTC. If the ID
   * built from the offset cannot be parsed, TimeZone.getTimeZone falls back to GMT.
   */
  private static boolean adjustTimeZoneToLocal(DateTokenizer.ParseResult result, boolean dateOnly) {
    debugLog("adjustTimeZoneToLocal", " TODO and IMPROVE");
    // The parsed time is read in the zone of its offset, hours and minutes ("GMT+05:30").
    Calendar c = Calendar.getInstance();
    c.setTimeZone(TimeZone.getTimeZone("GMT" + result.zone));

    // Calendar months are 0-based, hence the -1 here and the +1 when reading back; fields not set
    // here, such as milliseconds, keep the values of the current moment taken by
    // Calendar.getInstance().
    c.set(Calendar.YEAR, result.extra.year());
    c.set(Calendar.MONTH, result.extra.month() - 1);
    c.set(Calendar.DATE, result.extra.day());
    c.set(Calendar.HOUR_OF_DAY, result.extra.hour());
    c.set(Calendar.MINUTE, result.extra.minute());
    c.set(Calendar.SECOND, result.extra.second());
    // localTime starts in the default zone, so setTime re-reads the same instant as local fields.
    Calendar localTime = Calendar.getInstance();
    localTime.setTime(c.getTime());
    debugLog("adjustTimeZoneToLocal", "month=" + c.get(Calendar.MONTH) + " parsed=" + result.extra.month());
    // All fields come from the local time, whose date may differ from the parsed one; the
    // fraction of a second is kept.
    result.extra = new DateTimeValue(localTime.get(Calendar.YEAR),
        localTime.get(Calendar.MONTH) + 1, localTime.get(Calendar.DAY_OF_MONTH), localTime.get(Calendar.HOUR_OF_DAY),
        localTime.get(Calendar.MINUTE), localTime.get(Calendar.SECOND))
        .withFraction(result.extra.ticks() % FormatPatterns.TICKS_PER_SECOND);

    debugLog("adjustTimeZoneToLocal", "NEW TIME==" + result.extra + " MUST BE =" + c.getTime());
    return true;
  }

  /**
   * Subtracts the offset in ticks from the value's ticks, so 10:00 at +02:00 gives 08:00. A
   * negative result first gets one day added, and a result outside 0 to the upper bound returns
   * false.
   */
  private static boolean adjustTimeZoneToUniversal(DateTokenizer.ParseResult result) {
    debugLog("adjustTimeZoneToUniversal", "");
    long offsetTicks = result.extra.ticks() - result.zone.offsetTicks();
    if (offsetTicks < 0L) {
      // add one day of ticks
      offsetTicks = offsetTicks + 864000000000L;
    }
    if (offsetTicks >= 0L && offsetTicks <= 3155378975999999999L) {
      result.extra = new DateTimeValue(offsetTicks, 1L);
      return true;
    }
    return false;
  }

  /**
   * Fills unparsed fields: a missing date takes today or, with style 8,
   * 0001-01-01; missing time parts and era become 0.
   */
  private static boolean setDefaultDate(DateTokenizer.ParseResult result,
      int style) {
    // Examples: only a year of 2020 gives 2020-01-01; only a month of 3 gives March 1 of the
    // current year; only a day gives the current year, month 1 and that day.
    if ((result.year == -1) || (result.month == -1) || (result.day == -1)) {
      DateTimeValue defaultDate = getDefaultDate(result);
      if ((result.month == -1) && (result.day == -1)) {
        if (result.year == -1) {
          if ((style & 8) != 0) {
            result.year = 1;
            result.month = 1;
            result.day = 1;
          } else {
            result.year = defaultDate.year();
            result.month = defaultDate.month();
            result.day = defaultDate.day();
          }
        } else {
          result.month = 1;
          result.day = 1;
        }
      } else {
        if (result.year == -1) {
          result.year = defaultDate.year();
        }
        if (result.month == -1) {
          result.month = 1;
        }
        if (result.day == -1) {
          result.day = 1;
        }
      }
    }
    // Time parts and the era still at -1 become 0, so the constructor never receives -1 from here.
    if (result.hour == -1) {
      result.hour = 0;
    }
    if (result.minute == -1) {
      result.minute = 0;
    }
    if (result.second == -1) {
      result.second = 0;
    }

    if (result.era == -1) {
      result.era = 0;
    }
    return true;
  }

  /**
   * The default date is the current moment, so results for input without a date depend on when the
   * parse runs.
   */
  private static DateTimeValue getDefaultDate(DateTokenizer.ParseResult result) {
    return DateTimeValue.now();
  }

  /**
   * Example: a culture with an empty AM designator and a non-empty PM designator gets mark 0 when
   * no mark was parsed; the opposite case gets 1.
   */
  private static void adjustTimeMark(CultureData culture, DateTokenizer.FieldArray fields) {
    debugLog("adjustTimeMark", "");
    // with only one designator defined the time mark is implied
    if ((fields.era == -1) && (culture.getAmDesignator() != null) && (culture.getPmDesignator() != null)) {
      if ((culture.getAmDesignator().length() == 0) && (culture.getPmDesignator().length() != 0)) {
        fields.era = 0;
      }
      if ((culture.getPmDesignator().length() == 0) && (culture.getAmDesignator().length() != 0)) {
        fields.era = 1;
      }
    }
  }

  /**
   * Reads the time after a complete date: hh:mm with optional :ss and .fraction, whitespace
   * allowed around the separators, then an optional zone ('+'/'-' offset, or 'Z'/'z'), optional
   * '#'-wrapped punctuation or trailing null characters, and nothing else. The date comes from
   * curFields: its month field is used as the year and its first two numbers as month and day.
   * Example: 'T10:20:30.25+01:00' gives 10:20:30, a fraction of 0.25 and offset +01:00.
   */
  private static DateTimeValue parseIso8601(DateTokenizer.FieldArray curFields, DateTokenizer scanner, int style,
      DateTokenizer.ParseResult result) {
    debugLog("parseISO8601", "");

    if (curFields.month >= 0 && curFields.get(0) >= 0) {
      curFields.get(1);
    }

    // back to the T sign
    scanner.position--;
    int second = 0;
    double fraction = 0;
    scanner.skipWhitespace();
    // Hours and minutes need exactly two digits each, so 'T9:05' fails.
    int hour = parseDigits(scanner, 2);
    if (hour == -1) {
      debugLog("parseISO8601", "= PARSE DIGITS ERROR 1");
      return DateTimeValue.INVALID;
    }
    scanner.skipWhitespace();
    if (!scanner.consumeChar(':')) {
      return DateTimeValue.INVALID;
    }
    scanner.skipWhitespace();
    int minute = parseDigits(scanner, 2);
    if (minute == -1) {
      debugLog("parseISO8601", "= PARSE DIGITS ERROR 2");
      return DateTimeValue.INVALID;
    }
    scanner.skipWhitespace();
    // Seconds are optional; without them second and fraction stay 0.
    if (scanner.consumeChar(':')) {
      scanner.skipWhitespace();

      second = parseDigits(scanner, 2);
      if (second == -1) {
        debugLog("parseISO8601", "= PARSE DIGITS ERROR 3");
        return DateTimeValue.INVALID;
      }
      if (scanner.consumeChar('.')) {
        fraction = parseFraction(scanner);
        if (fraction == -1) {
          debugLog("parseISO8601", "= PARSE DIGITS ERROR 4");
          return DateTimeValue.INVALID;
        }
        // parseFraction stops one character past the last digit, so the position steps back onto
        // that character.
        scanner.position--;
      }
      scanner.skipWhitespace();
    }
    // When the input ends right after the time, none of the zone or trailing checks run.
    if (scanner.advance()) {
      switch (scanner.peekChar()) {
        case '+':
        case '-': {
          result.flags |= DateTokenizer.ParseFlags.FLAG_256;
          TimeZoneOffset zone = parseTimeZone(scanner);
          if (zone == null) {
            debugLog("parseISO8601", "= PARSE TIME ZONE ERROR 1 =");
            return DateTimeValue.INVALID;
          }
          result.zone = zone;
          break;
        }
        case 'Z':
        case 'z':
          result.flags |= DateTokenizer.ParseFlags.FLAG_256;
          // 'Z' records TimeZoneOffset.s_offsetMax together with FLAG_512, which style 0x80 checks
          // in determineTimeZoneAdjustments.
          result.zone = TimeZoneOffset.s_offsetMax;
          result.flags |= DateTokenizer.ParseFlags.FLAG_512;
          break;
        default:
          // Any other character is stepped back over so the '#' and null checks below see it.
          scanner.position--;
          break;
      }
      scanner.skipWhitespace();

      if (scanner.consumeChar('#')) {
        if (!verifyValidPunctuation(scanner)) {
          debugLog("parseISO8601", "= verifyValidPunctuation == ERROR  = 1");
          return DateTimeValue.INVALID;
        }
        scanner.skipWhitespace();
      }

      if (scanner.consumeChar('\0') && !verifyValidPunctuation(scanner)) {
        debugLog("parseISO8601", "= verifyValidPunctuation == ERROR  = 2");
        return DateTimeValue.INVALID;
      }
      // nothing may follow
      if (scanner.advance()) {
        return DateTimeValue.INVALID;
      }
    }

    try {
      // The fraction is scaled by 1E07 and rounded, so 0.25 becomes 2,500,000 ticks.
      result.extra = new DateTimeValue(curFields.month, curFields.get(0), curFields.get(1),
          hour, minute, second, 0, result.era).withFraction(Math.round(fraction * 1E07));
    } catch (Exception e) {
      return DateTimeValue.INVALID;
    }

    // dateOnly is false because this path is only taken after a full date was read.
    if (!determineTimeZoneAdjustments(result, style, false)) {
      debugLog("parseISO8601", "= determineTimeZoneAdjustments error=");
      return DateTimeValue.INVALID;
    }

    return result.extra;
  }

  /**
   * Reads an offset through scanNumber: a one-character sign, then either one or two digits of
   * hours, optionally followed by ':' and one or two minute digits, or three or four digits read
   * as hhmm. Examples: '+5' gives five hours, '-05:30' minus five and a half, and '+0530' gives
   * 530 / 100 = 5 hours and 530 % 100 = 30 minutes. Minutes of 60 or more, other lengths and a
   * non-numeric part give null; hours have no upper bound.
   */
  public static TimeZoneOffset parseTimeZone(DateTokenizer scanner) {
    debugLog("parseTimeZone", "");
    int min = 0;
    int hours = 0;

    DateTokenizer.NumberScan signScan = scanner.scanNumber();

    if (signScan.length != 1) {
      return null;
    }
    char offset_sign_ch = signScan.charAt(0);
    if ((offset_sign_ch != '+') && (offset_sign_ch != '-')) {
      return null;
    }
    scanner.resumeAfterScan(signScan);
    DateTokenizer.NumberScan hourScan = scanner.scanNumber();

    if (hourScan.type != 2) {
      return null;
    }

    int hrt = hourScan.value;
    switch (hourScan.length) {
      case 1:
      case 2:
        hours = hrt;

        scanner.resumeAfterScan(hourScan);
        signScan = scanner.scanNumber();

        if ((signScan.length == 1) && (signScan.charAt(0) == ':')) {
          scanner.resumeAfterScan(signScan);
          DateTokenizer.NumberScan minuteScan = scanner.scanNumber();
          if ((minuteScan.type != 2) ||
              ((minuteScan.length < 1) || (minuteScan.length > 2))) {
            return null;
          }
          min = minuteScan.value;
          scanner.resumeAfterScan(minuteScan);
        }
        break;
      case 3:
      case 4:
        // hhmm form
        hours = hrt / 100;
        min = hrt % 100;
        scanner.resumeAfterScan(hourScan);
        break;
      default:
        return null;
    }
    if ((min < 0) || (min >= 60)) {
      return null;
    }
    TimeZoneOffset zone = new TimeZoneOffset(hours, min, 0);
    if (offset_sign_ch == '-') {
      zone = zone.negate();
    }
    debugLog("parseTimeZone", "= PARSE TIME ZONE FOR " + scanner + "  IS " + zone);

    return zone;
  }

  /**
   * Reads the digits after the current position, adding each as digit times factor while factor
   * shrinks tenfold: '25' gives 0.2 + 0.05 = 0.25, as a double with its usual rounding. Returns -1
   * when no digit follows; the scan ends one character past the last digit.
   */
  public static double parseFraction(DateTokenizer scanner) {
    debugLog("parseFraction", "");
    double result = 0;
    double factor = 0.1;
    int digits = 0;
    char ch;

    while (scanner.advance() &&
        DateTokenizer.isDigit(ch = scanner.currentChar)) {
      result += (ch - '0') * factor;
      factor *= 0.1;
      digits++;
    }
    if (digits > 0) {
      return result;
    }
    return -1;
  }

  /**
   * Called at a '#' or a null character after the time. For '#', the whole text is scanned from
   * its start: one '#' pair at most, anything between the pair, only punctuation outside it and
   * null characters only after the closing '#'. Example: '#2024-01-05T10:00#' passes, while 'a#b#'
   * fails on the 'a'.
   */
  private static boolean verifyValidPunctuation(DateTokenizer scanner) {
    debugLog("verifyValidPunctuation", "");
    char ch = scanner.text.charAt(scanner.position);
    if (ch == '#') {
      // only punctuation may stand outside a single pair of '#'
      boolean foundStart = false;
      boolean foundEnd = false;
      for (int i = 0; i < scanner.length; i++) {
        ch = scanner.text.charAt(i);

        if (ch == '#') {
          if (foundStart) {
            if (foundEnd) {
              return false;
            }
            foundEnd = true;
          } else {
            foundStart = true;
          }
        } else if (ch == '\0') {
          if (!foundEnd) {
            return false;
          }
        } else if (!CharClass.isPunctuation(ch) && (!foundStart || foundEnd)) {
          return false;
        }
      }
      if (!foundEnd) {
        return false;
      }
      scanner.advance();
      return true;
    }
    // Otherwise the current character must be a null and so must every character up to the end;
    // the scanner then moves to the end.
    if (ch != '\0') {
      return false;
    }
    // only trailing null characters are allowed
    for (int i = scanner.position; i < scanner.length; i++) {
      if (scanner.text.charAt(i) != '\0') {
        return false;
      }
    }

    scanner.position = scanner.length;
    return true;
  }

  /**
   * Parses a number of digitLen digits; a length of 1 accepts one or two digits.
   * @return the number, or -1 when too few digits were found
   */
  public static int parseDigits(DateTokenizer str, int digitLen) {
    // Examples: with digitLen 1, '7:' gives 7 and '12' gives 12; with digitLen 2, '7:' gives -1
    // and the position is restored.
    if (digitLen == 1) {
      return parseDigitsInRange(str, 1, 2);
    }
    return parseDigitsInRange(str, digitLen, digitLen);
  }

  /**
   * Builds a decimal number from up to maxDigitLen digits; fewer than minDigitLen digits restore
   * the starting position and return -1. Example: min 1 and max 4 on '20245' read 2024 and stop,
   * leaving the fifth digit for the next token.
   */
  private static int parseDigitsInRange(DateTokenizer str, int minDigitLen, int maxDigitLen) {

    int result = 0;
    int i = str.position;
    int tempNum;
    for (tempNum = 0; tempNum < maxDigitLen; tempNum++) {
      if (!str.advanceIfDigit()) {
        str.position--;
        break;
      }
      result = result * 10 + str.digitValue();
    }
    if (tempNum < minDigitLen) {
      str.position = i;
      return -1;
    }
    return result;
  }

  /**
   * Applies a number that came with a suffix token straight to one field. Each field takes one
   * suffix only: its FLAG_1 to FLAG_32 bit is set on first use and a second suffix for the same
   * field fails. The year is also stored in curFields.month and the month in curFields.year, which
   * is where the terminal-state methods read them; other values are ignored.
   */
  private static boolean processDateTimeSuffix(DateTokenizer.ParseResult result, DateTokenizer.FieldArray scanner, DateTokenizer.TokenInfo tokenInfo) {
    debugLog("processDateTimeSuffix", " TODO ");
    switch (tokenInfo.value) {
      case 2048: // year suffix
        if ((result.flags & DateTokenizer.ParseFlags.FLAG_1) != 0) {
          return false;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_1;
        result.year = scanner.month = tokenInfo.number;
        break;
      case 2304: // month suffix
        if ((result.flags & DateTokenizer.ParseFlags.FLAG_2) != 0) {
          return false;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_2;
        result.month = scanner.year = tokenInfo.number;
        break;
      case 2560: // day suffix
        if ((result.flags & DateTokenizer.ParseFlags.FLAG_4) != 0) {
          return false;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_4;
        result.day = tokenInfo.number;
        break;
      case 2816: // hour suffix
        if ((result.flags & DateTokenizer.ParseFlags.FLAG_8) != 0) {
          return false;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_8;
        result.hour = tokenInfo.number;
        break;
      case 3072: // minute suffix
        if ((result.flags & DateTokenizer.ParseFlags.FLAG_16) != 0) {
          return false;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_16;
        result.minute = tokenInfo.number;
        break;
      case 3328: // second suffix
        if ((result.flags & DateTokenizer.ParseFlags.FLAG_32) != 0) {
          return false;
        }
        result.flags |= DateTokenizer.ParseFlags.FLAG_32;
        result.second = tokenInfo.number;
        break;
      default:
        break;
    }
    return true;
  }

  /**
   * Dispatches a terminal state to the method that turns the collected numbers into fields; each
   * returns false when the numbers cannot be placed. State 37, and any state without a case,
   * leaves the fields unchanged and counts as success.
   */
  private static boolean processTerminalState(int state, DateTokenizer.ParseResult result, int styles,
      DateTokenizer.FieldArray curFields, CultureData culture) {
    debugLog("processTerminalState", " TerminalState " + state);
    boolean parseSuccessed = true;

    switch (state) {
      case 21:
        debugLog("processTerminalState", "DS.DX_NN State 21: ");
        parseSuccessed = getDayOfNN(culture, result, styles, curFields);
        break;
      case 22:
        debugLog("processTerminalState", "DS.DX_NN State 22: ");
        parseSuccessed = getDateOfNNN(result, curFields, culture);
        break;
      case 23:
        debugLog("processTerminalState", "DS.DX_MN State 23: ");
        parseSuccessed = getDayOfMN(culture, result, styles, curFields);
        break;
      case 24:
        debugLog("processTerminalState", "DS.DX_NM State 24: ");
        parseSuccessed = getDayOfNM(culture, result, styles, curFields);
        break;
      case 25:
        debugLog("processTerminalState", "DS.DX_MNN State 25: ");
        parseSuccessed = getDayOfMNN(result, curFields, culture);
        break;
      case 27:
        debugLog("processTerminalState", "DS.DX_DSN State 27: ");
        parseSuccessed = getDateOfDsn(culture, result, styles, curFields);
        break;
      case 28:
        debugLog("processTerminalState", "DS.DX_DSN State 28: ");
        parseSuccessed = getDateOfNumericDs(culture, result, styles, curFields);
        break;
      case 29:
        debugLog("processTerminalState", "DS.DX_DSN State 29: ");
        parseSuccessed = getDateOfNumericNds(culture, result, styles, curFields);
        break;
      case 30:
        debugLog("processTerminalState", "DS.DX_YNN State 30: ");
        parseSuccessed = getDayOfYearNn(culture, result, curFields);
        break;
      case 31:
        debugLog("processTerminalState", "DS.DX_YMN State 31: ");
        parseSuccessed = getDayOfYearMn(culture, result, curFields);
        break;
      case 32:
        debugLog("processTerminalState", "DS.DX_YN State 32: ");
        parseSuccessed = getDayOfYearN(culture, result, curFields);
        break;
      case 33:
        debugLog("processTerminalState", "DS.DX_YM State 33: ");
        parseSuccessed = getDayOfYearM(culture, result, curFields);
        break;
      case 34:
        debugLog("processTerminalState", "DS.TX_N State 34: ");
        parseSuccessed = getTimeOfN(culture, result, curFields);
        break;
      case 35:
        debugLog("processTerminalState", "DS.TX_NN State 35: ");
        parseSuccessed = getTimeOfNn(culture, result, curFields);
        break;
      case 36:
        debugLog("processTerminalState", "DS.TX_NNN State 36: ");
        parseSuccessed = getTimeOfNnn(culture, result, curFields);
        break;
      case 37:
        debugLog("processTerminalState", "DS.TX_TS State 37: NOT IMPLEMENTED YET");
        break;
      case 38:
        debugLog("processTerminalState", "DS.DX_NNY State 38: ");
        parseSuccessed = getDayOfNnY(result, curFields, culture);
        break;
      default:
        break;
    }
    // reset the collected numbers after a terminal state
    if (state > 20) {
      curFields.cursor = 0;
    }
    debugLog("processTerminalState", " == DATE OF DSN ==AFTER STATE =" + state + " is " + parseSuccessed);
    return parseSuccessed;
  }

  /**
   * If curFields.month holds a number and neither month nor day is known, that number becomes the
   * expanded year and the two collected numbers month and day. If a month is already known, YMD
   * order takes the first number as the year and the second as the day, and every other order the
   * reverse. Example: 24 is stored as 2024.
   */
  private static boolean getDateOfNumericNds(CultureData culture, DateTokenizer.ParseResult result, int style, DateTokenizer.FieldArray curFields) {
    debugLog("getDateOfNNDS", " TODO ");
    if ((curFields.month != -1) && (result.day == -1) && (result.month == -1)
        && setDateYmd(result, result.year = expandTwoDigitYear(result, curFields.month),
            curFields.get(0), curFields.get(1))) {
      return true;
    }
    if ((curFields.month != -1) && (result.day == -1) && (result.month != -1)) {
      int order = getDateOrder(culture);
      if (order == DateTokenizer.NO_ORDER) {
        return false;
      }
      if (order == DateTokenizer.YMD_ORDER) {
        if (setDateYmd(result, expandTwoDigitYear(result, curFields.get(0)), result.month, curFields.get(1))) {
          return true;
        }
      } else if (setDateYmd(result, expandTwoDigitYear(result, curFields.get(1)), result.month, curFields.get(0))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Needs a known month and no year: the single collected number becomes the year, expanded from
   * two digits (24 gives 2024), and the day is set to 1.
   */
  private static boolean getDateOfNumericDs(CultureData culture, DateTokenizer.ParseResult result, int style,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDateOfNDS", "");

    if (result.month == -1) {
      return false;
    }

    if (result.year != -1) {
      return false;
    }

    result.year = expandTwoDigitYear(result, curFields.get(0));
    result.day = 1;

    return true;
  }

  /**
   * Exactly one collected number with no day yet becomes the day; any other count fails.
   */
  private static boolean getDateOfDsn(CultureData culture, DateTokenizer.ParseResult result, int style,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDateOfDSN", "");
    if ((curFields.cursor == 1) && (result.day == -1)) {
      result.day = curFields.get(0);
      return true;
    }
    return false;
  }

  /**
   * A lone number is an hour only together with a time mark (curFields.era not -1): '5 PM' sets
   * hour 5, which adjustHours later makes 17.
   */
  private static boolean getTimeOfN(CultureData culture, DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields) {
    debugLog("getTimeOfN", "");
    if (curFields.era == -1) {
      return false;
    }
    result.hour = curFields.get(0);
    return true;
  }

  /**
   * Year from curFields.month and month from curFields.year, where processDateTimeSuffix puts
   * them, with day 1.
   */
  private static boolean getDayOfYearM(CultureData culture, DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDayOfYM", "");
    if (!setDateYmd(result, curFields.month, curFields.year, 1)) {
      return false;
    }

    return true;
  }

  /**
   * Year from curFields.month, month from the first collected number, day 1.
   */
  private static boolean getDayOfYearN(CultureData culture, DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDayOfYN", "");
    if (!setDateYmd(result, curFields.month, curFields.get(0), 1)) {
      return false;
    }

    return true;
  }

  /**
   * Two numbers without a year: the year is the current one and the culture's month-day pattern
   * decides the order. Example: with 'MMMM d', '3 14' gives March 14; with 'd MMMM', '14 3' gives
   * the same date.
   */
  private static boolean getDayOfNN(CultureData culture, DateTokenizer.ParseResult result, int style,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDayOfNN", "");
    int n1 = curFields.get(0);
    int n2 = curFields.get(1);

    setDefaultYear(result, style);
    int order = getMonthDayOrderFromPattern(culture.getMonthDayPattern(), culture);

    if (order == DateTokenizer.NO_ORDER) {
      return false;
    }
    if (order == DateTokenizer.MON_DAY_ORDER) {
      if (setDateYmd(result, result.year, n1, n2)) {
        return true;
      }
    } else if (setDateYmd(result, result.year, n2, n1)) {
      return true;
    }
    return false;
  }

  /**
   * One number is expanded into the year and the other becomes the day, with curFields.year as the
   * month; day1 and day2 are passed to setDate in the year position. The order value picks which
   * arrangement is tried first and isValidDay decides between them; order values other than 0, 1
   * and 2 fail.
   */
  private static boolean getDayOfMNN(DateTokenizer.ParseResult result, DateTokenizer.FieldArray curFields,
      CultureData culture) {
    debugLog("getDayOfMNN", "");
    int n1 = curFields.get(0);
    int n2 = curFields.get(1);
    int order = getDateOrder(culture);
    if (order == DateTokenizer.NO_ORDER) {
      return false;
    }
    // the year is tried at either position
    if (order == 1) {
      int day1 = expandTwoDigitYear(result, n2);
      if (isValidDay(day1, curFields.year, n1, result.era, result.calendar)) {
        result.setDate(day1, curFields.year, n1);
        return true;
      }
      int day2 = expandTwoDigitYear(result, n1);
      if (isValidDay(day2, curFields.year, n2, result.era, result.calendar)) {
        result.setDate(day2, curFields.year, n2);
        return true;
      }
    } else if (order == 0) {
      int day1 = expandTwoDigitYear(result, n1);
      if (isValidDay(day1, curFields.year, n2, result.era, result.calendar)) {
        result.setDate(day1, curFields.year, n2);
        return true;
      }
      int day2 = expandTwoDigitYear(result, n2);
      if (isValidDay(day2, curFields.year, n1, result.era, result.calendar)) {
        result.setDate(day2, curFields.year, n1);
        return true;
      }
    } else if (order == 2) {
      int day1 = expandTwoDigitYear(result, n2);
      if (isValidDay(day1, curFields.year, n1, result.era, result.calendar)) {
        result.setDate(day1, curFields.year, n1);
        return true;
      }
      int day2 = expandTwoDigitYear(result, n1);
      if (isValidDay(day2, curFields.year, n2, result.era, result.calendar)) {
        result.setDate(day2, curFields.year, n2);
        return true;
      }
    }
    return false;
  }

  private static boolean isValidDay(int year, int month, int day, int era, Calendar calendar) {
    debugLog("isValidDay", "= TODO : isValid Day =");
    return true;
  }

  /**
   * When the month-day pattern puts the month first and the year-month pattern puts the year
   * first, the number is an expanded year with day 1; otherwise the year is the current one and
   * the number is the day, with the month always from curFields.year. Example: with 'MMMM d' and
   * 'yyyy MMMM', 24 gives 2024 and day 1.
   */
  private static boolean getDayOfNM(CultureData culture, DateTokenizer.ParseResult result, int style,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDayOfNM", "");
    int order = getMonthDayOrderFromPattern(culture.getMonthDayPattern(), culture);
    if (order == DateTokenizer.NO_ORDER) {
      return false;
    }
    if (order == DateTokenizer.MON_DAY_ORDER) {
      int order2 = getDateOrderFromPattern(culture.getYearMonthPattern(), culture);

      if (order2 == DateTokenizer.NO_ORDER) {
        return false;
      }
      if (order2 == DateTokenizer.YEAR_MON_ORDER) {
        int year = expandTwoDigitYear(result, curFields.get(0));
        if (!setDateYmd(result, year, curFields.year, 1)) {
          return false;
        }
        return true;
      }
    }

    setDefaultYear(result, style);
    if (!setDateYmd(result, result.year, curFields.year, curFields.get(0))) {
      return false;
    }
    return true;
  }

  /**
   * Mirror of getDayOfNM: when the month-day pattern puts the day first and the year-month pattern
   * puts the month first, the number is an expanded year with day 1; otherwise the current year is
   * used and the number is the day. Example: with 'd MMMM' and 'MMMM yyyy', 24 gives 2024 and day
   * 1.
   */
  private static boolean getDayOfMN(CultureData culture, DateTokenizer.ParseResult result, int style,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDayOfMN", "");
    int order = getMonthDayOrderFromPattern(culture.getMonthDayPattern(), culture);
    if (order == DateTokenizer.NO_ORDER) {
      return false;
    }

    if (order == DateTokenizer.DAY_MON_ORDER) {
      int order2 = getDateOrderFromPattern(culture.getYearMonthPattern(), culture);
      if (order2 == DateTokenizer.NO_ORDER) {
        return false;
      }
      if (order2 == DateTokenizer.MON_YEAR_ORDER) {
        int year = expandTwoDigitYear(result, curFields.get(0));
        if (!setDateYmd(result, year, curFields.year, 1)) {
          return false;
        }
        return true;
      }
    }

    setDefaultYear(result, style);
    if (!setDateYmd(result, result.year, curFields.year, curFields.get(0))) {
      return false;
    }
    return true;
  }

  /**
   * Finds whether year or month comes first in a year/month pattern.
   */
  private static int getDateOrderFromPattern(
      String pattern, CultureData culture) {
    // Only the first two runs of 'M' or 'y' outside quotes are counted, each run as one position.
    // Example: 'MMMM yyyy' gives month 0 and year 1, so MON_YEAR_ORDER; a pattern with neither
    // letter gives NO_ORDER.
    int index = 0;
    int monthPosition = -1;
    int yearPosition = -1;
    String temp = pattern;
    boolean inQuote = false;
    for (int formatIndex = 0; formatIndex < temp.length() && index < 2; formatIndex++) {
      char ch = temp.charAt(formatIndex);
      switch (ch) {
        // A quote toggles quoting, and letters inside quotes are literal text that is not counted.
        case '\'':
        case '"':
          inQuote = !inQuote;
          break;
        default:
          break;
      }
      if (!inQuote) {
        switch (ch) {
          case 'M':
            monthPosition = index++;
            while ((formatIndex + 1) < temp.length() && (temp.charAt(formatIndex + 1) == 'M')) {
              formatIndex++;
            }
            break;
          case 'y':
            yearPosition = index++;
            while ((formatIndex + 1) < temp.length() && (temp.charAt(formatIndex + 1) == 'y')) {
              formatIndex++;
            }
            break;
          default:
            break;
        }
      }
    }
    if ((yearPosition == 0) && (monthPosition == 1)) {
      return DateTokenizer.YEAR_MON_ORDER;
    }
    if ((monthPosition == 0) && (yearPosition == 1)) {
      return DateTokenizer.MON_YEAR_ORDER;
    }
    return DateTokenizer.NO_ORDER;
  }

  /**
   * Finds whether month or day comes first in a month/day pattern; day names
   * ("ddd", "dddd") are not counted.
   */
  private static int getMonthDayOrderFromPattern(
      String pattern, CultureData culture) {
    // Example: 'dddd, MMMM d' skips the 'dddd' run, puts 'MMMM' at 0 and 'd' at 1, so
    // MON_DAY_ORDER.
    int index = 0;
    int monthPosition = -1;
    int dayPosition = -1;
    String temp = pattern;
    boolean inQuote = false;
    for (int formatIndex = 0;
        formatIndex < temp.length() && index < 2; formatIndex++) {
      char ch = temp.charAt(formatIndex);
      switch (ch) {
        case '\'':
        case '"':
          inQuote = !inQuote;
          break;
        default:
          break;
      }
      if (!inQuote) {
        switch (ch) {
          case 'M':
            monthPosition = index++;
            while ((formatIndex + 1) < temp.length() && (temp.charAt(formatIndex + 1) == 'M')) {
              formatIndex++;
            }
            break;
          case 'd': {
            int patternCount = 1;
            while (((formatIndex + 1) < temp.length()) && (temp.charAt(formatIndex + 1) == 'd')) {
              patternCount++;
              formatIndex++;
            }
            if (patternCount <= 2) {
              dayPosition = index++;
            }
            break;
          }
          default:
            break;
        }
      }
    }

    if ((monthPosition == 0) && (dayPosition == 1)) {
      return DateTokenizer.MON_DAY_ORDER;
    }
    if ((dayPosition == 0) && (monthPosition == 1)) {
      return DateTokenizer.DAY_MON_ORDER;
    }

    return DateTokenizer.NO_ORDER;
  }

  /**
   * Takes the year of the current date from getDefaultDate.
   */
  private static void setDefaultYear(DateTokenizer.ParseResult result, int style) {
    result.year = getDefaultDate(result).year();
  }

  /**
   * Three numbers are placed by the culture's short date order, with the year number expanded from
   * two digits. Examples: DMY with 5, 3, 24 gives 5 March 2024; YMD with 24, 3, 5 gives
   * 2024-03-05. An order not listed fails.
   */
  private static boolean getDateOfNNN(DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields, CultureData culture) {
    int n1 = curFields.get(0);
    int n2 = curFields.get(1);
    int n3 = curFields.get(2);
    int order = getDateOrder(culture);
    if (order == DateTokenizer.NO_ORDER) {
      return false;
    }
    if (order == DateTokenizer.YMD_ORDER) {
      if (setDateYmd(result, expandTwoDigitYear(result, n1), n2, n3)) {
        return true;
      }
    } else if (order == DateTokenizer.MDY_ORDER) {
      if (setDateMdy(result, n1, n2, expandTwoDigitYear(result, n3))) {
        return true;
      }
    } else if (order == DateTokenizer.DMY_ORDER) {
      if (setDateDmy(result, n1, n2, expandTwoDigitYear(result, n3))) {
        return true;
      }
    } else if (order == DateTokenizer.YDM_ORDER
        && setDateYdm(result, expandTwoDigitYear(result, n1), n2, n3)) {
      return true;
    }
    return false;
  }

  /**
   * n1 is the year, n2 the day and n3 the month.
   */
  private static boolean setDateYdm(DateTokenizer.ParseResult result, int n1, int n2, int n3) {
    return setDateYmd(result, n1, n3, n2);
  }

  /**
   * n1 is the day, n2 the month and n3 the year.
   */
  private static boolean setDateDmy(DateTokenizer.ParseResult result, int n1, int n2, int n3) {
    return setDateYmd(result, n3, n2, n1);
  }

  /**
   * n1 is the month, n2 the day and n3 the year.
   */
  private static boolean setDateMdy(DateTokenizer.ParseResult result, int n1, int n2, int n3) {
    return setDateYmd(result, n3, n1, n2);
  }

  /**
   * Numbers below 100 go through the century window and larger ones are kept, so 2024 stays 2024;
   * a negative number reaches toFourDigitYear and makes it throw.
   */
  private static int expandTwoDigitYear(DateTokenizer.ParseResult result, int n1) {
    if (n1 < 100) {
      n1 = toFourDigitYear(n1);
    }
    return n1;
  }

  /**
   * Expands a two-digit year into the century window ending at twoDigitYearMax.
   */
  public static int toFourDigitYear(int year) {
    debugLog("toFourDigitYear", "year=", year);
    if (year < 0) {
      throw new IllegalArgumentException("wrong year " + year);
    }
    if (year < 100) {
      // twoDigitYearMax / 100 gives the century and % 100 its last two digits; a year above those
      // digits falls into the previous century. With 2099: 45 gives 20 × 100 + 45 = 2045, and 99
      // is not above 99, so it gives 2099.
      return (twoDigitYearMax / 100 - ((year > twoDigitYearMax % 100) ? 1 : 0))
          * 100 + year;
    }
    return (year);
  }

  /**
   * Year from curFields.month, month from curFields.year and day from the first collected number.
   */
  private static boolean getDayOfYearMn(CultureData culture, DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDayOfYMN", "");
    if (!setDateYmd(result, curFields.month, curFields.year, curFields.get(0))) {
      return false;
    }

    return true;
  }

  /**
   * Year from curFields.month; for YDM order the numbers are day then month, otherwise month then
   * day. Example: 3 and 14 give March 14 unless the order is YDM.
   */
  private static boolean getDayOfYearNn(CultureData culture, DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields) {
    debugLog("getDayOfYNN", "");
    int n1 = curFields.get(0);
    int n2 = curFields.get(1);

    if (getDateOrder(culture) == DateTokenizer.YDM_ORDER) {
      if (setDateYmd(result, curFields.month, n2, n1)) {
        return true;
      }
    } else if (setDateYmd(result, curFields.month, n1, n2)) {
      return true;
    }
    return false;
  }

  /**
   * Year from curFields.month; MDY and YMD orders read the numbers as month then day, and every
   * other order, YDM included, as day then month.
   */
  private static boolean getDayOfNnY(
      DateTokenizer.ParseResult result, DateTokenizer.FieldArray curFields, CultureData culture) {
    debugLog("getDayOfNNY", "");
    int n1 = curFields.get(0);
    int n2 = curFields.get(1);

    int order = getDateOrder(culture);
    if (order == DateTokenizer.NO_ORDER) {
      return false;
    }

    if ((order != DateTokenizer.MDY_ORDER) && (order != DateTokenizer.YMD_ORDER)) {
      if (setDateYmd(result, curFields.month, n2, n1)) {
        return true;
      }
    } else if (setDateYmd(result, curFields.month, n1, n2)) {
      return true;
    }
    debugLog("getDayOfNNY", "BAD FORMAT");
    return false;
  }

  /**
   * Writes year, month and day through result.setDate and reports success for any input; ranges
   * are checked when the DateTimeValue is built.
   */
  private static boolean setDateYmd(DateTokenizer.ParseResult result, int n1, int n2, int n3) {
    debugLog("setDateYMD", " SET DATE == Y=" + n1 + " M=" + n2 + " D=" + n3);
    result.setDate(n1, n2, n3);
    return true;
  }

  /**
   * The three numbers are hour, minute and second; parseDotNet checks their ranges before building
   * the value.
   */
  private static boolean getTimeOfNnn(CultureData culture, DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields) {
    result.hour = (curFields.get(0));
    result.minute = curFields.get(1);
    result.second = (curFields.get(2));
    return true;
  }

  /**
   * Hour and minute come from the two numbers; the second is not set here.
   */
  private static boolean getTimeOfNn(CultureData culture, DateTokenizer.ParseResult result,
      DateTokenizer.FieldArray curFields) {
    debugLog("getTimeOfNN", "GETTING TIME OF NN");
    result.hour = (curFields.get(0));
    result.minute = curFields.get(1);
    return true;
  }

  /**
   * Finds the year, month and day order of the culture's short date pattern.
   * Day names ("ddd", "dddd") are not counted.
   */
  public static int getDateOrder(CultureData culture) {
    int yearOrder = -1;
    int monthOrder = -1;
    int dayOrder = -1;
    int index = 0;
    // The first three runs of 'y', 'M' and one- or two-letter 'd' outside quotes give the
    // positions. Example: 'dd.MM.yyyy' gives day 0, month 1 and year 2, so DMY_ORDER, and
    // 'M/d/yyyy' gives MDY_ORDER; any other arrangement returns -1.
    String temp = culture.getShortDatePattern();
    if ("ka".equals(culture.getLocale().getCountry()) &&
        "GE".equals(culture.getLocale().getLanguage())) {
      temp = culture.getLongTimePattern();
    }
    debugLog("getYearMonthDayOrder", "datePattern", temp);
    boolean inQuote = false;
    for (int i = 0; i < temp.length() && index < 3; i++) {
      char ch = temp.charAt(i);
      if (ch == '\'' || ch == '"') {
        inQuote = !inQuote;
      }
      if (!inQuote) {
        if (ch == 'y') {
          yearOrder = index++;
          while (((i + 1) < temp.length()) && (temp.charAt(i + 1) == 'y')) {
            i++;
          }
        } else if (ch == 'M') {
          monthOrder = index++;
          while (((i + 1) < temp.length()) && (temp.charAt(i + 1) == 'M')) {
            i++;
          }
        } else if (ch == 'd') {
          int patternCount = 1;
          while (((i + 1) < temp.length()) && (temp.charAt(i + 1) == 'd')) {
            i++;
            patternCount++;
          }
          if (patternCount <= 2) {
            dayOrder = index++;
          }
        }
      }
    }

    if ((yearOrder == 0) && (monthOrder == 1) && (dayOrder == 2)) {
      return DateTokenizer.YMD_ORDER;
    }
    if ((monthOrder == 0) && (dayOrder == 1) && (yearOrder == 2)) {
      return DateTokenizer.MDY_ORDER;
    }
    if ((dayOrder == 0) && (monthOrder == 1) && (yearOrder == 2)) {
      return DateTokenizer.DMY_ORDER;
    }
    if ((yearOrder == 0) && (dayOrder == 1) && (monthOrder == 2)) {
      return DateTokenizer.YDM_ORDER;
    }
    return -1;
  }

  /**
   * Counterpart of processTerminalState for cultures with formatFlags bit 8: it handles states 24,
   * 25, 31, 33, 34, 35 and 36 and fails on any other. The date states first check a pair of values
   * with culture.isValidDate, leap argument true, before calling the shared helpers, and the time
   * states reuse getTimeOfN, getTimeOfNn and getTimeOfNnn.
   */
  private static boolean processHebrewTerminalState(int startStage, DateTokenizer.ParseResult result,
      int style, DateTokenizer.FieldArray parseState, CultureData culture) {
    debugLog("processHebrewTerminalState", "TODO");

    switch (startStage) {
      case 24:
        setDefaultYear(result, style);
        // State 24 takes the current year and checks it together with the month held in
        // curFields.year.
        if (culture.isValidDate(new int[] {result.year, parseState.year}, true)) {
          if (!getHebrewDayOfNM(result, parseState, culture)) {
            return false;
          }
          break;
        }
        debugLog("processHebrewTerminalState", "Format_BadDateTimeCalendar DX_NM");
        return false;
      case 25:
        // State 25 copies the second collected number into curFields.month before the check.
        parseState.month = (parseState.get(1));
        if (culture.isValidDate(new int[] {parseState.month, parseState.year}, true)) {
          if (!getDayOfMNN(result, parseState, culture)) {
            return false;
          }
          break;
        }
        debugLog("processHebrewTerminalState", "Format_BadDateTimeCalendar DX_MNN");
        return false;
      case 31:
        if (culture.isValidDate(new int[] {parseState.month, parseState.year}, true)) {
          if (!getDayOfYearMn(culture, result, parseState)) {
            return false;
          }
          break;
        }
        debugLog("processHebrewTerminalState", "Format_BadDateTimeCalendar DX_YMN");
        return false;
      case 33:
        if (culture.isValidDate(new int[] {parseState.month, parseState.year}, true)) {
          if (!getDayOfYearM(culture, result, parseState)) {
            return false;
          }
          break;
        }
        debugLog("processHebrewTerminalState", "Format_BadDateTimeCalendar DX_YM");
        return false;
      case 34:
        if (getTimeOfN(culture, result, parseState)) {
          break;
        }
        return false;
      case 35:
        if (getTimeOfNn(culture, result, parseState)) {
          break;
        }
        return false;
      case 36:
        if (getTimeOfNnn(culture, result, parseState)) {
          break;
        }
        return false;
      default:
        debugLog("processHebrewTerminalState", "==Bad Format==");
        return false;
    }

    // reset the collected numbers after a terminal state
    if (startStage > 20) {
      parseState.cursor = 0;
    }
    return true;
  }

  /**
   * Takes the month from curFields.year and sets the day from the first collected number only when
   * the month-day order value is 7; any other order fails with the month already written.
   */
  private static boolean getHebrewDayOfNM(DateTokenizer.ParseResult result, DateTokenizer.FieldArray parseState,
      CultureData culture) {
    int ret;
    if ((ret = getMonthDayOrderFromPattern(culture.getMonthDayPattern(), culture)) == -1) {
      debugLog("getHebrewDayOfNM", "Format_BadDatePattern", culture.getMonthDayPattern());
      return false;
    }
    result.month = parseState.year;

    if (ret == 7 && isValidDay(result.year, result.month, parseState.get(0), result.era, result.calendar)) {
      result.day = (parseState.get(0));
      return true;
    }
    debugLog("getHebrewDayOfNM", "Format_BadDatePattern");
    return false;
  }

  /** A year read with a year suffix; two digits are moved into the century window. */
  static int adjustYear(int year) {
    // Example: 24 gives 2024 and 1999 stays 1999.
    return year < 100 ? toFourDigitYear(year) : year;
  }

  /**
   * Every diagnostic in this class passes through here to DateTokenizer.trace with the method
   * name, a message and any extra values.
   */
  public static void debugLog(String method, String str, Object... call) {
    DateTokenizer.trace(method, str, call);
  }

}
