package com.amazon.processing;

import com.amazon.B.d.e.model.Container;
import com.amazon.image.loader.ImageLoader;

/**
 * The input is a Container or an ImageLoader and produces a style processor or an image processor.
 * Any other input gives null.
 */
public class ProcessorSelector {

	private final Object target;
	private final int kind;

	public ProcessorSelector(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	/**
	 * Two separate checks: a target that is both types ends with the ImageProcessor. Any other
	 * target gives null.
	 */
	public Processor createProcessor() {

		Processor processor = null;

		if (target instanceof Container) {
			processor = new StyleProcessor((Container) target, kind);
		}

		if (target instanceof ImageLoader) {
			processor = new ImageProcessor((ImageLoader) target, kind);
		}

		return processor;
	}
}
