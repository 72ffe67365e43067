/*
 * Extends a raster task with a long-table cut aspect ratio, which is serialized as a nested config
 * object and included in equality and hashing. The ratio defaults to -1.0 and is written into the
 * JSON even if it is never set.
 */
package com.amazon.P.raster.model;

import com.amazon.rasterizer.OutputFormat;
import com.amazon.rasterizer.TableType;

import java.io.File;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class TruncatedRasterTask extends RasterTask {
	private static final String LONG_TABLE_CUT_ASPECT_RATIO = "longTableCutAspectRatio";
	private static final String TRUNCATED_TABLE_RASTER_CONFIG = "truncatedTableRasterConfig";

	private double longTableCutAspectRatio;

	public TruncatedRasterTask(String sourceFile, String nodeId, RasterTask.Dimensions dimensions, int maxWidth,
			int maxHeight, long backgroundColor, OutputFormat outputFormat, boolean scaleToCanvas,
			TableType rasterizerType, File inputFile) {
		// validateForTransform is always false here.
		super(sourceFile, nodeId, dimensions, maxWidth, maxHeight, backgroundColor, outputFormat, scaleToCanvas,
				rasterizerType, inputFile, false);
		// -1.0 is the value serialized whenever setLongTableCutAspectRatio is not called.
		this.longTableCutAspectRatio = -1.0;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject taskObj = super.toJson();
		JSONObject truncatedTableRasterConfig = new JSONObject();
		truncatedTableRasterConfig.accumulate(LONG_TABLE_CUT_ASPECT_RATIO, longTableCutAspectRatio);
		// The ratio sits inside its own object under truncatedTableRasterConfig, not at the top
		// level of the task JSON.
		taskObj.accumulate(TRUNCATED_TABLE_RASTER_CONFIG, truncatedTableRasterConfig);

		return taskObj;
	}

	public void setLongTableCutAspectRatio(double longTableCutAspectRatio) {
		this.longTableCutAspectRatio = longTableCutAspectRatio;
	}

	public double getLongTableCutAspectRatio() {
		return longTableCutAspectRatio;
	}

	@Override
	public boolean equals(Object obj) {
		// The cast cannot fail, because super.equals returns true only when both objects have the
		// same class. Double.compare treats NaN as equal to NaN.
		return super.equals(obj)
				&& Double.compare(longTableCutAspectRatio, ((TruncatedRasterTask) obj).longTableCutAspectRatio) == 0;
	}

	@Override
	public int hashCode() {
		// Goes through the base hashCode, which calls the buildHashCode override below.
		return super.hashCode();
	}

	@Override
	protected HashCodeBuilder buildHashCode() {
		// The ratio is added to the hash, as equals compares it too.
		return super.buildHashCode().append(longTableCutAspectRatio);
	}
}
