/*
 * Turns a field value into result text for a host content block. It tries a number-style
 * conversion, then a \# numeric pattern, then a section page number with an optional chapter
 * prefix, and finally an \@ or default format picture. Each helper first overwrites result[0] and
 * returns whether it produced text, so the last helper tried decides what result[0] holds.
 * Case-changing switches then run over that text. The switch set is read from the host's field
 * code info on first use and cached until reset() is called.
 */
package com.calnodor.layout;

import app.stream.StringBuilders;
import app.stream.Strings;
import java.util.Iterator;

/**
 * 负责字段渲染结果阶段
 * id: com.calnodor.layout.FieldResultBuilder
 */
public class FieldResultBuilder
{
   FieldResultBuilder(ContentBlock host)
   {
       this.host = host;
   }

   // 负责结果项阶段，如编号、序列、引用对象解析
   boolean resolve(Value value, String[] result)
           throws Exception
   {
       // Short-circuit order matters: resolveSequence runs only when the number-style conversion
       // declines, and the paragraph-number path only when both decline.
       boolean numberResult = formatNumber(value, result)
               || resolveSequence(value, result);

       numberResult = numberResult || formatParagraphNumber(value, result);

       // When every number path fails, resolveReference still leaves value.asString() in
       // result[0], even if it then returns false for lack of a picture.
       boolean refOrSeqResult = numberResult || resolveReference(value, result);

       // The general number style is reapplied only to picture-formatted text. Number paths
       // already produced their final form and are left alone.
       if (refOrSeqResult && !numberResult)
           result[0] = applyPicture(result[0]);

       // Case switches run on whatever result[0] holds, including the plain string left after
       // every formatter declined. A matching case switch alone makes resolve return true.
       boolean caseChanged = applySwitches(result[0], result);

       return refOrSeqResult || caseChanged;
   }


   // 获取源对象 字段解析
   private boolean resolveReference(Value value, String[] result)
           throws Exception {
       // Seeding the plain string first means a false return still leaves usable text in
       // result[0].
       result[0] = value.asString();

       String itemFormat = getPicture();
       // An \@ argument wins. Without one, the host's default format is used, and with neither the
       // method gives up.
       if (!Strings.hasText(itemFormat))
           itemFormat = host.getDefaultFormat();

       if (!Strings.hasText(itemFormat))
           return false;

       String text = value.format(itemFormat, host.getFieldCodeInfo().getCulture());
       if (text != null) {
           result[0] = text;
           return true;
       }
       return false;
   }

   private String applyPicture(String source)
           throws Exception
   {
       // Null or empty text is returned unchanged without reading any switches.
       if (!Strings.hasText(source))
           return source;

       if (Strings.hasText(getSwitches().getGeneralFormat())) {
           String[] formatted = new String[1];
           // The text is wrapped as a value and run through the same number-style conversion. Text
           // that is not a number in range falls through and is returned unformatted.
           if (formatNumber(new TextSource(source), formatted))
               return formatted[0];
       }

       return source;
   }

   // 按 \# 开关格式化数值
   private boolean resolveSequence(Value value, String[] result)
           throws Exception {
       // Like resolveReference, this seeds the plain string so a failed formatting attempt still
       // leaves the raw value.
       result[0] = value.asString();

       String sequenceId = getRef();
       if (!Strings.hasText(sequenceId))
           return false;

       // The decimal and group separators come from the document's locale settings, not from the
       // field's culture.
       LocaleSettings sequenceCounter = host.getDocument().getLocaleSettings();

       String text = value.formatNumber(
               sequenceId,
               sequenceCounter.getDecimalSeparator(),
               sequenceCounter.getGroupSeparator());
       if (text != null) {
           result[0] = text;
           return true;
       }
       return false;
   }

   private boolean formatNumber(Value inputValue, String[] result)
           throws Exception
   {
       // 负责代码按指定方式输出编号
       result[0] = null;
       double[] doubleArg = new double[] {0};
       // convertResult is true when the value could not be read as a number.
       boolean convertResult = !inputValue.toNumbers(doubleArg);
       double val = doubleArg[0];
       int integer;
       // The cast truncates toward zero, so only values whose integer part lies in 0..999999 pass.
       // For example, -0.5 becomes 0 and is accepted, while 1234567.0 is rejected.
       if (convertResult || (integer = (int)val) < 0 || integer > 999999)
           return false;

       int num_format = getSwitches().getNumberStyle();
       // Styles 0 and 15 decline, and style 20 formats the full double. Any other style maps
       // through toNumberFormat and converts the truncated integer. For example, 12.7 with style 2
       // becomes CharMapper.convert(12, 3, false, 0).
       switch (num_format) {
            case 0:
                return false;

           case 20:
               result[0] = app.stream.NumberText.format(val);
               break;

           case 15:
               return false;

           default:
               result[0] = CharMapper.convert(integer, toNumberFormat(num_format), false, 0);
       }
       return true;
   }

   private boolean formatParagraphNumber(Value inputValue, String[] result) throws Exception {
       // Unlike formatNumber there is no range check here; the number is only cast to int.
       result[0] = null;
       double[] doubleArg = new double[] {0};
       boolean convertResult = !inputValue.toNumbers(doubleArg);
       double val = doubleArg[0];
       if (convertResult)
           return false;

       ParagraphMarker section = this.host.getSection();
       // With no section on the host, this path declines.
       if (section == null)
           return false;

       // The page number style is taken from the section's page setup.
       result[0] = CharMapper.convert((int) val, section.getPageSetup().getPageNumberStyle(), false, 0);

       String prefix = getNumberPrefix(section);
       // A prefix, when present, is joined as prefix, separator character, number. For example,
       // prefix "2", separator code 1 and number "5" give "2.5". The builder capacity is sized
       // exactly for that.
       if (Strings.hasText(prefix)) {
           char c = separatorChar(section.getPageSetup().getChapterSeparator());
           result[0] = StringBuilders.append(StringBuilders.append(new StringBuilder(prefix.length() + 1 + result[0].length()), prefix).append(c), result[0]).toString();
       }

       return true;
   }

   private static char separatorChar(int code)
   {
       // Separator codes 0 to 4 map to characters. Any other code throws, and the exception
       // propagates out of resolve.
       switch (code) {
           case 0:
               return '-';
           case 1:
               return '.';
           case 2:
               return ':';
           case 3:
               return 8212;
           case 4:
               return 8211;
       }
       throw new IllegalArgumentException("Parameter name: separator");
   }


   private String getNumberPrefix(ParagraphMarker section)
           throws Exception {
       // A chapter heading level of 0 means no chapter prefix is wanted.
       if (section.getPageSetup().getChapterHeadingLevel() == 0) {
           return null;
       }

       ElementNode header = HeadingLocator.find(this.host, section);
       if (header == null) {
           return null;
       }

       // The prefix is the list label text of the heading found for this section.
       return TextRunBuilder.build(header.getListLabel().getLabelString(), true);
   }


   private boolean applySwitches(String value, String[] result)
           throws Exception {
       result[0] = value;

       boolean result_changed = false;
       // Switch codes arrive boxed as Integer. Each code that maps to a non-zero case mode is
       // applied in turn to the running text, so several case switches compose.
       Iterator it = getSwitches().iterator();
       while (it.hasNext()) {
           int sw = ((Integer) it.next()).intValue();

           int theCase = toCaseCode(sw);
           if (theCase != 0) {
               result[0] = ExprUtil.applyCaseMode(result[0], theCase);
               result_changed = true;
           }
       }
       return result_changed;
   }

   NoteSourceProvider createFormatter()
           throws Exception {
       // Kinds 55 and 0 give an empty provider when the document restricts formatting, 54 gives a
       // section-property finder, and any kind not listed throws IllegalStateException.
       switch (this.getSwitches().getSourceKind()) {
           case 55:
           case 0:
               if (this.host.getDocument().getOptions().isFormatRestricted())
                   return new EmptySourceProvider();
               // 未受限时按 53 处理
           case 53:
               return new NoteFinder(this.host);
           case 54:
               return new SectionPropertyFinder(this.host);
       }
       throw new IllegalStateException();
   }

   static int toNumberFormat(int code)
   {
       // Codes not listed map to 255, which is passed on to CharMapper unchanged.
       switch (code) {
           case 2:
               return 3;
           case 3:
               return 4;
           case 4:
               return 0;
           case 9:
               return 6;
           case 37:
               return 5;
           case 38:
               return 7;
           case 39:
               return 1;
           case 40:
               return 2;
           case 28:
               return 8;
       }

       return 255;
   }


   private static int toCaseCode(int switchCode) {
       // Codes not listed map to 0, which applySwitches reads as "no case change".
       switch (switchCode) {
           case 49:
               return 3;
           case 50:
               return 4;
           case 51:
               return 2;
           case 52:
               return 1;
           case 15:
               return 5;
       }
       return 0;
   }

   /** Same as getSwitches: the general-format (\\*) switches. */
   FormatSwitches getGeneralFormats() throws Exception {
       return getSwitches();
   }

   /** Forgets the switches read, so that a changed field code is read again. */
   void reset() {
       this.switches = null;
   }

   private FieldCodeInfo getProperties()
           throws Exception {
       return this.host.getFieldCodeInfo();
   }

   //region 公共属性
   /**
    * 支持 \# 开关
    */
   public String getRef() throws Exception {
       return getProperties().getSwitchArgument("\\#");
   }

   public void setRef(String value) throws Exception {
       getProperties().setSwitchArgument("\\#", value);
   }
   /**
    * 支持 \@ 开关
    */
   public String getPicture() throws Exception {
       return getProperties().getSwitchArgument("\\@");
   }

   public void setPicture(String value) throws Exception {
       getProperties().setSwitchArgument("\\@", value);
   }

   /**
    * 支持文本格式开关.
    */
   public FormatSwitches getSwitches()
           throws Exception {
       // Built on first access and reused until reset() clears it.
       if (switches == null) {
           switches = new FormatSwitches(getProperties());
       }
       return switches;
   }

    //endregion

   private ContentBlock host;
   /**
    * Cached switch set. It is null until first use and after reset().
    */
   private FormatSwitches switches;
}
