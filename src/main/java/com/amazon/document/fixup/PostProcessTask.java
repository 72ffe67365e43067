package com.amazon.document.fixup;

import org.jsoup.nodes.Document;

import com.amazon.conversion.common.ConversionReporter;

/**
 * PostProcessTask is the base class for difference kind of post process tasks
 * for applying specific transformation after conversion.
 * 
 */
public abstract class PostProcessTask {

	/**
	 * Null until setMetrics; subclasses that record metrics assume TaskFactory has set it.
	 */
	protected ConversionReporter metrics = null;
	protected Document document;
	protected String writingMode;
	protected String model;
	protected String locale;
	protected String filePath;

	public PostProcessTask(Document document, String writingMode, String model, String locale,
			String filePath) {
		this.document = document;
		this.writingMode = writingMode;
		this.locale = locale;
		this.filePath = filePath;
		this.model = model;
	}

	public ConversionReporter getMetrics() {
		return metrics;
	}

	public void setMetrics(ConversionReporter metrics) {
		this.metrics = metrics;
	}

	/**
	 * Transform and fix specific changes for subclasses of PostProcessTask
	 */
	public abstract void execute();

	/** Same as {@link #execute()}. */
	public void run() {
		execute();
	}

	/**
	 * Only the two vertical CSS writing-mode values count; null or any other value is horizontal.
	 */
	protected boolean isVertical() {
		return writingMode != null && (writingMode.equals("vertical-lr") || writingMode.equals("vertical-rl"));
	}
}
