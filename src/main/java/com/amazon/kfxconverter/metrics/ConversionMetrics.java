/*
 * Collects the measurements of one conversion run in memory and writes them as a JSON document to
 * outputPath. Pipeline code fills it through setters, putMetric, putCountMetric and
 * addStageMetrics, which write into shared latency, failure and stage-status objects keyed by
 * MetricKey or MetricName codes. writeMetrics builds the full report and pulls in
 * buildStageStatuses, buildFileMetrics and addEtStatus. writeLocationMetrics writes a smaller
 * report with only statuses, latencies and the location file. Both write methods target the same
 * outputPath, so whichever runs last decides the file's contents, and values set after a write
 * reach disk only on the next write.
 */
package com.amazon.kfxconverter.metrics;

import com.amazon.kfxconverter.types.FileType;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversionMetrics {
    private final String outputPath;
    private final JSONObject latencies;
    private final JSONObject failures;
    /**
     * Holds the last status reported for each stage; a later setStageStatus or addStageMetrics for
     * the same stage replaces the earlier one.
     */
    private final HashMap<MetricKey, ConversionStatus> stageStatuses;
    /**
     * getKprErrors returns this list itself, so callers add errors to it in place; writeMetrics
     * serialises it under KPR_ERRORS.
     */
    private final List<String> kprErrors;
    private final String inputPath;
    private final String languageCode;
    private final String fileTypeCode;
    private JSONObject enhancements;
    private JSONObject extraMetrics;
    private JSONObject wordMetrics;
    /**
     * Keyed by MetricName; each value is held as a string and copied as-is under COUNT_METRICS.
     */
    private HashMap<MetricName, String> countMetrics;
    private String etlLocation;
    private String yjOutputPath;
    private String mastermobiPath;
    private String etlFallbackPath;
    private String kdfPath;
    private String csvPath;
    private String locationFile;
    private ConversionStatus conversionStatus;
    /**
     * Starts as FAILED rather than NOT_RUN, so the report shows a failed KDF status unless
     * setKdfStatus is called.
     */
    private ConversionStatus kdfStatus;
    private long imageSize;
    private long textSize;
    /**
     * Drives addEtStatus: while this is false, the ET block carries only SC set to "0".
     */
    private boolean succeeded;
    private String canonicalYjPath;

    /**
     * language and filetype are resolved to their codes once here, and only those codes are kept
     * for the report.
     */
    public ConversionMetrics(String outputPath, String inputPath, String language, String filetype) {
        this.outputPath = outputPath;
        this.latencies = new JSONObject();
        this.failures = new JSONObject();
        this.enhancements = new JSONObject();
        this.extraMetrics = new JSONObject();
        this.countMetrics = new HashMap<>();
        this.stageStatuses = new HashMap<>();
        this.kdfStatus = ConversionStatus.FAILED;
        this.conversionStatus = ConversionStatus.NOT_RUN;
        this.kprErrors = new ArrayList<>();

        this.inputPath = inputPath;
        this.languageCode = Language.getLocaleFromString(language).getCode();

        this.fileTypeCode = FileType.getFileTypeFromValue(filetype).getCode();
        this.imageSize = 0;
        this.textSize = 0;
        this.succeeded = false;
    }

    public FileType getFileType() {
        return FileType.getFileTypeFromValue(this.fileTypeCode);
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public long getTextSize() {
        return textSize;
    }

    public void setTextSize(long textSize) {
        this.textSize = textSize;
    }

    public String getInputPath() {
        return inputPath;
    }

    public JSONObject getEnhancements() {
        return enhancements;
    }

    public void setEnhancements(JSONObject enhancements) {
        this.enhancements = enhancements;
    }

    public List<String> getKprErrors() {
        return kprErrors;
    }

    public String getKdfPath() {
        return kdfPath;
    }

    public void setKdfPath(String kdfPath) {
        this.kdfPath = kdfPath;
    }

    public void setCsvPath(String csvPath) {
        this.csvPath = csvPath;
    }

    public String getCsvPath() {
        return csvPath;
    }

    public String getMastermobiPath() {
        return mastermobiPath;
    }

    public void setStageStatus(MetricKey stage, ConversionStatus status) {
        stageStatuses.put(stage, status);
    }

    public ConversionStatus getStageStatus(MetricKey stage) {
        return stageStatuses.get(stage);
    }

    public void setMastermobiPath(String mastermobiPath) {
        this.mastermobiPath = mastermobiPath;
    }

    public String getYjOutputPath() {
        return yjOutputPath;
    }

    public void setYjOutputPath(String yjOutputPath) {
        this.yjOutputPath = yjOutputPath;
    }

    public String getCanonicalYjPath() {
        return canonicalYjPath;
    }

    public void setCanonicalYjPath(String canonicalYjPath) {
        this.canonicalYjPath = canonicalYjPath;
    }

    public String getEtlLocation() {
        return etlLocation;
    }

    public void setEtlLocation(String etlLocation) {
        this.etlLocation = etlLocation;
    }

    /**
     * Shares etlFallbackPath with setKindlegenLogPath; the same value is written as
     * PATH_TO_KINDLEGEN_LOG and is also the ETL fallback in addEtStatus.
     */
    public String getKindlegenLogPath() {
        return etlFallbackPath;
    }

    public void setLocationFile(String locationFile) {
        this.locationFile = locationFile;
    }

    public String getLocationFile() {
        return this.locationFile;
    }

    public void setKindlegenLogPath(String etlFallbackPath) {
        this.etlFallbackPath = etlFallbackPath;
    }

    public JSONObject getWordMetrics() {
        return wordMetrics;
    }

    public void setWordMetrics(JSONObject wordMetrics) {
        this.wordMetrics = wordMetrics;
    }

    /**
     * Writes into the same latencies object as addStageMetrics, so a key equal to a stage code
     * overwrites that stage's duration, or the reverse; the value here is a string, not a number.
     */
    public void putMetric(String key, String timeStamp) throws org.json.JSONException {
        latencies.put(key, timeStamp);
    }

    /**
     * Records one stage in three places under its code: duration in latencies, messages in
     * failures and status in stageStatuses. With org.json, a null message array removes that
     * stage's entry from failures instead of storing null.
     */
    public void addStageMetrics(StageMetrics stageMetttrics) throws JSONException {
        latencies.put(stageMetttrics.getStage().getValue(), stageMetttrics.getDurationMillis());
        failures.put(stageMetttrics.getStage().getValue(), stageMetttrics.getMessageArray());
        this.setStageStatus(stageMetttrics.getStage(), stageMetttrics.getStatus());
    }

    /**
     * Replaces the whole map, so entries added earlier through putCountMetric are dropped; later
     * putCountMetric calls go into the map passed here.
     */
    public void setCountMetrics(HashMap<MetricName, String> countMetrics) {
        this.countMetrics = countMetrics;
    }

    public void putCountMetric(MetricName key, String json) {
        this.countMetrics.put(key, json);
    }

    public HashMap<MetricName, String> getCountMetrics() {
        return countMetrics;
    }

    public ConversionStatus getConversionStatus() {
        return conversionStatus;
    }

    public void setConversionStatus(ConversionStatus conversionStatus) {
        this.conversionStatus = conversionStatus;
    }

    public ConversionStatus getKdfStatus() {
        return kdfStatus;
    }

    public void setKdfStatus(ConversionStatus kdfStatus) {
        this.kdfStatus = kdfStatus;
    }

    /**
     * Builds the FILE_METRICS object from file sizes measured at write time plus the language and
     * file-type codes fixed at construction.
     */
    private JSONObject buildFileMetrics() throws JSONException {
        JSONObject fileMetrics = new JSONObject();
        fileMetrics.put(MetricName.INPUT_FILE_SIZE.getValue(), ToolUtils.getFileSize(this.inputPath));
        fileMetrics.put(MetricName.OUTPUT_MOBI_FILE_SIZE.getValue(), ToolUtils.getFileSize(this.mastermobiPath));
        long outputSize = 0;
        // The YJ output size is the size of the directory at kdfPath, measured only when
        // getFileSize on that path is non-zero; otherwise 0 is written.
        if (ToolUtils.getFileSize(this.kdfPath) != 0) {
            outputSize = ToolUtils.getDirectorySize(new File(this.kdfPath));
        }
        // Both sizes are written together when either one is positive; for example textSize 0 and
        // imageSize 500 gives INPUT_TEXT_SIZE 0 and INPUT_IMAGE_SIZE 500, while two zeros leave
        // both keys out.
        if (textSize > 0 || imageSize > 0) {
            fileMetrics.put(MetricName.INPUT_TEXT_SIZE.getValue(), textSize);
            fileMetrics.put(MetricName.INPUT_IMAGE_SIZE.getValue(), imageSize);
        }
        fileMetrics.put(MetricName.OUTPUT_YJ_FILE_SIZE.getValue(), outputSize);
        fileMetrics.put(MetricName.LANGUAGE.getValue(), this.languageCode);
        fileMetrics.put(MetricName.INPUT_FILE_TYPE.getValue(), this.fileTypeCode);
        return fileMetrics;
    }

    public void setSucceeded(boolean b) {
        succeeded = b;
    }

    public boolean isSucceeded() {
        return this.succeeded;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Builds {CONVERSION_METRICS: {...}} and overwrites the file at outputPath with it, encoded as
     * UTF-8.
     */
    public void writeMetrics() {
        try {
            JSONObject root = new JSONObject();
            JSONObject metricsJson = new JSONObject();
            // Count metrics are copied into a new JSON object on each call.
            JSONObject extraMetrics = new JSONObject();

            for (MetricName metricKey : getCountMetrics().keySet()) {
                extraMetrics.put(metricKey.getValue(), getCountMetrics().get(metricKey));
            }

            metricsJson.put(MetricName.COUNT_METRICS.getValue(), extraMetrics);

            String tempValue = getMastermobiPath();
            // A missing path is written as the string "null", not a JSON null, so the key appears
            // in every report.
            metricsJson.put(MetricName.PATH_TO_MASTERMOBI.getValue(), tempValue == null ? "null": tempValue);

            tempValue = getKdfPath();
            metricsJson.put(MetricName.PATH_TO_KDF.getValue(), tempValue == null ? "null": tempValue);

            tempValue = getCanonicalYjPath();
            metricsJson.put(MetricName.PATH_TO_CANONICAL_YJ.getValue(), tempValue == null ? "null": tempValue);

            metricsJson.put(MetricName.PROCESS_STATUS.getValue(), buildStageStatuses());
            metricsJson.put(MetricName.FILE_METRICS.getValue(), buildFileMetrics());

            tempValue = getKindlegenLogPath();
            metricsJson.put(MetricName.PATH_TO_KINDLEGEN_LOG.getValue(), tempValue == null ? "null" : tempValue);

            metricsJson.put(MetricName.MOBI_CONVERSION_STATUS.getValue(), getConversionStatus().getValue());
            metricsJson.put(MetricName.KDF_CONVERSION_STATUS.getValue(), getKdfStatus().getValue());

            metricsJson.put(MetricName.FAILURES.getValue(), failures);
            metricsJson.put(MetricName.LATENCIES.getValue(), latencies);

            metricsJson.put(MetricName.ENAHNCEMENTS.getValue(), getEnhancements());

            // org.json turns the list into a JSON array at this point, so errors added after this
            // call are not in this report.
            metricsJson.put(MetricName.KPR_ERRORS.getValue(), getKprErrors());

            // wordMetrics has no default value; until setWordMetrics is called it is null, and
            // org.json then leaves the WORD_CONVERSION_METRICS key out.
            metricsJson.put(MetricName.WORD_CONVERSION_METRICS.getValue(), getWordMetrics());

            root.put(MetricName.CONVERSION_METRICS.getValue(), metricsJson);

            // Runs after metricsJson is placed in root; the ET block still reaches the output
            // because root holds the same JSONObject, not a copy.
            addEtStatus(metricsJson);

            FileUtils.writeStringToFile(new File(outputPath), root.toString(), "UTF-8");

        } catch (Exception e) {

        }
    }

    /**
     * Maps each stage code to its status value, so a status set for CREATEYJ appears under "CY";
     * stages never reported are absent.
     */
    private JSONObject buildStageStatuses() throws JSONException {
        JSONObject statuses = new JSONObject();
        for (MetricKey metricKey : this.stageStatuses.keySet()) {
            statuses.put(metricKey.getValue(), getStageStatus(metricKey).getValue());
        }
        return statuses;
    }

    /**
     * Writes a reduced report with stage statuses, latencies and, when set, the location file
     * path, replacing any report already at outputPath.
     */
    public void writeLocationMetrics() {
        try {
            JSONObject root = new JSONObject();
            JSONObject metricsJson = new JSONObject();
            JSONObject extraMetrics = new JSONObject();
            metricsJson.put(MetricName.PROCESS_STATUS.getValue(), buildStageStatuses());
            metricsJson.put(MetricName.LATENCIES.getValue(), latencies);
            if (locationFile != null)
                metricsJson.put(MetricName.PATH_TO_lOCATION_FILE.getValue(), locationFile);
            root.put(MetricName.CONVERSION_METRICS.getValue(), metricsJson);
            FileUtils.writeStringToFile(new File(outputPath), root.toString(), "UTF-8");
        } catch (Exception e) {
        }
    }

    /**
     * Adds the ET block. SC is "0" when the run did not succeed, "1" when it succeeded without a
     * kdfPath, and "2" when it succeeded with one.
     */
    private void addEtStatus(JSONObject metricsContainer) throws JSONException {
        JSONObject etPaths = new JSONObject();
        String scValue = MetricName.SC.getValue();

        if (!this.succeeded) {
            etPaths.put(scValue, "0");
        } else if (kdfPath == null) {
            etPaths.put(scValue, "1");
        } else {
            etPaths.put(scValue, "2");
        }

        // A failed run stops here, so ISF, CSVS and ETL appear only for successful runs.
        if (!this.succeeded) {
            metricsContainer.put(MetricName.ET.getValue(), etPaths);
            return;
        }

        // ISF is written only as "0", and only when the MOBI conversion status is not SUCCESS;
        // otherwise the key is absent.
        if (this.conversionStatus != ConversionStatus.SUCCESS) {
            etPaths.put(MetricName.ISF.getValue(), "0");
        }

        // csvPath counts only if it is non-blank and names something that exists at write time.
        final boolean csvExists = !StringUtils.isBlank(this.csvPath)
            && new File(this.csvPath).exists();

        etPaths.put(MetricName.CSVS.getValue(), csvExists ? "1" : "0");
        // ETL falls back to etlFallbackPath when no CSV exists. Example: succeeded, kdfPath set,
        // conversionStatus FAILED and csvPath blank gives SC "2", ISF "0", CSVS "0" and ETL set to
        // the fallback path; if that path is also null, org.json drops the ETL key.
        etPaths.put(MetricName.ETL.getValue(), csvExists ? this.csvPath : this.etlFallbackPath);

        metricsContainer.put(MetricName.ET.getValue(), etPaths);
    }
}
