/*
 * Gathers nine boolean flags and two language values from a ConversionContext into one Gson
 * JsonObject and writes it as UTF-8 text to a given file. writeFeatureInfo fills the object
 * through one small helper per key, then opens the file and writes the serialised JSON in a single
 * call. The helpers only read the context, so their order affects nothing but the order in which
 * keys are added.
 */
package com.amazon.adapter.common.feature;

import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.google.gson.JsonObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FeatureInfoWriter {

    private static final String HAS_VIDEO_KEY = "has_video";
    private static final String HAS_AUDIO_KEY = "has_audio";
    private static final String LAYOUT_BASED_TRANSCODING_KEY = "run_layout_based_transcoding";
    private static final String HIGH_RES_RASTERIZED_KEY = "has_high_res_rasterized_content";
    /**
     * Public, unlike the other keys, so code outside this class can refer to this key name.
     */
    public static final String RUN_CONTENT_ENHANCER_KEY = "run_content_enhancer";
    private static final String HAS_ACTION_LOG_KEY = "has_action_log";
    private static final String PRESERVE_CONV_LOG_KEY = "preserve_conv_log";
    private static final String HAS_NAV_TOC_KEY = "has_nav_toc";
    private static final String PDF_BACKED_FIXED_LAYOUT_KEY = "is_pdf_backed_fixed_layout";
    private static final String SOURCE_LANGUAGE_KEY = "source_language";
    private static final String LANGUAGE_CODE_IN_OPF_KEY = "language_code_in_opf";

    /**
     * Opening or writing the file turns an IOException into a ConversionException, but close in
     * the finally block can still throw a plain IOException.
     */
    public void writeFeatureInfo(ConversionContext context, File featureInfoFile) throws ConversionException, IOException {

        JsonObject featureInfo = new JsonObject();
        writeHasVideo(context, featureInfo);
        writeHighResRasterized(context, featureInfo);
        writeRunContentEnhancer(context, featureInfo);
        writeHasActionLog(context, featureInfo);
        writePreserveConvLog(context, featureInfo);
        writeHasAudio(context, featureInfo);
        writeLayoutBasedTranscoding(context, featureInfo);
        writeHasNavToc(context, featureInfo);
        writeFixedLayoutFlag(context, featureInfo);
        writeSourceLanguage(context, featureInfo);
        writeLanguageCodeInOpf(context, featureInfo);

        Writer w = null;
        try {

            // An explicit UTF-8 charset keeps the output independent of the platform default, and
            // FileOutputStream creates the file or truncates any existing content.
            w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(featureInfoFile.getAbsolutePath()), "UTF-8"));
            w.write(featureInfo.toString());
        }
        catch (IOException ex) {

            // Only the error code and the file's absolute path are carried into the
            // ConversionException.
            throw new ConversionException(ErrorCode.YJ_ADAPTER_UNABLE_TO_SERIALIZE_FEATURE_INFO, featureInfoFile.getAbsolutePath());
        }
        finally {

            // w stays null if the stream could not be opened, so close is skipped in that case.
            if (w != null) {

                w.close();
            }
        }
    }

    private void writeFixedLayoutFlag(ConversionContext context, JsonObject featureInfo)
    {
        featureInfo.addProperty(PDF_BACKED_FIXED_LAYOUT_KEY, Boolean.valueOf(context.getBookSettings().isPdfBackedFixedLayout()));
    }

    private void writeHasVideo(ConversionContext context, JsonObject featureInfo) {
         featureInfo.addProperty(HAS_VIDEO_KEY, Boolean.valueOf(context.getContentFlags().hasVideo()));
    }

    private void writeHasAudio(ConversionContext context, JsonObject featureInfo) {
        featureInfo.addProperty(HAS_AUDIO_KEY, Boolean.valueOf(context.getContentFlags().hasAudio()));
    }

    /**
     * Reported true only when the book has video and the flags request it. For example, video
     * without the request, or the request without video, both give false.
     */
    private void writeLayoutBasedTranscoding(ConversionContext context, JsonObject featureInfo) {

        if (context.getContentFlags().hasVideo() && context.getContentFlags().shouldRunLayoutBasedTranscoding()) {
            featureInfo.addProperty(LAYOUT_BASED_TRANSCODING_KEY,Boolean.valueOf(true));
        }
        else {
            featureInfo.addProperty(LAYOUT_BASED_TRANSCODING_KEY,Boolean.valueOf(false));
        }
    }

    private void writeHighResRasterized(ConversionContext context, JsonObject featureInfo) {
        featureInfo.addProperty(HIGH_RES_RASTERIZED_KEY, Boolean.valueOf(context.getContentFlags().hasHighResRasterizedContent()));
    }

    private void writeRunContentEnhancer(ConversionContext context, JsonObject featureInfo) {
        featureInfo.addProperty(RUN_CONTENT_ENHANCER_KEY, Boolean.valueOf(context.getContentFlags().shouldRunContentEnhancer()));
    }

    private void writeHasActionLog(ConversionContext context, JsonObject featureInfo) {
       featureInfo.addProperty(HAS_ACTION_LOG_KEY, Boolean.valueOf(context.getContentFlags().hasActionLog()));
    }
    private void writePreserveConvLog(ConversionContext context, JsonObject featureInfo) {
        featureInfo.addProperty(PRESERVE_CONV_LOG_KEY, Boolean.valueOf(context.getContentFlags().shouldPreserveConvLog()));
    }

    private void writeHasNavToc(ConversionContext context, JsonObject featureInfo) {
        featureInfo.addProperty(HAS_NAV_TOC_KEY, Boolean.valueOf(context.getContentFlags().hasNavToc()));
    }

    /**
     * Gson stores a null string as JSON null, so a missing source language appears as null rather
     * than being left out.
     */
    private void writeSourceLanguage(ConversionContext context, JsonObject featureInfo) {
        featureInfo.addProperty(SOURCE_LANGUAGE_KEY, context.getBookSettings().getSourceLanguage());
    }

    /**
     * As with the source language, a null code from the settings is written as JSON null.
     */
    private void writeLanguageCodeInOpf(ConversionContext context, JsonObject featureInfo) {
        featureInfo.addProperty(LANGUAGE_CODE_IN_OPF_KEY, context.getBookSettings().getLanguageCodeInOpf());
    }
}
