/*
 * Handles PDF-format raster tasks by running a Node.js chromium wrapper script. It keeps only PDF
 * tasks from a work list. It passes CSS and Chromium locations as options and builds a command
 * line of the Node path, the script, and -i, -o and -t flags with the inherited input, output and
 * temp paths. Paths are read through EnvironmentUtil, with "." passed as the second value, when
 * each instance is built.
 */
package com.amazon.P.rasterizer;

import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.error.ErrorCode;
import com.amazon.P.raster.model.RasterTask;
import com.amazon.rasterizer.AbstractRasterizer;
import com.amazon.rasterizer.OutputFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONException;

public class PdfRasterizer extends AbstractRasterizer {

	private final String nodeJsPath = EnvironmentUtil.getValue(NODEJS_PATH_KEY, ".");
	private final String chromiumPath = EnvironmentUtil.getValue(CHROMIUM_PATH_KEY, ".");
	/**
	 * The wrapper path is the scripts home directory with the fixed chromiumWrapperScript suffix
	 * appended.
	 */
	private final String chromiumWrapperPath = EnvironmentUtil.getValue("js_scripts_home_dir", ".") + chromiumWrapperScript;
	private final String cssHomeDir = EnvironmentUtil.getValue(CSS_HOME_DIR_KEY, ".");

	public static final Logger2 logger = LoggerFactory.getLogger();
	public static final String chromiumWrapperScript = "/scripts/chromium-wrapper.js";

	private static final String CSS_HOME_DIR_KEY = "CSS_HOME_DIR";
	private static final String NODEJS_PATH_KEY = "NODEJS_PATH";
	private static final String CHROMIUM_PATH_KEY = "CHROMIUM_PATH";
	private static final String XDG_DATA_HOME_KEY = "XDG_DATA_HOME";

	public PdfRasterizer(File rasterDir) {
		super(rasterDir, ErrorCode.YJRASTERIZER_ERROR_CHROMIUM_ERROR);
		// Unlike the PhantomJS rasterizer, this one sets requireFonts to false.
		this.requireFonts = false;
	}

	@Override
	protected List<RasterTask> filterWork(List<RasterTask> work) {
		// Keeps only PDF tasks. The PhantomJS rasterizer keeps every other format, so the two
		// split a work list without overlap.
		return work.stream().filter(t -> t.getOutputFormat() == OutputFormat.PDF)
				.collect(Collectors.toList());
	}

	@Override
	protected Map<String, String> getRasterOptions(){
		final Map<String, String> options = new HashMap<>();
		options.put(CSS_HOME_DIR_KEY, cssHomeDir);
		options.put(CHROMIUM_PATH_KEY, chromiumPath);
		// XDG_DATA_HOME is given the same value as the Chromium path.
		options.put(XDG_DATA_HOME_KEY, chromiumPath);

		return options;
	}

	@Override
	protected List<String> getScriptArgs() throws IOException, JSONException {
		// The command is the Node binary, then the wrapper script, then flag and value pairs for
		// the input file, output file and temp directory.
		final List<String> args = new ArrayList<>();
		args.add(nodeJsPath);
		args.add(chromiumWrapperPath);

		args.add("-i");
		args.add(inputFile.getAbsolutePath());

		args.add("-o");
		args.add(outputFile.getAbsolutePath());

		args.add("-t");
		args.add(tempDir.getAbsolutePath());

		return args;
	}
}
