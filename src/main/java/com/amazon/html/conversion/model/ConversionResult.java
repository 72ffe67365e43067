/*
 * Reads the metrics JSON file written by the PhantomJS run and turns it into per-file font and
 * feature data, per-file preprocessor errors, timing values and media-query flags. parseOutput is
 * the only method that fills these from the file, so the getters report their starting values
 * until it runs. File names from the JSON are translated through inputNameMap, so results are
 * keyed by the names the caller started with. JSON failures are swallowed, and whatever was parsed
 * before the failure stays in place.
 */
package com.amazon.html.conversion.model;

import com.amazon.adapter.process.ProcessLogger;
import com.amazon.rendition.model.RenditionSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConversionResult {
    private List<HtmlFileErrors> errorList;
    /**
     * Maps names reported by the preprocessor to the names that results are stored under.
     * PhantomJsConverter passes its map from temporary copy to original, and the no-argument
     * constructor uses an empty map, so names pass through unchanged.
     */
    private final Map<String, String> inputNameMap;
    private ProcessLogger logger;
    private String unsupportedMediaQueries;
    private boolean hasMobi7OrMobi8MediaQuery;
    private boolean horizontalRelativized;
    /**
     * Changed only by its setter; parseOutput stores the isHorizontalPropertyRelativized JSON key
     * in horizontalRelativized instead.
     */
    private boolean isHorizontalPropertyRelativized;
    private long preprocessorStartTime;
    private long preprocessorEndTime;
    private Map<String, FontCssInfo> fontCssMap;

    public ConversionResult() {
        this(Collections.<String, String>emptyMap());
    }

    public ConversionResult(Map<String, String> inputNameMap) {
        this.fontCssMap = new HashMap<String, FontCssInfo>();
        this.logger = new ProcessLogger();
        this.hasMobi7OrMobi8MediaQuery = false;
        this.horizontalRelativized = false;
        this.inputNameMap = inputNameMap;
        errorList = new ArrayList<HtmlFileErrors>();
        unsupportedMediaQueries = null;
    }

    public Map<String, FontCssInfo> getFontCssMap() {
        return fontCssMap;
    }

    public boolean hasMobi7OrMobi8MediaQuery() {
        return hasMobi7OrMobi8MediaQuery;
    }

    public boolean isHorizontalRelativized() {
        return this.horizontalRelativized;
    }

    public void setLogger(ProcessLogger newLogger) {
        this.logger = newLogger;
    }

    public ProcessLogger getLogger() {
        return this.logger;
    }

    public void setUnsupportedMediaQueries(String unsupportedMediaQueries) {
        this.unsupportedMediaQueries = unsupportedMediaQueries;
    }

    public String getUnsupportedMediaQueries() {
        return this.unsupportedMediaQueries;
    }

    public long getPreprocessorStartTime() {
        return this.preprocessorStartTime;
    }

    public long getPreprocessorEndTime() {
        return this.preprocessorEndTime;
    }

    public void setHorizontalPropertyRelativized(boolean propertyChanged) {
        this.isHorizontalPropertyRelativized = propertyChanged;
    }

    public boolean isHorizontalPropertyRelativized() {
        return this.isHorizontalPropertyRelativized;
    }

    public void parseOutput(File metricsFile, List<RenditionSetting> renditionSettings)
        throws FileNotFoundException {
        // A missing file is not an error: every field keeps its starting value, so both timings
        // stay 0.
        if (!metricsFile.exists()) {
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(metricsFile);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    "UTF8"));
            final JSONTokener tokener = new JSONTokener(reader);
            final JSONObject object = new JSONObject(tokener);

            final JSONArray htmlOutputArray = (JSONArray) object.get("htmlOutput");

            // Each htmlOutput entry must be an object with an htmlFile string; a missing key
            // throws JSONException, which ends the whole parse at that entry.
            for (int i = 0; i < htmlOutputArray.length(); i++) {
                final JSONObject htmlList = (JSONObject) htmlOutputArray.get(i);
                final String htmlFile = htmlList.getString("htmlFile");

                List<FontFaceRule> fontFaceRuleInst = new LinkedList<FontFaceRule>();
                List<PreprocessorError> errorInst = new ArrayList<PreprocessorError>();

                if (!htmlList.isNull("fontFaceRules")) {
                    final JSONArray fontFaceRules = (JSONArray) htmlList.get("fontFaceRules");

                    for (int j = 0; j < fontFaceRules.length(); j++) {
                        final JSONObject fontFaceInfo = (JSONObject) fontFaceRules.get(j);
                        final String fontFamily = optString(fontFaceInfo, "fontFamily");
                        final String src = optString(fontFaceInfo, "src");
                        final String fontStyle = optString(fontFaceInfo, "fontStyle");
                        final String fontWeight = optString(fontFaceInfo, "fontWeight");
                        final String fontStretch = optString(fontFaceInfo, "fontStretch");
                        final String cssPath = optString(fontFaceInfo, "cssPath");

                        FontFaceRule fontBean = new FontFaceRule(cssPath, fontFamily, src, fontStyle,
                                fontWeight, fontStretch);
                        fontFaceRuleInst.add(fontBean);
                    }
                }

                // get error info
                if (!htmlList.isNull("errorInfo")) {
                    JSONArray errorInfo = (JSONArray) htmlList.get("errorInfo");
                    for (int j = 0; j < errorInfo.length(); j++) {
                        final JSONObject failInfo = (JSONObject) errorInfo.get(j);
                        final String errorCode = failInfo.getString("errorCode");
                        final String srcId = failInfo.getString("srcId");
                        String data = failInfo.getString("data");
                        // srcId arrives as a string and is parsed here. A non-numeric value throws
                        // NumberFormatException, which the catch clauses below do not cover, so it
                        // reaches the caller.
                        PreprocessorError errorBean = new PreprocessorError(errorCode, Integer.parseInt(srcId), data);
                        errorInst.add(errorBean);
                    }
                }

                String htmlFileName;

                // A name with no mapping is used as reported; for example, with the map
                // {a.xhtml.html -> a.xhtml}, the entry a.xhtml.html is stored as a.xhtml.
                if (inputNameMap.get(htmlFile) != null) {
                    htmlFileName = inputNameMap.get(htmlFile);
                } else {
                    htmlFileName = htmlFile;
                }

                // Only files with at least one error get an HtmlFileErrors entry, while every file
                // gets a FontCssInfo, even with no font rules.
                if (!errorInst.isEmpty()) {
                    HtmlFileErrors errs = new HtmlFileErrors(htmlFileName, errorInst);
                    errorList.add(errs);
                }

                FontCssInfo fontCssInstance = new FontCssInfo(htmlFileName, fontFaceRuleInst);

                // add feature information
                if (htmlList.has("featureInfo") && htmlList.get("featureInfo") instanceof JSONObject) {
                    parseFeatureInfo(fontCssInstance, htmlList.getJSONObject("featureInfo"), renditionSettings);
                }

                if (!htmlList.isNull("isFlWithText")) {
                    boolean flWithTextInfo = (Boolean) htmlList.get("isFlWithText");
                    fontCssInstance.setFlWithText(flWithTextInfo);
                }

                // A repeated file name replaces the earlier FontCssInfo, whereas errorList keeps
                // the error entries of both.
                fontCssMap.put(htmlFileName, fontCssInstance);
            }

            // These are read after the loop, so a failure in any file entry leaves both times at
            // 0. optLong also gives 0 for a missing key, and PhantomJsConverter records a timing
            // only when these are positive.
            this.preprocessorStartTime = object.optLong("preprocessorStartTime");
            this.preprocessorEndTime = object.optLong("preprocessorEndTime");

            if(!object.isNull("hasMobi7OrMobi8MediaQuery")) {
                this.hasMobi7OrMobi8MediaQuery = object.getBoolean("hasMobi7OrMobi8MediaQuery");
            }

            if(!object.isNull("isHorizontalPropertyRelativized")) {
                this.horizontalRelativized = object.getBoolean("isHorizontalPropertyRelativized");
            }

            // Takes the text of the first element and drops its first and last character, so
            // [print] becomes print. An empty array throws JSONException here, which is swallowed.
            // Text shorter than two characters throws StringIndexOutOfBoundsException, which is
            // not caught.
            JSONArray unsupMQsArray = (JSONArray) object.get("unsupListOfMQs");
            String unsupportedMediaQueries = unsupMQsArray.get(0).toString();
            unsupportedMediaQueries = unsupportedMediaQueries.substring(1,
                    unsupportedMediaQueries.length() - 1);

            // If the text is blank after stripping, unsupportedMediaQueries stays null.
            if (StringUtils.isNotBlank(unsupportedMediaQueries)) {
                this.setUnsupportedMediaQueries(unsupportedMediaQueries);
            }

        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns null for a missing key, so FontFaceRule receives null for each missing attribute.
     */
    private String optString(JSONObject jsonObject, String key) throws JSONException {
        if(jsonObject.has(key)) {
        	return jsonObject.getString(key);
        } else {
        	return null;
        }
    }

    public List<HtmlFileErrors> getErrors() {
        return errorList;
    }


    private void parseFeatureInfo(FontCssInfo css,
            JSONObject renditionFeatureSetting, List<RenditionSetting> renditionSetting)
            throws JSONException{
    	
    	if(renditionFeatureSetting == null){
    		return;
    	}
		// The rendition list must be non-null here because it is iterated directly; renditions
		// that appear in the JSON but not in the list are ignored.
		for (RenditionSetting rendition : renditionSetting) {
			String renditionName = rendition.getName();
			if (!renditionFeatureSetting.has(renditionName)) {
				continue;
			}
			JSONObject renditionSettingJson = renditionFeatureSetting.getJSONObject(renditionName);
			Iterator i1 = renditionSettingJson.keys();

			// The JSON nests rendition name, then a feature key, then pairs mapped to count
			// strings; each pair is added with its key and the matching RenditionSetting object.
			while (i1.hasNext()) {
				String key = (String) i1.next();
				JSONObject value = renditionSettingJson.getJSONObject(key);
				Iterator i2 = value.keys();
				while (i2.hasNext()) {
					String featurePair = (String) i2.next();
					String count = value.getString(featurePair);
					css.addFeature(key, rendition, featurePair, count);
				}

			}

		}
    }
}
