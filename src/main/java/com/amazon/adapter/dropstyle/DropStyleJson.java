/*
 * Writes the collector's drop-style targets to a JSON input file in the working directory, runs
 * the PhantomJS main script in "drop-style-mode" on that input and an output path, then reads the
 * output JSON back and stores each element's render properties on the collector's matching
 * targets. runDropStyle drives the fixed order writeInput, external process, readOutput, cleanup.
 * The temporary HTML copies made by writeInput are tracked in a shared list so runDropStyle can
 * delete them with both JSON files once the output has been read.
 */
package com.amazon.adapter.dropstyle;

import com.amazon.adapter.process.ProcessResult;
import com.amazon.adapter.process.ProcessRunner;
import com.amazon.error.ErrorCode;
import com.amazon.html.preprocessor.PhantomJsPaths;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The DropStyleJson class produces the JSON input for the drop-style script, and interprets the result it returns.
 *
 */
public class DropStyleJson {

    private static final Logger2 logger = LoggerFactory.getLogger();

    public static boolean runDropStyle(DropStyleCollector collector, String tempDir) throws Exception {
        String fileName1 = FilenameUtils.concat(tempDir, "dropStyleInput.json");
        String fileName2 = FilenameUtils.concat(tempDir, "dropStyleOutput.json");
        List<String> createdFiles = new ArrayList<String>();

        List<DropStyleTarget> targets = collector.getTargets();

        // With no targets nothing is written and no process is started; false tells the caller the
        // script did not run, while true means its output was read.
        if (targets.size() == 0) {
            return false;
        }

        writeInput(targets, new File(fileName1), createdFiles);

        List<String> commands = new ArrayList<String>();
        commands.add(PhantomJsPaths.getPhantomJsPath());
        commands.add(PhantomJsPaths.getMainScriptPath());
        commands.add("drop-style-mode");
        commands.add(fileName1);
        commands.add(fileName2);

        // The process output is only logged here; readOutput then expects the output file at
        // fileName2.
        ProcessResult result = ProcessRunner.run(commands);
        logger.log(ErrorCode.YJ_ADAPTER_DROP_STYLE_PHANTOM_JS_OUTPUT, result.getOutput());

        readOutput(collector, fileName2);

        FileUtils.deleteQuietly(new File(fileName1));
        FileUtils.deleteQuietly(new File(fileName2));
        for (String createdFile : createdFiles) {
            FileUtils.deleteQuietly(new File(createdFile));
        }
        return true;
    }

    private static void writeInput(List<DropStyleTarget> targets, File dropStyleInput, List<String> createdFiles) throws Exception {
        JSONArray fileArray = new JSONArray();

        JSONArray elementArray = null;

        String htmlFileName = "";
        // Targets are grouped by comparing each HTML path, ignoring case, with the previous
        // target's path, so grouping depends on list order: paths a, a, b, a give three file
        // entries, not two.
        for (DropStyleTarget target : targets) {
            // parse the target array into separated per-html array
            if (!target.getHtmlPath().equalsIgnoreCase(htmlFileName)) {
                // add the current html copy
                htmlFileName = target.getHtmlPath();
                // For example "ch1.xhtml" is copied to "ch1.xhtml.html"; the copy is recorded so
                // runDropStyle deletes it after the run.
                String htmlCopyPath = htmlFileName + "." + "html";
                FileUtils.copyFile(new File(htmlFileName), new File(htmlCopyPath));
                createdFiles.add(htmlCopyPath);

                // construct new json
                JSONObject htmlEntry = new JSONObject();
                htmlEntry.put("htmlFile", htmlCopyPath);

                // The array is attached to the entry before it is filled; later puts into
                // elementArray land in this same entry until the next HTML path starts a new
                // group.
                elementArray = new JSONArray();
                htmlEntry.put("affectedElementList", elementArray);

                fileArray.put(htmlEntry);
            }

            JSONObject elementEntry = new JSONObject();
            elementArray.put(elementEntry);
            elementEntry.put("srcId", target.getSrcId());
            // A null selector leaves the "selector" key out of the element entry.
            if (target.getSelector() != null) {
                elementEntry.put("selector", target.getSelector());
            }
            elementEntry.put("styleList", toJsonEntries(target.getStyles()));
            elementEntry.put("attrList", toJsonEntries(target.getAttrs()));
        }

        FileUtils.writeStringToFile(dropStyleInput, fileArray.toString(), "UTF-8");
    }

    /**
     * Each entry becomes an object with name, actualValue and replacedValue, in the set's
     * iteration order.
     */
    private static JSONArray toJsonEntries(Set<DropStyleEntry> ruleSet) throws JSONException {
        JSONArray entries = new JSONArray();
        for (DropStyleEntry entry : ruleSet) {
            JSONObject jsonEntry = new JSONObject();
            jsonEntry.put("name", entry.getName());
            jsonEntry.put("actualValue", entry.getActualValue());
            jsonEntry.put("replacedValue", entry.getReplacedValue());
            entries.put(jsonEntry);
        }
        return entries;
    }

    private static void readOutput(DropStyleCollector collector, String dropStyleOutput) throws Exception {
        JSONTokener tokener = new JSONTokener(FileUtils.readFileToString(new File(dropStyleOutput), "UTF-8"));
        JSONArray fileArray = new JSONArray(tokener);

        for (int i = 0; i < fileArray.length(); i++) {
            JSONObject fileEntry = fileArray.getJSONObject(i);
            // featureData maps element keys of the form "srcId" or "srcId-selector" to objects
            // holding numeric render properties.
            JSONObject nodeArray = fileEntry.getJSONObject("featureData");

            // this htmlFile can be used to track the collector target
            String htmlFile = fileEntry.getString("htmlFile");

            Iterator<?> it = nodeArray.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                // "12-p" gives node 12 and selector "p", "12" gives node 12 with a null selector,
                // and "12-a-b" splits into three parts and is skipped; a non-numeric first part
                // makes parseInt throw, ending the read.
                String[] ids = key.split("-");
                if (ids.length > 2) {
                    continue;
                }
                int nodeId = Integer.parseInt(ids[0]);
                String selector = null;
                if (ids.length == 2) {
                    selector = ids[1];
                }
                JSONObject nodeValues = nodeArray.getJSONObject(key);

                DropStyleTarget target = collector.getTarget(htmlFile, nodeId, selector);
                // Each property is looked up by its key "1" to "8"; keys absent from the node are
                // skipped, so getProperty later returns null for them.
                for (RenderTreeProperty property : RenderTreeProperty.values()) {
                    String value = getValueString(nodeValues, property.getValue());
                    if (value != null) {
                        target.putProperty(property, value);
                    }
                }
            }
        }
    }

    private static String getValueString(JSONObject node, String key) throws JSONException {
        if (node.has(key)) {
            // getInt turns the JSON number into an int and then into a decimal string, so 0
            // becomes "0", the value RenderTreeRule compares against.
            return node.getInt(key) + "";
        } else {
            return null;
        }
    }

}
