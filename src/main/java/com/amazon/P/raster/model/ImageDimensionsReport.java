/*
 * Holds a list of per-file dimension entries that Gson can serialize under the keys given by the
 * SerializedName annotations. Callers fill the report by adding entries to the list the getter
 * returns.
 */
package com.amazon.P.raster.model;

import com.google.gson.annotations.SerializedName;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

public class ImageDimensionsReport {

	@SerializedName("imageDimensions")
	private final List<ImageDimension> imageDimensions = new ArrayList<ImageDimension>();

	/**
	 * Returns the live list rather than a copy, so entries added by the caller become part of the
	 * report.
	 */
	public List<ImageDimension> getImageDimensions() {
		return imageDimensions;
	}


	/**
	 * Each entry is set once in the constructor and has no getters. Its fields are read only by
	 * serialization, which is why the unread-field warnings are suppressed.
	 */
	public static class ImageDimension {
		@SerializedName("fileName")
		@SuppressFBWarnings({"URF_UNREAD_FIELD"})
		private final String fileName;
		@SerializedName("originalDimension")
		@SuppressFBWarnings({"URF_UNREAD_FIELD"})
		private final String originalDimension;
		@SerializedName("optimisedDimension")
		@SuppressFBWarnings({"URF_UNREAD_FIELD"})
		private final String optimisedDimension;

		public ImageDimension(String fileName,
				String originalDimension, String optimisedDimension) {
			this.fileName = fileName;
			this.originalDimension = originalDimension;
			this.optimisedDimension = optimisedDimension;
		}
	}
}
