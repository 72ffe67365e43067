/*
 * Describes one rasterization job and turns it into the JSON object the rasterizer reads, using
 * the key constants below. The constructor fixes the source, node, size limits, format, colour and
 * input file. Setters can later change the raster type, truncation flag, full-page flag, custom
 * node id and result. The result must hold an output file before toJson runs. Equality and hashing
 * use the source file and node id, or the custom node id once it is enabled, plus viewport,
 * limits, zoom, format and colour. A subclass extends both through buildHashCode.
 */
package com.amazon.P.raster.model;

import com.amazon.rasterizer.OutputFormat;
import com.amazon.rasterizer.TableType;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single rasterization request, serialized to JSON for the rasterizer.
 */
public class RasterTask {

	// The following fields are the keys in the JSON we pass into the rasterizer.
	public static final String SOURCE_FILE = "sourceFile";
	public static final String INPUT_FILE_TO_RASTER = "inputFileToRaster";
	public static final String INPUT_FILE_TO_RASTER_URI = "inputFileToRasterURI";
	public static final String IS_TEXT_CONTENT = "isTextContent";
	public static final String OUTPUT_PATH = "outputPath";
	public static final String NODE_ID = "nodeID";
	public static final String MAX_WIDTH = "maxWidth";
	public static final String MAX_HEIGHT = "maxHeight";
	/** The file format of the output */
	public static final String FORMAT = "format";
	public static final String BACKGROUND_COLOR = "backgroundColor";
	public static final String SCALE_TO_CANVAS = "scaleToCanvas";
	public static final String JS_RASTERIZER_TYPE = "jsRasterizerType";

	/**
	 * These keys are private because their values are not stored as fields here; toJson reads them
	 * through the Dimensions getters.
	 */
	private static final String VIEWPORT_WIDTH = "viewportWidth"; // from getViewportWidth()
	private static final String VIEWPORT_HEIGHT = "viewportHeight"; // from getViewportHeight()
	private static final String ZOOM_FACTOR = "zoomFactor"; // from getZoomFactor()
	private static final String TYPE = "type";
	private static final String VALIDATE_FOR_TRANSFORM = "validateForTransform";


	/**
	 * HashCodeBuilder rejects even or zero seeds, so both of these values must stay odd and
	 * nonzero.
	 */
	private static final int HASH_INITIAL_VALUE = 31;
	private static final int HASH_MULTIPLIER = 97;
	/**
	 * The default for rasterType, written under the "type" key unless setRasterType replaces it.
	 */
	protected static final String RASTER_TYPE = "RASTER";
	public static final String FULL_PAGE_RASTER = "fullPageRaster";

	private final String sourceFile;
	private final String nodeId;
	private final int maxWidth;
	private final int maxHeight;
	private final OutputFormat outputFormat;
	private final long backgroundColor;
	private final boolean scaleToCanvas;
	private final TableType rasterizerType;
	/**
	 * Both custom-id fields are set by separate setters. Only when hasCustomNodeId is true does
	 * customNodeId replace sourceFile and nodeId in equals and hashCode. toJson always writes
	 * nodeId.
	 */
	private boolean hasCustomNodeId;
	private String customNodeId;
	private final String inputFilePath;
	private final String inputFileUri;
	private final boolean validateForTransform;

	private boolean truncatedTable;
	private String rasterType = RASTER_TYPE;
	private boolean fullPageRaster;
	private RasterResult result;
	private final RasterTask.Dimensions dimensions;

	/**
	 * The constructor checks none of its arguments. Dimensions must be non-null before any
	 * viewport or zoom getter, equals, hashCode or toJson is called.
	 */
	public RasterTask(String sourceFile, String nodeId, RasterTask.Dimensions dimensions, int maxWidth,
			int maxHeight, long backgroundColor, OutputFormat outputFormat, boolean scaleToCanvas,
			TableType rasterizerType, File inputFile, boolean validateForTransform) {
		this.sourceFile = sourceFile;
		this.nodeId = nodeId;
		this.dimensions = dimensions;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.outputFormat = outputFormat;
		this.backgroundColor = backgroundColor;
		this.scaleToCanvas = scaleToCanvas;
		this.rasterizerType = rasterizerType;
		// A fresh result starts with status UNKNOWN and no output file, so toJson fails until the
		// caller sets one.
		this.result = new RasterResult();
		this.hasCustomNodeId = false;
		this.customNodeId = null;
		// Dereferences inputFile, so a null input file throws NullPointerException here. The path
		// and URI are taken once, at construction.
		this.inputFilePath = inputFile.getAbsolutePath();
		this.inputFileUri = inputFile.toURI().toString();
		// For example, a rasterizer type of TRUNCATED_TABLE starts this flag as true.
		// setTruncatedTable can still change it, and it is written under isTextContent.
		this.truncatedTable = rasterizerType == TableType.TRUNCATED_TABLE;
		this.validateForTransform = validateForTransform;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public boolean isTruncatedTable() {
		return truncatedTable;
	}

	public void setRasterType(String rasterType) {
		this.rasterType = rasterType;
	}

	public void setTruncatedTable(boolean truncatedTable) {
		this.truncatedTable = truncatedTable;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setCustomNodeId(String customNodeId) {
		this.customNodeId = customNodeId;
	}

	public void setHasCustomNodeId(boolean hasCustomNodeId) {
		this.hasCustomNodeId = hasCustomNodeId;
	}

	/**
	 * Returns the shared result object, so changes made through it are seen by toJson and by later
	 * callers.
	 */
	public RasterTask.RasterResult getResult() {
		return result;
	}

	public void setResult(RasterTask.RasterResult result) {
		this.result = result;
	}

	public int getViewportWidth() {
		return dimensions.getWidth();
	}

	public int getViewportHeight() {
		return dimensions.getHeight();
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public OutputFormat getOutputFormat() {
		return outputFormat;
	}

	public long getBackgroundColor() {
		return backgroundColor;
	}

	public double getZoomFactor() {
		return dimensions.getZoom();
	}

	public TableType getRasterizerType() {
		return rasterizerType;
	}

	/**
	 * Returns the scaleToCanvas field.
	 */
	public boolean shouldScaleToCanvas() {
		return scaleToCanvas;
	}

	public boolean isFullPageRaster() {
		return fullPageRaster;
	}

	public void setFullPageRaster(boolean fullPageRaster) {
		this.fullPageRaster = fullPageRaster;
	}

	/**
	 * When a custom id is active, customNodeId takes the sourceFile slot and null takes the nodeId
	 * slot. Two tasks with the same custom id and the same sizes, zoom, format and colour
	 * therefore hash alike, even if their source files and node ids differ. This matches the
	 * fields equals compares.
	 */
	protected HashCodeBuilder buildHashCode() {
		if (this.hasCustomNodeId) {
			return new HashCodeBuilder(HASH_INITIAL_VALUE, HASH_MULTIPLIER).append(customNodeId).append((String) null)
					.append(getViewportWidth()).append(getViewportHeight()).append(maxWidth)
					.append(maxHeight).append(getZoomFactor()).append(outputFormat)
					.append(backgroundColor);
		} else {
			return new HashCodeBuilder(HASH_INITIAL_VALUE, HASH_MULTIPLIER).append(sourceFile).append(nodeId)
					.append(getViewportWidth()).append(getViewportHeight()).append(maxWidth)
					.append(maxHeight).append(getZoomFactor()).append(outputFormat)
					.append(backgroundColor);
		}
	}

	@Override
	public int hashCode() {
		// Delegates to buildHashCode so that a subclass override which appends fields also changes
		// the hash.
		return buildHashCode().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof RasterTask) {
			if (obj == this) {
				return true;
			} else {
				// Equality compares the class and the same fields that take part in the hash code;
				// a subclass compares what it adds.
				RasterTask other = (RasterTask) obj;
				// Comparing getClass first means a RasterTask never equals a subclass instance,
				// even with matching fields. If only one side has a custom id, this side's
				// customNodeId is compared against the other's sourceFile. The zoom double is
				// compared through EqualsBuilder.
				return new EqualsBuilder().append(getClass(), other.getClass())
						.append(hasCustomNodeId ? customNodeId : sourceFile,
								other.hasCustomNodeId ? other.customNodeId : other.sourceFile)
						.append(hasCustomNodeId ? null : nodeId, other.hasCustomNodeId ? null : other.nodeId)
						.append(getViewportWidth(), other.getViewportWidth())
						.append(getViewportHeight(), other.getViewportHeight())
						.append(maxWidth, other.maxWidth).append(maxHeight, other.maxHeight)
						.append(getZoomFactor(), other.getZoomFactor())
						.append(outputFormat, other.outputFormat)
						.append(backgroundColor, other.backgroundColor).isEquals();
			}
		}
		return false;
	}

	/**
	 *
	 * @return A JSON representation of this object.
	 */
	public JSONObject toJson() throws JSONException {
		// Validate.notNull throws IllegalArgumentException if any of these is missing.
		// outputFormat and rasterizerType are dereferenced further down without a check.
		Validate.notNull(sourceFile);
		Validate.notNull(result);
		Validate.notNull(result.getOutputFile());
		JSONObject taskObj = new JSONObject();

		// Each key is accumulated once into a new object, so every key holds a single value rather
		// than an array.
		taskObj.accumulate(SOURCE_FILE, sourceFile);
		taskObj.accumulate(INPUT_FILE_TO_RASTER, this.inputFilePath);
		taskObj.accumulate(INPUT_FILE_TO_RASTER_URI, this.inputFileUri);
		taskObj.accumulate(IS_TEXT_CONTENT, truncatedTable);
		taskObj.accumulate(OUTPUT_PATH, result.getOutputFile().getAbsolutePath());

		// The plain nodeId is written even when a custom node id drives equality.
		taskObj.accumulate(NODE_ID, nodeId);

		taskObj.accumulate(VIEWPORT_WIDTH, getViewportWidth());
		taskObj.accumulate(VIEWPORT_HEIGHT, getViewportHeight());
		taskObj.accumulate(MAX_WIDTH, maxWidth);
		taskObj.accumulate(MAX_HEIGHT, maxHeight);
		taskObj.accumulate(ZOOM_FACTOR, getZoomFactor());

		// The format and rasterizer type are written as their format strings, not as enum names.
		taskObj.accumulate(FORMAT, outputFormat.getFormatString());
		taskObj.accumulate(BACKGROUND_COLOR, backgroundColor);
		taskObj.accumulate(SCALE_TO_CANVAS, scaleToCanvas);
		taskObj.accumulate(JS_RASTERIZER_TYPE, rasterizerType.getFormatString());
		taskObj.accumulate(VALIDATE_FOR_TRANSFORM, validateForTransform);
		taskObj.accumulate(TYPE, rasterType);
		taskObj.accumulate(FULL_PAGE_RASTER, fullPageRaster);

		return taskObj;
	}

	/**
	 * An immutable viewport width, height and zoom that is shared by the getters, equals, hashCode
	 * and toJson of the task that holds it.
	 */
	public static class Dimensions {
		private final int width;
		private final int height;
		private final double zoom;

		public Dimensions(int width, int height, double zoom) {
			this.width = width;
			this.height = height;
			this.zoom = zoom;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public double getZoom() {
			return zoom;
		}
	}

	/**
	 * A mutable outcome record filled in after the rasterizer runs. Status starts as UNKNOWN until
	 * it is set.
	 */
	public static class RasterResult {

		private RasterStatus status = RasterStatus.UNKNOWN;

		private int exitCode;

		private String[] args;

		private File outputFile;

		/**
		 * Starts as an immutable empty list, so callers must replace it through the setter rather
		 * than add to it.
		 */
		private List<String> messages = Collections.emptyList();

		private int errorCode;

		private String[] errors;

		private List<String> croppedDirections = Collections.emptyList();

		public RasterStatus getStatus() {
			return status;
		}

		public void setStatus(RasterStatus status) {
			this.status = status;
		}

		public int getExitCode() {
			return exitCode;
		}

		public void setExitCode(int exitCode) {
			this.exitCode = exitCode;
		}

		/**
		 * args is copied both on the way in and on the way out. It stays null until setArgs is
		 * called, and setArgs(null) throws NullPointerException at clone.
		 */
		public String[] getArgs() {
			if (this.args != null) {
				return this.args.clone();
			} else {
				return null;
			}
		}

		public void setArgs(String[] args) {
			this.args = args.clone();
		}

		public File getOutputFile() {
			return outputFile;
		}

		public void setOutputFile(File outputFile) {
			this.outputFile = outputFile;
		}

		public List<String> getMessages() {
			return this.messages;
		}

		public void setMessages(List<String> messages) {
			this.messages = messages;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		/**
		 * Unlike args, the errors array is stored and returned without a copy.
		 */
		public String[] getErrors() {
			return errors;
		}

		public void setErrors(String[] errors) {
			this.errors = errors;
		}

		public List<String> getCroppedDirections() {
			return croppedDirections;
		}

		public void setCroppedDirections(List<String> croppedDirections) {
			this.croppedDirections = croppedDirections;
		}

	}

	/**
	 * UNKNOWN is the starting status of every new RasterResult.
	 */
	public enum RasterStatus{
		SUCCESS,
		ERROR,
		UNKNOWN
	}
}
