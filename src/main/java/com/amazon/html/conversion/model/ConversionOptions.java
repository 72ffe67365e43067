/*
 * Holds the settings for one HTML conversion run and turns them into the JSON text that
 * PhantomJsConverter writes to a temporary file for the PhantomJS script. Defaults come from an
 * instance initializer, which runs before the constructor creates the collections that addFile
 * fills. Input and output paths sit in two lists matched by index, and toJson pairs them into the
 * htmlFiles array. Some getters combine several fields, so a getter can report true while the JSON
 * carries the raw field as false.
 */
package com.amazon.html.conversion.model;

import com.amazon.ebook.document.DefaultStyles;
import com.amazon.rendition.model.RenditionSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Options for HTML conversion
 */
public class ConversionOptions {
    /**
     * Stays null unless setRenditionSettings is called, and toJson then leaves out the
     * renditionSetting key; PhantomJsConverter passes this list to ConversionResult.parseOutput
     * through getRenditionSettings.
     */
    private   List<RenditionSetting> renditionSettingList;
    /**
     * Holds input HTML paths: addFile appends to it, getInputHtmlFiles returns it, and toJson
     * writes each entry as inputHtml.
     */
    private   List<String>     renditionSettings;
    /**
     * Holds output HTML paths at the same indexes as renditionSettings; toJson writes each entry
     * as outputHtml.
     */
    private final List<String> inputFiles;
    private   String outputEncoding; // default UTF-8
    private   boolean inlineCSS; // default true
    private   boolean urlRelative; // default true
    private   String metricsDirectory; // default /tmp
    private   String metricsFilePath; // default ""
    private   boolean relativizeUnits, fontSizeRelativize, lineHeightRelativize;
    private   boolean handleAutoUnit; // default false
    /**
     * paddingRelativize has no entry in the initializer block, so it starts as Java's default
     * false.
     */
    private   boolean handleDropCaps, marginRelativize, paddingRelativize;
    private   boolean textIndentRelativize;
    private   boolean fixedLayout;
    private   int viewPortWidth;
    private   int viewPortHeight;
    private   boolean analyzerMode;
    private   boolean handleViewPort;
    private  boolean ignoreMobi7MediaQuery;
    private   boolean transformHeightAsMinHeight;
    private   boolean transformMobi8MediaQuery;
    private   String releaseVersion;
    private   boolean allowInlineBlockConversion;
    private   boolean skipFailures;
    private   boolean inlineStyleNormalization; // default false
    private   boolean allowAllMQ; // default false
    private   boolean skipKeepTogetherBreakInside; // default false
    private   String opfWritingMode;
    private   double lineHeightNormal;

    /**
     * addFile maps each input path to itself here, and getOutputHtmlMap returns this live map.
     */
    private final Map<String, String> outputHtmlMap;

    private boolean enableMathML;

    private   Map<String, String> settingsMap;
    private String media;

    public void setRenditionSettings(List<RenditionSetting> renditionSettings) {
        this.renditionSettingList = renditionSettings;
    }

    public List<RenditionSetting> getRenditionSettings() {
        return renditionSettingList;
    }

    public boolean isAllowInlineBlockConversion() {
        return allowInlineBlockConversion;
    }

    public void setAllowInlineBlockConversion(boolean allowInlineBlockConversion) {
        this.allowInlineBlockConversion = allowInlineBlockConversion;
    }

    public void setMedia(String media) {
        this.media = media;
        // allowAllMQ follows media: null or an empty string gives false, and any other string,
        // such as "print", gives true. A later call overwrites the earlier value, and no other
        // setter changes allowAllMQ.
        allowAllMQ = StringUtils.isEmpty(media) ? false : true;
    }

    {
        // The instance initializer runs on every construction before the constructor body, so
        // these defaults are set before the collections exist; lineHeightNormal is computed once
        // per instance from DefaultStyles.
        outputEncoding = "UTF-8";
        inlineCSS = true;
        urlRelative = true;
        metricsDirectory = "/tmp";
        metricsFilePath = "";
        relativizeUnits = true;
        fontSizeRelativize = false;
        lineHeightRelativize = false;
        handleAutoUnit = false;
        handleDropCaps = true;
        textIndentRelativize = false;
        marginRelativize = false;
        fixedLayout = false;
        viewPortHeight = 0;
        viewPortWidth = 0;
        handleViewPort = false;
        analyzerMode = false;
        ignoreMobi7MediaQuery = false;
        transformMobi8MediaQuery = false;
        releaseVersion = "4.1";
        allowInlineBlockConversion = false;
        skipFailures = false;
        inlineStyleNormalization = false; // default no change
        transformHeightAsMinHeight = false;
        renditionSettingList  = null;
        allowAllMQ = false;
        media = "";
        settingsMap = null;
        enableMathML = false; // default off
        skipKeepTogetherBreakInside = false;
        opfWritingMode = "horizontal-tb";
        lineHeightNormal = DefaultStyles.getLineHeight("");
    }

    /**
     * Only the collections are created here; all scalar defaults come from the initializer block
     * above.
     */
    public ConversionOptions() {
        renditionSettings = new ArrayList<String>();
        inputFiles = new ArrayList<String>();
        outputHtmlMap = new HashMap<String, String>();
    }

    /**
     * Adding the same input path twice appends two pairs to the lists but leaves a single map
     * entry.
     */
    public void addFile(String inputHtmlPath, String outputHtmlPath) throws IOException {
        outputHtmlMap.put(inputHtmlPath, inputHtmlPath);
        renditionSettings.add(inputHtmlPath);
        inputFiles.add(outputHtmlPath);
    }

    public void setSettingsMap(Map<String, String> settingsMap) {
        this.settingsMap = settingsMap;
    }

    public Map<String, String> getSettingsMap() {
        return settingsMap;
    }

    /**
     * Empties the path lists and the map but keeps every other setting, so one instance can be
     * reused for a new set of files.
     */
    public void clear() throws IOException {
        outputHtmlMap.clear();
        renditionSettings.clear();
        inputFiles.clear();
    }

    public void setOutputEncoding(String outputEncoding) {
        this.outputEncoding = outputEncoding;
    }

    public String getOutputEncoding() {
        return outputEncoding;
    }

    public boolean isAllowAllMQ() {
        return allowAllMQ;
    }

    public void setTransformHeightAsMinHeight(boolean transformHeightAsMinHeight){
        this.transformHeightAsMinHeight = transformHeightAsMinHeight;
    }
    public void setInlineCSS(boolean inlineCSS) {
        this.inlineCSS = inlineCSS;
    }

    public boolean isInlineCSS() {
        return this.inlineCSS;
    }

    public void setUrlRelative(boolean urlRelative) {
        this.urlRelative = urlRelative;
    }

    public boolean isURLRelative() {
        return this.urlRelative;
    }

    public void setMetricsDirectory(String metricsDirectory) {
        this.metricsDirectory = metricsDirectory;
    }

    public String getMetricsDirectory() {
        return this.metricsDirectory;
    }

    public void setMetricsFilePath(String metricsFilePath) {
        this.metricsFilePath = metricsFilePath;
    }

    public String getMetricsFilePath() {
        return this.metricsFilePath;
    }

    public void setRelativizeUnits(boolean relativizeUnits) {
        this.relativizeUnits = relativizeUnits;
    }

    public boolean isRelativizeUnits() {
        return this.relativizeUnits;
    }

    public void setFontSizeRelativize(boolean fontSizeRelativize) {
        this.fontSizeRelativize = fontSizeRelativize;
    }

    /**
     * relativizeUnits defaults to true, so this returns true unless it is cleared. For example,
     * relativizeUnits=true and fontSizeRelativize=false give true here, while toJson still writes
     * fontSizeRelativize as false.
     */
    public boolean isFontSizeRelativize() {
        return this.relativizeUnits || this.fontSizeRelativize;
    }

    public void setLineHeightRelativize(boolean lineHeightRelativize) {
        this.lineHeightRelativize = lineHeightRelativize;
    }

    /**
     * Same combination as isFontSizeRelativize: true whenever relativizeUnits is set, whatever
     * lineHeightRelativize holds.
     */
    public boolean isLineHeightRelativize() {
        return this.relativizeUnits || this.lineHeightRelativize;
    }

    public void setHandleAutoUnit(boolean handleAutoUnit) {
        this.handleAutoUnit = handleAutoUnit;
    }

    public boolean isHandleAutoUnit() {
        return this.handleAutoUnit;
    }

    public void setHandleDropCaps(boolean handleDropCaps) {
        this.handleDropCaps = handleDropCaps;
    }

    public boolean isHandleDropCaps() {
        return this.handleDropCaps;
    }

    public void setTextIndentRelativize(boolean textIndentRelativize) {
        this.textIndentRelativize = textIndentRelativize;
    }

    public boolean isTextIndentRelativize() {
        return this.textIndentRelativize;
    }

    public void setMarginRelativize(boolean marginRelativize) {
        this.marginRelativize = marginRelativize;
    }

    public boolean isMarginRelativize() {
        return this.marginRelativize;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    public boolean isFixedLayout() {
        return this.fixedLayout;
    }

    public void setViewPortWidth(int viewPortWidth) {
        this.viewPortWidth = viewPortWidth;
    }

    public void setAnalyzerMode(boolean analyzerMode) {
        this.analyzerMode = analyzerMode;
    }

    public boolean isAnalyzerMode() {
        return this.analyzerMode;
    }

    public int getViewPortWidth() {
        return this.viewPortWidth;
    }

    public void setViewPortHeight(int viewPortHeight) {
        this.viewPortHeight = viewPortHeight;
    }

    public int getViewPortHeight() {
        return this.viewPortHeight;
    }
    public void setPaddingRelativize(boolean paddingRelativize){
        this.paddingRelativize = paddingRelativize;
    }
    public void setHandleViewPort(boolean handleViewPort) {
        this.handleViewPort = handleViewPort;
    }

    public boolean isHandleViewPort() {
        return this.handleViewPort;
    }

    public void setIgnoreMobi7MediaQuery(boolean ignoreMobi7MediaQuery) {
        this.ignoreMobi7MediaQuery = ignoreMobi7MediaQuery;
    }

    public void setTransformMobi8MediaQuery(boolean transformMobi8MediaQuery) {
        this.transformMobi8MediaQuery = transformMobi8MediaQuery;
    }

    public void setReleaseVersion(String version) {
        this.releaseVersion= version;
    }

    public String getReleaseVersion() {
        return this.releaseVersion;
    }

    public List<String> getInputHtmlFiles() {
        return this.renditionSettings;
    }

    /**
     * Replaces the input list by reference. PhantomJsConverter.copyInputs passes a list of the
     * same length, which toJson needs because it reads the output list at every input index.
     */
    public void setInputHtmlFiles(List<String> inputFiles) {
        this.renditionSettings = inputFiles;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        JSONArray jsonRenditions = new JSONArray();

        try {
            // Pairs entry i of both lists; if the output list is shorter, get throws, and the
            // catch below makes the whole result null.
            for (int i = 0; i < renditionSettings.size(); ++i) {
                jsonRenditions.put(new JSONObject().put("inputHtml", renditionSettings.get(i)).put(
                        "outputHtml", inputFiles.get(i)));
            }
            json = json.put("htmlFiles", jsonRenditions);
            json.put("outputEncoding", outputEncoding);
            json.put("inlineCSS", inlineCSS);

            json.put("isURLRelative", urlRelative);

            json.put("metricsFilePath", metricsFilePath);

            json.put("relativizeUnits", relativizeUnits);
            json.put("fontSizeRelativize", fontSizeRelativize);
            json.put("lineHeightRelativize", lineHeightRelativize);
            json.put("textIndentRelativize", textIndentRelativize);
            json.put("marginRelativize", marginRelativize);
            json.put("paddingRelativize", paddingRelativize);
            json.put("handleAutoUnit", handleAutoUnit);
            json.put("handleDropCaps", handleDropCaps);
            json.put("handleViewPort", handleViewPort);
            json.put("isFixedLayout", fixedLayout);
            json.put("analyzerMode", analyzerMode);
            json.put("ignoreMobi7MediaQuery", ignoreMobi7MediaQuery);
            json.put("transformMobi8MediaQuery", transformMobi8MediaQuery);
            json.put("releaseVersion", releaseVersion);
            json.put("allowInlineBlockConversion", allowInlineBlockConversion);
            json.put("skipFailures", skipFailures);
            // The JSON key differs from the field name: inlineStyleNormalization is sent as
            // inlineStyleNormalizationData.
            json.put("inlineStyleNormalizationData", inlineStyleNormalization);
            json.put("transformHeightAsMinHeight",transformHeightAsMinHeight);
            json.put("allowAllMQ",allowAllMQ);
            json.put("media",media);
            json.put("enableMathML",enableMathML);
            json.put("skipKeepTogetherBreakInside",skipKeepTogetherBreakInside);
            json.put("opfWritingMode", opfWritingMode);
            json.put("lineHeightNormal", lineHeightNormal);

            // Each rendition goes out as an object with name, fontSize and width, in list order.
            if (renditionSettingList != null) {
                JSONArray jnArray = new JSONArray();
                for (RenditionSetting rs : renditionSettingList) {
                    JSONObject ns = new JSONObject();
                    ns.put("name", rs.getName());
                    ns.put("fontSize", rs.getFontSize());
                    ns.put("width", rs.getWidth());
                    jnArray.put(ns);
                }
                json.put("renditionSetting", jnArray);
            }
            // Dimensions are sent only when both are positive; for example, width 600 with height
            // 0 leaves out viewPortDimensions entirely.
            if (viewPortWidth > 0 && viewPortHeight > 0) {
                JSONObject dim = new JSONObject().put("width", viewPortWidth).put("height",
                        viewPortHeight);
                json.put("viewPortDimensions", dim);
            }

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Map<String, String> getOutputHtmlMap() {
        return outputHtmlMap;
    }

    /**
     * True when relativizeUnits or paddingRelativize is set, which makes it true under the
     * defaults.
     */
    public boolean isAllowMediaQueryRelativize(){
        return isRelativizeUnits() || paddingRelativize;
    }

    public boolean isSkipFailures() {
        return skipFailures;
    }

    public void setSkipFailures(boolean skipFailures) {
        this.skipFailures = skipFailures;
    }

    public boolean isInlineStyleNormalization() {
        return inlineStyleNormalization;
    }

    public void setInlineStyleNormalization(boolean inlineStyleNormalization) {
        this.inlineStyleNormalization = inlineStyleNormalization;
    }

    public boolean isEnableMathML() {
        return enableMathML;
    }

    public void setEnableMathML(boolean newEnableMathML) {
        this.enableMathML = newEnableMathML;
    }

    public void setSkipKeepTogetherBreakInside (boolean newSkipKeepTogetherBreakInside)
    {
        this.skipKeepTogetherBreakInside = newSkipKeepTogetherBreakInside;
    }

    public void setOpfWritingMode(String writingMode) {
        this.opfWritingMode = writingMode;
    }

    public void setLineHeightNormal(double lineHeight) {
        this.lineHeightNormal = lineHeight;
    }
}
