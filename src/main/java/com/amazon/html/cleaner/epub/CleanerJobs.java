package com.amazon.html.cleaner.epub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helper class for Cleaner specification.
 * 
 */
public class CleanerJobs {
    /**
     * The html input and output lists are paired by index. addHtmlFile always appends to both, so
     * they stay the same length.
     */
    private List<String> htmlInputs = new ArrayList<String>();
    private List<String> htmlOutputs = new ArrayList<String>();
    private List<String> ncxInputs = new ArrayList<String>();
    private List<String> ncxOutputs = new ArrayList<String>();
    /**
     * Parallel to ncxInputs and ncxOutputs. Index i of each list describes one NCX job.
     */
    private List<Boolean> deleteInputFlags = new ArrayList<Boolean>();

    /**
     * Add an HTML file to be read and written out.
     * 
     * @param input
     *            the input
     * @param output
     *            the output
     * 
     */
    public void addHtmlFile(String input, String output) {
        htmlInputs.add(input);
        htmlOutputs.add(output);
    }

    /**
     * Add a NCX file to be read and written out.
     * 
     * @param input
     *            the input
     * @param output
     *            the output
     * @param deleteInput
     *            whether the cleaner deletes the input
     * 
     */
    public void addNcxFile(String input, String output, boolean deleteInput) {
        ncxInputs.add(input);
        ncxOutputs.add(output);
        deleteInputFlags.add(deleteInput);
    }

    /**
     * Returns the cleaner's JSON job description, or null if building it throws. The html inputs
     * and outputs are written as separate arrays in insertion order, so the cleaner pairs them by
     * position.
     */
    public String toJson() {
        JSONObject result = new JSONObject();
        JSONArray inputFiles = new JSONArray();
        JSONArray outputFiles = new JSONArray();
        JSONArray ncxFiles = new JSONArray();
        try {
            for (String input : htmlInputs) {
                inputFiles.put(input);
            }
            for (String output : htmlOutputs) {
                outputFiles.put(output);
            }
            // The loop is bounded by ncxOutputs, which addNcxFile always grows in step with
            // ncxInputs and deleteInputFlags.
            for (int i = 0; i < ncxOutputs.size(); i++) {
                JSONObject aNcxEntry = new JSONObject();
                aNcxEntry.put("input", ncxInputs.get(i));
                aNcxEntry.put("output", ncxOutputs.get(i));
                aNcxEntry.put("deleteInput", deleteInputFlags.get(i));
                ncxFiles.put(aNcxEntry);
            }
            result.put("ncx_files", ncxFiles);
            result.put("input_files", inputFiles);
            result.put("output_files", outputFiles);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result.toString();
    }

    /**
     * Returns the live list, so changes made by a caller show up in later toJson output.
     */
    public List<String> getHtmlInputs() {
        return htmlInputs;
    }

    public List<String> getHtmlOutputs() {
        return htmlOutputs;
    }

}
