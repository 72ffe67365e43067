/*
 * Runs a batch of raster tasks through an external script and records how each task went.
 * Subclasses choose which tasks to handle, the script arguments and the run options. rasterize
 * writes the chosen tasks and the batch options as JSON to a temp input file, runs the script,
 * then reads a status per task from a temp output file into that task's result. setBatch must be
 * called before rasterize, because rasterize rejects a null batch. inputFile and outputFile are
 * assigned before getScriptArgs is called, so an implementation can refer to their paths.
 */
package com.amazon.rasterizer;

import com.amazon.P.rasterizer.EnvironmentUtil;
import com.amazon.P.raster.model.ImageDimensionsReport;
import com.amazon.P.raster.model.RasterTask;
import com.amazon.P.raster.model.RasterTask.RasterStatus;
import com.amazon.P.raster.model.WorkList;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.adapter.script.ScriptResult;
import com.amazon.adapter.script.ScriptRunner;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.error.ErrorCode;
import com.util.json.JsonSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRasterizer {

    protected WorkList batch;
    protected File tempDir;
    protected File inputFile;
    /**
     * Error code that rasterize passes to ErrorReporter for a non-zero script exit, a fatal flag
     * in the output, or any exception raised while running the script or reading its output.
     */
    ErrorCode errorReporter;
    protected File outputFile;
    protected boolean requireFonts = false;
    protected boolean keepTempFiles;
    /**
     * Read from the CSS_HOME_DIR environment value, falling back to the working directory ".";
     * fontsAvailable lists this directory.
     */
    protected final String homeDir;
    protected static final String CSS_HOME_DIR_KEY = "CSS_HOME_DIR";
    /**
     * Names that must all appear as entries of homeDir when any task is a truncated table.
     */
    private static final Set<String> FONT_FAMILIES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("ca", "kb", "he", "tbm", "tbg", "bo", "ba")));

    public static final Logger2 LOGGER = LoggerFactory.getLogger();

    public AbstractRasterizer(File tempDir, ErrorCode errorReporter) {
        this.tempDir = tempDir;
        this.errorReporter = errorReporter;
        this.homeDir = EnvironmentUtil.getOrDefault(CSS_HOME_DIR_KEY, ".");
    }

    public WorkList getBatch() {
        return batch;
    }

    public void setBatch(WorkList batch) {
        this.batch = batch;
    }

    public void setKeepTempFiles(boolean keepTempFiles) {
        this.keepTempFiles = keepTempFiles;
    }

    /**
     * Tasks are appended under "workList" in list order, so a task's position in that array is the
     * index the script reports back in "statusList". The options object is serialized to a string
     * and parsed again so it nests as a JSON object under "additionalInfo".
     */
    public JSONObject buildInputJson(List<RasterTask> tasks, ImageDimensionsReport rasterOutputs) throws JSONException {
        JSONObject root = new JSONObject();
        for (RasterTask task : tasks) {
            root.append("workList", task.toJson());
        }
        String additionalInfo = new JsonSerializer().serialize(rasterOutputs);
        root.put("additionalInfo", new JSONObject(additionalInfo));
        return root;
    }

    protected abstract List<String> getScriptArgs() throws IOException, JSONException;

    public boolean rasterize() throws ConversionException {
        Validate.notNull(batch);
        List<RasterTask> tasks = batch.getTasks();
        // The filtered list replaces the batch list, so every index the script returns refers to
        // this list, not to the batch.
        tasks = filterWork(tasks);
        if (tasks.isEmpty()) {
            return true;
        }

        // Checked only when requireFonts is set, which defaults to false.
        if (requireFonts && !fontsAvailable(tasks)) {
            ErrorReporter.report(ErrorCode.YJRASTERIZER_FONT_FILES_NOT_PRESENT, "Required font family not present");
        }

        boolean result = true;
        try {
            try {
                inputFile = File.createTempFile("input", ".json", tempDir);
                outputFile = File.createTempFile("output", ".json", tempDir);
                try (PrintStream printStream = new PrintStream(inputFile, "UTF-8")) {
                    // Printed with an indent factor of 1.
                    printStream.print(buildInputJson(tasks, batch.getOptions()).toString(1));
                }

                try {
                    ScriptResult res = ScriptRunner.run(getScriptArgs(), getRasterOptions());
                    if (res.exitCode() != 0) {
                        ErrorReporter.report(errorReporter, "Javascript returned non zero value " + res.exitCode());
                    }
                    String outputText = "";
                    try (FileInputStream outFileStream = new FileInputStream(outputFile)) {
                        outputText = IOUtils.toString(outFileStream);
                    }
                    // An empty or malformed output file makes this throw JSONException, which the
                    // surrounding catch of Exception reports before setting the result to false.
                    final JSONObject output = new JSONObject(outputText);
                    if (output.has("fatal") && output.getBoolean("fatal")) {
                        ErrorReporter.report(errorReporter, "JS Fatal");
                    }

                    JSONArray outputArray = output.getJSONArray("statusList");
                    for (int i = 0; i < outputArray.length(); ++i) {
                        JSONObject outputObject = outputArray.getJSONObject(i);
                        int index = outputObject.getInt("index");
                        // An index outside the filtered list throws here. Statuses later in the
                        // array are then not applied, and their tasks keep their earlier results.
                        RasterTask task = tasks.get(index);
                        // Success needs the "success" key to be present and true. Any other entry
                        // takes the error branch, which reads "errorCode" and "errors" and throws
                        // if either is missing.
                        if (outputObject.has("success") && outputObject.getBoolean("success")) {
                            task.getResult().setErrorCode(0);
                            task.getResult().setStatus(RasterStatus.SUCCESS);
                            if (outputObject.has("croppedDirections")) {
                                JSONArray croppedArray = outputObject.getJSONArray("croppedDirections");
                                List<String> croppedDirections = new ArrayList<>();
                                for (int j = 0; j < croppedArray.length(); j++) {
                                    croppedDirections.add(croppedArray.getString(j));
                                }
                                task.getResult().setCroppedDirections(croppedDirections);
                            }
                        } else {
                            // One failed task makes the whole run return false, but the loop still
                            // applies the statuses of the remaining tasks.
                            result = false;
                            task.getResult().setStatus(RasterStatus.ERROR);
                            task.getResult().setErrorCode(outputObject.getInt("errorCode"));
                            task.getResult().setErrors(new String[] { outputObject.getString("errors") });
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.report(errorReporter, e);
                    result = false;
                }
            } catch (IOException e) {
                ErrorReporter.report(ErrorCode.YJRASTERIZER_ERROR_FILEACCESS_ERROR, e);
                result = false;
            } catch (JSONException e) {
                ErrorReporter.report(ErrorCode.YJRASTERIZER_ERROR_SERIALIZATION_ERROR, e);
                result = false;
            }
        } finally {
            // delete the files listed as raster inputs, then the temp files unless they are kept
            if (inputFile != null) {
                // Runs even when the run failed. The input JSON is read back and every
                // "inputFileToRaster" file it lists is deleted, regardless of keepTempFiles. If
                // the input file was left empty, parsing fails and only a log entry is made.
                try (FileInputStream inputFileStream = new FileInputStream(inputFile)) {
                    String inputText = IOUtils.toString(inputFileStream);
                    JSONObject inputJson = new JSONObject(inputText);
                    if (inputJson.has("workList")) {
                        JSONArray inputArray = inputJson.getJSONArray("workList");

                        for (int i = 0; i < inputArray.length(); i++) {
                            JSONObject inputObject = inputArray.getJSONObject(i);
                            String filename = inputObject.getString("inputFileToRaster");
                            File file = new File(filename);
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        }
                    }
                } catch (IOException | JSONException e) {
                    LOGGER.log(ErrorCode.YJRASTERIZER_ERROR_FILEACCESS_ERROR, "Cannot delete temp file ");
                }
            }

            // With keepTempFiles set, both JSON files stay in tempDir after the run.
            if (inputFile != null && inputFile.exists() && !keepTempFiles) {
                inputFile.delete();
            }
            if (outputFile != null && outputFile.exists() && !keepTempFiles) {
                outputFile.delete();
            }
        }

        return result;
    }

    protected abstract List<RasterTask> filterWork(List<RasterTask> tasks);

    protected abstract Map<String, String> getRasterOptions();

    /**
     * Returns true unless at least one task is a truncated table. In that case the result depends
     * only on whether homeDir holds every required name.
     */
    private boolean fontsAvailable(List<RasterTask> tasks) {
        File dir = new File(homeDir);
        List<String> dirContents = Arrays.asList(dir.list());
        for (RasterTask task : tasks) {
            if (task.isTruncatedTable()) {
                return containsAllFamilies(dirContents);
            }
        }
        return true;
    }

    /**
     * Matches exact entry names directly inside homeDir. Subdirectories are not searched.
     */
    private boolean containsAllFamilies(List<String> dirContents) {
        for (String family : FONT_FAMILIES) {
            if (!dirContents.contains(family)) {
                return false;
            }
        }
        return true;
    }

}
