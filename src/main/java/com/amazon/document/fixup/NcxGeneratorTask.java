/*
 * Runs HtmlNcxGenerator over the task's document. When it reports a TOC, the generated content is
 * written as UTF-8 beside the input file, with ".html" replaced by ".ncx" in the name. Any
 * exception is logged and swallowed so conversion continues. Two count metrics are recorded:
 * whether a TOC was found, and whether the step finished.
 */
package com.amazon.document.fixup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * NcxGeneratorTask will generate the NCX Table of Contents for all Ebook
 * generated,
 * 
 * The output is stored beside the input html file, with an .ncx extension.
 * 
 */
public class NcxGeneratorTask extends PostProcessTask {

	private static final Logger logger = Logger.getLogger(NcxGeneratorTask.class);

	public NcxGeneratorTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	@Override
	public void execute() {
		// Set only after every step in the try succeeds; the finally block records it, so 0 means
		// an exception occurred.
		boolean tocPresent = false;
		try {
			File inputFile = new File(this.filePath);

			FixStrategy fixStrategy = new HtmlNcxGenerator(inputFile.getName());
			// metrics comes from setMetrics, which TaskFactory calls before returning the task.
			fixStrategy.applyStyle(document, metrics);
			if (fixStrategy.isRequired()) {
				logger.info("TOC is present for file : " + inputFile);
				File outputFile = new File(inputFile.getParentFile(), inputFile.getName().replace(".html", ".ncx"));

				if(logger.isDebugEnabled()) {
				        logger.debug(fixStrategy.getMetricName());
				}

				FileOutputStream outputStream = new FileOutputStream(outputFile);
				// The finally block closes the writer, and with it the stream, even if println
				// fails.
				PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				try {
					writer.println(fixStrategy.getMetricName());
					logger.info("Successfully completed the NCXCreator task...");
				} finally {
					writer.close();
				}
			} else {
				logger.info("No toc is present for the file : " + inputFile);
			}
			this.metrics.record("TOCPresentInWord", null, fixStrategy.isRequired() ? 1 : 0, null, Metric.MetricType.COUNT_METRIC);
			tocPresent = true;
		} catch (Exception e) {
			logger.info("Exception while creating NCX. Going ahead without creating NCX...", e);
		} finally {
			this.metrics.record("TOCcreation.success", null, tocPresent ? 1 : 0, null, Metric.MetricType.COUNT_METRIC);
		}
	}
}
