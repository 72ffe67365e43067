/*
 * Handles every non-PDF raster task by running a rasterize script with the PhantomJS binary. It
 * filters the work list, passes only the CSS home directory as an option, and builds a command
 * line of binary, script, input path and output path. Both paths are built once per instance from
 * EnvironmentUtil values.
 */
package com.amazon.P.rasterizer;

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

public class PhantomRasterizer extends AbstractRasterizer{

	/**
	 * The binary path is the PhantomJS home directory with the fixed "/bin/phantomjs" suffix
	 * appended.
	 */
	private final String phantomjsPath = EnvironmentUtil.getValue("phantomjs_home_dir", ".") + phantomjsBinSuffix;
	private final String rasterizeScriptPath = EnvironmentUtil.getValue("js_scripts_home_dir", ".") + rasterizeScript;
	private final String cssHomeDir = EnvironmentUtil.getValue(CSS_HOME_DIR_KEY, ".");

	public static final String rasterizeScript = "/scripts/rasterize.js";
	public static final String phantomjsBinSuffix = "/bin/phantomjs";

	private static final String CSS_HOME_DIR_KEY = "CSS_HOME_DIR";


	public PhantomRasterizer(File rasterDir) {
		super(rasterDir, ErrorCode.YJRASTERIZER_ERROR_PHANTOMJS_ERROR);
		this.requireFonts = true;
	}

	@Override
	protected List<RasterTask> filterWork(List<RasterTask> work) {
		// Excludes only PDF tasks, which are left to the Chromium-based rasterizer.
		return work.stream().filter(t -> t.getOutputFormat() != OutputFormat.PDF)
				.collect(Collectors.toList());
	}

	@Override
	protected Map<String, String> getRasterOptions() {
		final Map<String, String> options = new HashMap<>();
		options.put(CSS_HOME_DIR_KEY, cssHomeDir);

		return options;
	}

	@Override
	protected List<String> getScriptArgs() throws IOException, JSONException {
		final List<String> args = new ArrayList<>();
		// Arguments here are positional: the binary, the script, then the input path and the
		// output path, with no flags and no temp directory.
		args.add(phantomjsPath);
		args.add(rasterizeScriptPath);
		args.add(inputFile.getAbsolutePath());
		args.add(outputFile.getAbsolutePath());
		return args;
	}
}
