/*
 * Drives one command-line conversion run: it parses and checks the arguments, starts a background
 * conversion service, installs signal handlers that kill tracked child processes, then runs either
 * a location-only pass or the full pipeline. The full pipeline chains stage objects that are
 * started with start() and awaited with join(): optional source stripping, EPUB processing, MOBI
 * output, then YJ output with optional image optimisation and PosMap/LocMap stages. Each stage
 * receives a map naming the earlier stages it depends on. The shared AppConfig carries paths and
 * flags between steps and is changed along the way, since inputFile is repointed at the temp copy
 * or at the DOC/DOCX conversion output. ConversionMetrics collects errors, statuses and latencies
 * for conv_metrics/conv_metrics.json under the output directory, and failures are handed to
 * ToolUtils.cleanupAndExit.
 */
package com.amazon.kfxconverter.app;

import com.amazon.metrics.reporting.ConversionReporter;
import com.amazon.error.ErrorCode;
import com.amazon.html.cleanup.HtmlCleaner;
import com.amazon.kfxconverter.constants.Constants;
import com.amazon.kfxconverter.types.FileType;
import com.amazon.kfxconverter.types.OperatingSystem;
import com.amazon.kfxconverter.context.ConversionContext;
import com.amazon.kfxconverter.metrics.ConversionMetrics;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.KprErrorCode;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.metrics.MetricName;
import com.amazon.kfxconverter.metrics.MetricsReader;
import com.amazon.kfxconverter.metrics.StageMetrics;
import com.amazon.kfxconverter.process.ConversionLogWriter;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.process.stages.EpubProcess;
import com.amazon.kfxconverter.process.stages.ImageOptimisationProcess;
import com.amazon.kfxconverter.process.stages.MobiOutputProcess;
import com.amazon.kfxconverter.process.stages.PosMapLocMapProcess;
import com.amazon.kfxconverter.process.stages.SourceStripProcess;
import com.amazon.kfxconverter.process.stages.YjOutputProcess;
import com.amazon.kfxconverter.util.ProcessRegistry;
import com.amazon.kfxconverter.util.ProcessUtil;
import com.amazon.kfxconverter.util.ToolUtils;
import com.amazon.messages.MessageLocalizer;
import com.amazon.book.model.document.metadata.DocumentMetadata;
import com.amazon.wordconverter.WordConverter;
import com.amazon.wordconverter.util.MetricsCodeMapper;
import com.amazon.yj.util.cli.ArgumentNormalizer;
import com.beust.jcommander.JCommander;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import platform.service.launcher.ServiceLauncher;
import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Entry point of the KFX conversion: parses the arguments, launches the
 * conversion service, runs the conversion processes and writes the
 * conversion metrics.
 */
public class KFXGenApp {

	/**
	 * File types whose original input counts as HTML-based for the reflow eligibility check; the
	 * set is wrapped unmodifiable, so it cannot change after class load.
	 */
	private static final Set<FileType> htmlFileTypes = Collections
			.unmodifiableSet(new HashSet<FileType>() {
				{
					add(FileType.EPUB);
					add(FileType.HTM);
					add(FileType.HTML);
					add(FileType.MOBI);
					add(FileType.OPF);
					add(FileType.XHT);
					add(FileType.XHTML);
				}
			});

	/**
	 * Starts the background conversion service with realm and config arguments chosen from the
	 * os.name property. A missing install directory throws IllegalArgumentException, and nothing
	 * is launched when ServiceLauncher.shouldSkipLaunch() returns true.
	 */
	public static void launchConversionTool(String installDir) {
		File f = new File(installDir);
		if (!f.exists()) {
			throw new IllegalArgumentException(
					"Installation directory does not exists");
		}

		if (ServiceLauncher.shouldSkipLaunch()) {
			return;
		}

		// Matching uses indexOf on the lower-cased name. If no OS value matches, realm stays ""
		// and only the realm, domain and machine arguments are passed.
		String osName = System.getProperty("os.name").toLowerCase();
		String realm = "";
		List<String> kindleConvServiceArgs = new ArrayList<>();
		if (osName.indexOf(OperatingSystem.WIN.getValue()) >= 0) {
			realm = OperatingSystem.WIN.getValue();
			String configPath = installDir + File.separator
					+ Constants.JAR_CONFIG_FILE;
			kindleConvServiceArgs.add("--JARConfigFile=" + configPath);
		} else if (osName.indexOf(OperatingSystem.MAC.getValue()) >= 0) {
			realm = OperatingSystem.MAC.getValue();
			String configPath = installDir + File.separator
					+ Constants.JAR_CONFIG_FILE;
			kindleConvServiceArgs.add("--JARConfigFile=" + configPath);

		} else if (osName.indexOf(OperatingSystem.LINUX.getValue()) >= 0) {
			// On Linux the environment variable decides: when it is set, a fixed root directory
			// replaces the config file argument and realm is linux_apollo; otherwise the MAC realm
			// and the install-directory config file are used.
			String root = System.getenv("APOLLO_CANONICAL_ENVIRONMENT_ROOT");
			if (root != null) {
				realm = "linux_apollo";
				kindleConvServiceArgs.add("--root=/apollo/env/YJConversionTools/");
			} else {
				realm = OperatingSystem.MAC.getValue();
				String configPath = installDir + File.separator
						+ Constants.JAR_CONFIG_FILE;
				kindleConvServiceArgs.add("--JARConfigFile=" + configPath);
			}
		}
		// These three arguments are added on every platform, after any config or root argument.
		kindleConvServiceArgs.add("--realm=" + realm);
		kindleConvServiceArgs.add("--domain=all");
		kindleConvServiceArgs.add("--machine=localhost");
		String[] args = kindleConvServiceArgs.toArray(new String[0]);

		ServiceLauncher.launchService("YJConversion", "kindle-conv", args);
	}

	/**
	 * Used for SIGINT and SIGTERM, the handler kills every pid in ProcessRegistry.trackedPids. A
	 * failed kill is logged and the loop goes on. It then exits with 128 plus the signal number,
	 * e.g. 130 for INT (2) or 143 for TERM (15).
	 */
	private static void installSignalHandlers(final Logger logger) {
		SignalHandler interruptHandler = new SignalHandler() {
			@Override
			public void handle(Signal sig) {
				for (int pid : ProcessRegistry.trackedPids)
					try {
						ProcessUtil.killProcess(pid, true);
					} catch (Exception e) {
						logger.log(Level.SEVERE, "Error cleaning process", e);
					}
				System.exit(128 + sig.getNumber());
			}
		};
		Signal.handle(new Signal("INT"), interruptHandler);
		Signal.handle(new Signal("TERM"), interruptHandler);
	}

	public static void main(String[] args) throws UnsupportedEncodingException {

		// Arguments are normalized before JCommander parses them; invalid arguments print usage
		// and go to cleanupAndExit inside parseConfig.
		AppConfig appConfig = parseConfig(ArgumentNormalizer.normalize(args));

		// Handlers are installed before any stage starts, so an interrupt during conversion still
		// reaches the tracked pids.
		installSignalHandlers(appConfig.logger);

		// Launch Conversion Service
		launchConversionTool(appConfig.installDirectory);

		try {
			String metricsFilePath;
			// The metrics file is created before any stage runs, so an early rejection still has a
			// file to write to.
			String outputDirPath = ToolUtils.createDirectory(
					appConfig.outputDirectory, "conv_metrics");
			metricsFilePath = ToolUtils.createFile(outputDirPath,
					"conv_metrics.json");

			ConversionMetrics conversionMetrics = null;
			// Location-only runs skip input validation and use locationMobiFile as the input, with
			// MOBI as its declared type.
			if (!appConfig.locationOnly) {
				String inputType = ToolUtils.getFileExtension(appConfig.inputFile);
				conversionMetrics = new ConversionMetrics(metricsFilePath,
						appConfig.inputFile, appConfig.locale, inputType);
				conversionMetrics.setYjOutputPath(appConfig.outputDirectory);
				conversionMetrics.setEtlLocation(appConfig.etlLocation);

				// Check if the input is valid
				boolean isValidInput = false;
				// Input is valid when its extension equals the value of any FileType.
				for (FileType fileType : FileType.values()) {
					if (inputType.equals(fileType.getValue())) {
						isValidInput = true;
					}
				}

				// A rejected input records INPUT_TYPE_CANNOT_CONVERT, writes the metrics and is
				// handed to cleanupAndExit.
				if (!isValidInput) {
					// Record invalid input error
					conversionMetrics.getKprErrors().add(
							KprErrorCode.INPUT_TYPE_CANNOT_CONVERT.getCode());
					conversionMetrics.writeMetrics();
					ToolUtils.cleanupAndExit(appConfig);
				}

				// AZW and AZW3 pass validation but are not converted. They record the same error
				// plus a partial MOBI status, and the input itself is stored as the master MOBI
				// path.
				boolean isAzwType = inputType.equals(FileType.AZW.getValue())
						|| inputType.equals(FileType.AZW3.getValue());

				if (isAzwType) {
					conversionMetrics.getKprErrors().add(
							KprErrorCode.INPUT_TYPE_CANNOT_CONVERT
							.getCode());
					conversionMetrics.getCountMetrics().put(
							MetricName.MOBI_CONVERSION_STATUS,
							ConversionStatus.PARTIALLY_SUCCESS.getValue());
					conversionMetrics.setMastermobiPath(appConfig.inputFile);
					conversionMetrics.writeMetrics();

					ToolUtils.cleanupAndExit(appConfig);
				}

				boolean isMobiType = inputType.equals(FileType.MOBI.getValue())
						|| inputType.equals(FileType.PRC.getValue());

				// MOBI and PRC inputs are recorded as the master MOBI path with partial status
				// before the conversion starts.
				if (isMobiType) {
					// Record the MOBI path and its conversion status
					conversionMetrics.getCountMetrics().put(
							MetricName.PATH_TO_MASTERMOBI, appConfig.inputFile);
					conversionMetrics.getCountMetrics().put(
							MetricName.MOBI_CONVERSION_STATUS,
							ConversionStatus.PARTIALLY_SUCCESS.getValue());
				}

				runConversion(appConfig, conversionMetrics);
			} else {
				conversionMetrics = new ConversionMetrics(metricsFilePath,
						appConfig.locationMobiFile, appConfig.locale, FileType.MOBI.getValue());

				runLocationAndMetrics(appConfig, conversionMetrics);
			}
		} catch (Exception e) {
			// Any exception from metrics setup or from either run path is not logged here; it goes
			// straight to cleanupAndExit.
			ToolUtils.cleanupAndExit(appConfig);
		}

	}

	/**
	 * Generates the location information for the input and writes its
	 * metrics.
	 */
	private static void runLocationAndMetrics(AppConfig appConfig,
			ConversionMetrics conversionMetrics) {
		// The stage is declared outside the try so the second block can add its stage metrics. If
		// construction throws, it is still null there, and the resulting exception is caught by
		// the second block's catch.
		PosMapLocMapProcess createPosMapLocMap = null;
		try {
			// The stage gets an empty dependency map and the flag set to true, with the location
			// source and MOBI file passed in directly.
			boolean genOnlyPosLoc = true;
			Map<String, ConversionProcess> conversionProcConfigs = new HashMap<>();
			createPosMapLocMap = new PosMapLocMapProcess(appConfig, conversionProcConfigs, appConfig.logger,
					appConfig.locationSource, appConfig.locationMobiFile, genOnlyPosLoc);
			createPosMapLocMap.start();

			// join() waits for the stage to end before its status and output are read.
			createPosMapLocMap.join();

			// Only on SUCCESS is the location map moved from its stage path to the output
			// directory under the same file name, and that path recorded; e.g. /tmp/x/a.loc
			// becomes <output>/a.loc.
			if (createPosMapLocMap.getStageMetrics().getStatus() == ConversionStatus.SUCCESS) {
				String srcLocFilePath = createPosMapLocMap.getOutput()
						.getLocationMap().getFilePath();
				File srcLocFile = new File(srcLocFilePath);
				String destLocFilePath = appConfig.outputDirectory + File.separator
						+ srcLocFile.getName();
				FileUtils.moveFile(srcLocFile, new File(destLocFilePath));
				conversionMetrics.setLocationFile(destLocFilePath);
			}
		} catch (Exception e) {
			String warning = "Conversion failed to generate Locaiton information ";
			appConfig.logger.info(warning);
			appConfig.logger.log(Level.SEVERE, warning, e);
		}

		// Location metrics are written whether or not the stage succeeded; a failure here is only
		// logged at INFO.
		try {
			conversionMetrics.addStageMetrics(createPosMapLocMap.getStageMetrics());
			conversionMetrics
					.writeLocationMetrics();
		} catch (Exception e) {
			String error = "Failed to generate Metric file.";
			appConfig.logger.info(error);
		}

		// Clean up the temp directory unless temps are to be kept
		if (!appConfig.saveTemps) {
			// A failure to remove the temp directory is ignored; with saveTemps set, the directory
			// is kept.
			try {
				ToolUtils.deleteDirectory(new File(
						appConfig.tempDirectory));
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Parse command-line arguments.
	 */
	private static AppConfig parseConfig(String[] args) {

		// JCommander fills the annotated fields of AppConfig from the arguments, and isValid then
		// checks them.
		final AppConfig appConfig = new AppConfig();
		JCommander jopt = new JCommander(appConfig);
		jopt.parse(args);

		// Verify arguments and exit with usage messages if required
		if (!appConfig.isValid()) {
			jopt.usage();
			ToolUtils.cleanupAndExit(appConfig);
		}
		return appConfig;
	}

	/**
	 * Convert input file.
	 */
	private static void runConversion(AppConfig appConfig,
			ConversionMetrics conversionMetrics) {
		try {
			// if the input file has MOBI, PRC, EPUB or ZIP extension, copy it
			// into the temp directory
			boolean isMobi = ToolUtils.hasExtension(appConfig.inputFile,
					FileType.MOBI.getValue())
					|| ToolUtils.hasExtension(appConfig.inputFile,
							FileType.PRC.getValue());

			// isZip covers MOBI, PRC, EPUB and ZIP. Only these inputs are copied into the temp
			// directory, after which inputFile points at the copy.
			boolean isZip = isMobi
					|| ToolUtils.hasExtension(appConfig.inputFile,
							FileType.EPUB.getValue())
					|| ToolUtils.hasExtension(appConfig.inputFile,
							FileType.ZIP.getValue());

			if (isZip){
				copySourceToTempDir(appConfig, conversionMetrics);
			}

			// The clock starts after the copy, so END_TO_END_LATENCY covers the DOC/DOCX
			// conversion and all stages but not the copy.
			long convStartTime = System.currentTimeMillis();
			// The type comes from the possibly repointed input; the copy keeps the file name, so
			// the extension is unchanged.
			FileType fileType = FileType.getFileTypeFromValue(ToolUtils
					.getFileExtension(appConfig.inputFile));
			// if the input file has DOC extension, convert the Word
			// document to EPUB before continuing with other modules
			if (fileType == FileType.DOC || fileType == FileType.DOCX) {
				// convertWordDocument repoints inputFile at its HTML output. On failure it records
				// metrics and rethrows, which lands in this method's catch.
				convertWordDocument(appConfig, conversionMetrics);
			}

			Map<String, ConversionProcess> createFfpocConfigs = new HashMap<>();
			List<ConversionProcess> conversionProcesses = new ArrayList<ConversionProcess>();

			EpubProcess processEpub = null;
			SourceStripProcess srcStrip = null;
			YjOutputProcess createYj = null;

			MetricKey imgMetricsWaitKey = null;

			// Source stripping runs only for MOBI or PRC input; otherwise srcStrip stays null and
			// later stages are given null.
			if (isMobi) {
				// launch the source stripping process
				srcStrip = new SourceStripProcess(appConfig,
						createFfpocConfigs, appConfig.logger);
				srcStrip.start();
				conversionProcesses.add(srcStrip);
			}

			// Each stage gets its own map of the stages it depends on. EPUB processing gets
			// STRIPSOURCE when present. MOBI output gets PROCESSEPUB, or in mobiOnly mode
			// STRIPSOURCE or an empty map.
			Map<String, ConversionProcess> vecConv2YjConfigs = new HashMap<>();

			if (isMobi) {
				vecConv2YjConfigs.put("STRIPSOURCE",
						srcStrip);
			}

			// launch EPUB processing unless only MOBI output is requested
			if (!appConfig.mobiOnly) {
				processEpub = new EpubProcess(appConfig,
						vecConv2YjConfigs, appConfig.logger, srcStrip);
				processEpub.start();
				conversionProcesses.add(processEpub);

				// A new map is made so the map already handed to EpubProcess is left unchanged.
				vecConv2YjConfigs = new HashMap<>();

				vecConv2YjConfigs.put("PROCESSEPUB",
						processEpub);
			}

			// launch MobiOutputProcess
			MobiOutputProcess mobiOutput = new MobiOutputProcess(
					appConfig, vecConv2YjConfigs, appConfig.logger, srcStrip,
					processEpub, conversionMetrics);
			mobiOutput.start();
			conversionProcesses.add(mobiOutput);

			// In mobiOnly mode only MOBI output is joined here.
			if (appConfig.mobiOnly) {
				mobiOutput.join();
			} else {
				vecConv2YjConfigs = new HashMap<>();

				// launch YJOutputProcess
				vecConv2YjConfigs.put("PROCESSEPUB",
						processEpub);
				createYj = new YjOutputProcess(
						appConfig, vecConv2YjConfigs, appConfig.logger, srcStrip,
						processEpub);
				createYj.start();
				conversionProcesses.add(createYj);

				MetricKey posLocWaitForKey = MetricKey.CREATEYJ;

				Map<String, ConversionProcess> preProcessDependants = new HashMap<>();
				// Post-processing fills preProcessDependants with the stages at the end of the
				// chain. Each unfinished one is joined below before latency, the result message
				// and the log are handled.
				imgMetricsWaitKey = startPostProcessing(appConfig, createYj,
						mobiOutput, conversionProcesses, preProcessDependants);

				for (Map.Entry<String, ConversionProcess> process : preProcessDependants
						.entrySet()) {
					if (!process.getValue().isFinished()) {
						process.getValue().join();
					}
				}
			}
			long convEndTime = System.currentTimeMillis();
			conversionMetrics.putMetric(
					MetricName.END_TO_END_LATENCY.getValue(),
					Long.toString(convEndTime - convStartTime));

			// Store conversion result message to specified path
			if (appConfig.storeResultMessage) {
				// The message language is fixed to en here, whatever locale is configured.
				writeResultMessage(mobiOutput, "en");
			}

			// Record whether the book is eligible for Reflow
			boolean conversionSuccess = isReflowEligible(appConfig);
			// setSucceeded records reflow eligibility, not stage success, and the conversion log
			// below is written only when it is true.
			conversionMetrics.setSucceeded(conversionSuccess);

			// Write the conversion log for eligible books
			if (conversionMetrics.isSucceeded()) {
				writeConversionLog(appConfig,
						conversionMetrics, conversionProcesses);
			}

			// The monitor gets every started stage and the key returned by post-processing, which
			// stays null in mobiOnly mode.
			ConversionMonitor conversionMonitor = new ConversionMonitor(conversionProcesses,
					conversionMetrics, appConfig, imgMetricsWaitKey);
			conversionMonitor.finish();
		} catch (Exception e) {
			String warning = "Conversion failed for input " + appConfig.inputFile;
			appConfig.logger.info(warning);
			appConfig.logger.log(Level.SEVERE, warning, e);
			ToolUtils.cleanupAndExit(appConfig);
		}
	}

	/**
	 * Starts the post-processing stages (image optimisation and
	 * PosMap/LocMap generation) and returns the key of the last stage started.
	 */
	private static MetricKey startPostProcessing(AppConfig appConfig,
			YjOutputProcess createYj,
			MobiOutputProcess mobiOutput,
			List<ConversionProcess> conversionProcesses,
			Map<String, ConversionProcess> preProcessDependants) {

		MetricKey imgMetricsWaitKey = null;

		// When image optimisation is skipped, PosMap/LocMap is skipped too. The caller then waits
		// on YJ and MOBI output directly, and CREATEYJ is returned.
		if (appConfig.skipImageOptimisation) {
			preProcessDependants.put("CREATEYJ", createYj);
			preProcessDependants.put("CREATEMOBI", mobiOutput);
			return MetricKey.CREATEYJ;
		}

		Map<String, ConversionProcess> vecConv2YjConfigs = new HashMap<>();
		vecConv2YjConfigs.put("CREATEYJ", createYj);
		// Image optimisation depends on YJ output alone.
		ImageOptimisationProcess imgOptimize = new ImageOptimisationProcess(appConfig,
				vecConv2YjConfigs, appConfig.logger, createYj);
		imgOptimize.start();
		conversionProcesses.add(imgOptimize);

		// PosMap/LocMap depends on both MOBI output and image optimisation. When it is skipped,
		// the caller waits on those two instead and IMGOPTIMISATION is returned.
		vecConv2YjConfigs = new HashMap<>();
		vecConv2YjConfigs.put("CREATEMOBI", mobiOutput);
		vecConv2YjConfigs.put("IMGOPTIMISATION", imgOptimize);

		imgMetricsWaitKey = MetricKey.IMGOPTIMISATION;

		if (appConfig.skipPosMapLocMap) {
			preProcessDependants.putAll(vecConv2YjConfigs);
			return imgMetricsWaitKey;
		}

		PosMapLocMapProcess createPosMapLocMap = new PosMapLocMapProcess(appConfig,
				vecConv2YjConfigs, appConfig.logger, imgOptimize, mobiOutput);
		createPosMapLocMap.start();
		conversionProcesses.add(createPosMapLocMap);

		// Only the PosMap/LocMap stage goes into the wait map on this path, so the caller joins
		// just that one.
		preProcessDependants.put("CREATEPOSMAPLOCMAP",
				createPosMapLocMap);
		imgMetricsWaitKey = MetricKey.CREATEPOSMAPLOCMAP;
		return imgMetricsWaitKey;
	}

	/**
	 * Convert Word document to HTML
	 * 
	 * @throws Exception
	 */
	private static void convertWordDocument(AppConfig appConfig,
			ConversionMetrics conversionMetrics) throws Exception {
		appConfig.logger
				.log(Level.FINE, "Input file is a Word document. Converting...");

		// e.g. locale en_US gives en; a blank locale gives the JVM default language.
		String baseLang = getLanguageCode(appConfig.locale);

		// The property is set to the install directory for the converter and reset to empty only
		// after a successful conversion.
		System.setProperty("YJCONVERSION_ENV_ROOT", appConfig.installDirectory);

		// Scratch and output directories for the converter both sit inside the temp directory.
		String tmpdirPath = appConfig.tempDirectory + File.separator
				+ "word-conversion-tmpdir";
		String outdirPath = appConfig.tempDirectory + File.separator
				+ "word-conversion-outdir";

		ConversionReporter conversionReporter = new ConversionReporter();
		// Metadata is fixed to en-US and horizontal-lr, while baseLang comes from the configured
		// locale.
		DocumentMetadata inputDocumentMetadata = WordConverter
				.createMetadata("en-US", "horizontal-lr");
		try {
			String outputLocation = WordConverter
					.convertWord(appConfig.inputFile, inputDocumentMetadata, outdirPath,
							tmpdirPath,
							HtmlCleaner.ClientType.KPR, null, appConfig.saveTemps,
							conversionReporter, baseLang);

			appConfig.logger.log(
					Level.FINE,
					"Converted the Word document. Output: " + outputLocation);

			// Set the updated (HTML) input file path for this conversion
			// session
			appConfig.inputFile = outputLocation;
			// The status is set before the metrics are read, so a read failure here still leaves
			// WORDTOEPUB marked SUCCESS when the catch below overwrites it with FAILED.
			conversionMetrics.setStageStatus(MetricKey.WORDTOEPUB,
					ConversionStatus.SUCCESS);
			readWordMetrics(outdirPath, conversionMetrics,
					appConfig.saveTemps);

		} catch (Exception ex) {
			// Set metrics
			conversionMetrics.setStageStatus(MetricKey.WORDTOEPUB,
					ConversionStatus.FAILED);

			// If the converter left a log, its canonical path is recorded in the metrics and the
			// result message is turned off.
			File createEpub2MobiLogFile = new File(
					FilenameUtils.concat(outdirPath, "log_wordConversion.txt"));

			if (createEpub2MobiLogFile.exists()) {
				conversionMetrics.setKindlegenLogPath(createEpub2MobiLogFile
						.getCanonicalPath());

				appConfig.storeResultMessage = false;
			}
			

			// Conversion is not successful
			conversionMetrics.setConversionStatus(ConversionStatus.FAILED);
			conversionMetrics.setKdfStatus(ConversionStatus.FAILED);
			// A failure to read metrics is only logged, so the original exception is still the one
			// rethrown after the monitor finishes with no stages.
			try {
				readWordMetrics(outdirPath, conversionMetrics,
						appConfig.saveTemps);
			} catch (Exception metricsEx) {
				appConfig.logger.log(Level.WARNING,
						"Could not read Word conversion metrics", metricsEx);
			}

			ConversionMonitor conversionMonitor = new ConversionMonitor(
					new ArrayList<ConversionProcess>(), conversionMetrics,
					appConfig);
			conversionMonitor.finish();

			throw ex;
		}

		System.setProperty("YJCONVERSION_ENV_ROOT", "");
	}

	/**
	 * Writes conversion log file during the conversion
	 * 
	 * @throws Exception
	 */
	private static void writeConversionLog(AppConfig appConfig,
			ConversionMetrics conversionMetrics,
			List<ConversionProcess> conversionProcesses) throws Exception {
		long conversionObjectCreationStartTime = System.currentTimeMillis();

		// The CSV is named after originalInputFile, not the repointed inputFile; e.g. book.docx
		// gives book-ConversionLog.csv in etlLocation.
		ConversionContext convContext = new ConversionContext(appConfig.installDirectory,
				appConfig.outputDirectory, appConfig.etlLocation);
		String etslaFileName = FilenameUtils.getBaseName(appConfig.originalInputFile) + "-"
				+ "ConversionLog.csv";
		String csvPath = FilenameUtils.concat(appConfig.etlLocation,
				etslaFileName);
		convContext.setConversionLogPath(csvPath);

		// Stage results are copied into the context first, since the writer receives only the
		// context.
		ToolUtils.copyProcessResults(convContext,
				conversionProcesses);

		ConversionLogWriter conversionLogMaker = new ConversionLogWriter(
				convContext);
		conversionLogMaker.write(appConfig.saveTemps, appConfig.logger);

		conversionMetrics.setCsvPath(csvPath);
		// ETSC is the milliseconds spent building and writing the log.
		conversionMetrics.putMetric(MetricName.ETSC.getValue(),
				Long.toString(System.currentTimeMillis()
						- conversionObjectCreationStartTime));
	}

	/**
	 * Stores MOBI result and error output messages to specified destination
	 * 
	 * @param mobiOutput
	 *            converted mobi output file
	 * @param languageCode
	 *            2-character language code
	 * @throws IOException
	 */
	private static void writeResultMessage(
			MobiOutputProcess mobiOutput,
			String languageCode) throws IOException {

		// Nothing is written when the stage or its metrics are absent.
		if (mobiOutput != null && mobiOutput.getStageMetrics() != null) {
			StageMetrics stageMetrics = mobiOutput.getStageMetrics();
			String conversionResultMessage = "";
			// A blank language code falls back to the JVM default language.
			MessageLocalizer error = new MessageLocalizer(
					StringUtils.isBlank(languageCode) ? Locale.getDefault()
							.getLanguage() : languageCode);
			// Partial success gets the success message.
			if (stageMetrics.getStatus() == ConversionStatus.SUCCESS
					|| stageMetrics.getStatus() == ConversionStatus.PARTIALLY_SUCCESS) {
				conversionResultMessage = error
						.getMessage(ErrorCode.KFXGENAPP_MOBI_CONVERSION_SUCCESS);
			} else {
				conversionResultMessage = error
						.getMessage(ErrorCode.KFXGENAPP_MOBI_CONVERSION_FAILURE);
			}
			// The message goes to the path held in the stage metrics, overwriting any existing
			// file, in the platform default encoding.
			FileUtils.writeStringToFile(
					new File(stageMetrics.getResultMessagePath()),
					conversionResultMessage);
		}
	}

	/**
	 * Reads Word conversion metrics files to conversionMetrics Object
	 * 
	 * @param outputDir
	 *            directory holding the Word conversion metrics file
	 * @throws IOException
	 * @throws JSONException
	 */
	private static void readWordMetrics(String outputDir,
			ConversionMetrics conversionMetrics, boolean isDebug)
			throws IOException, JSONException {

		// The method expects word_to_html_metrics.json in outputDir; a missing file throws
		// IOException.
		String wordMetricsPath = outputDir + File.separator
				+ "word_to_html_metrics.json";

		String wordMetricsStr = FileUtils
				.readFileToString(new File(wordMetricsPath));

		JSONObject wordJSONObject = new JSONObject(wordMetricsStr);
		if (wordJSONObject.has("TimeMetrics")) {
			JSONObject timeMetrics = (JSONObject) wordJSONObject
					.get("TimeMetrics");
			// The latency key is the readable metric name when isDebug is true and the code
			// otherwise.
			String metricKey = isDebug ? MetricsCodeMapper
					.getMetricName(MetricsCodeMapper.WORD_TO_EPUB_LATENCY)
					: MetricsCodeMapper.WORD_TO_EPUB_LATENCY.getCode();
			if (timeMetrics.has(metricKey)) {
				// Latency is stored as a string under the WORDTOEPUB key.
				Long latency = timeMetrics.getLong(metricKey);
				conversionMetrics.putMetric(MetricKey.WORDTOEPUB.getValue(),
						Long.toString(latency));
				timeMetrics.remove(metricKey);
			}
		}

		conversionMetrics.setWordMetrics(new JSONObject(wordMetricsStr));
	}

	/**
	 * Copies the source file into the temp directory and points the input
	 * path at the copy.
	 * 
	 * @throws Exception
	 */
	private static void copySourceToTempDir(AppConfig appConfig,
			ConversionMetrics conversionMetrics) throws Exception {
		File source = new File(appConfig.inputFile);
		// The destination keeps the source file name; e.g. /in/book.epub becomes <temp>/book.epub.
		File dest = new File(
				FilenameUtils.concat(
						appConfig.tempDirectory,
						FilenameUtils.getName(appConfig.inputFile)));
		try {
			FileUtils.copyFile(source, dest);
		} catch (IOException e) {
			// A failed copy records INTERNAL_ERROR and goes to cleanupAndExit only when saveTemps
			// is set; otherwise the exception is dropped.
			if (appConfig.saveTemps) {
				String error = "Exception while copying source to temp output directory";
				appConfig.logger.info(error);
				conversionMetrics.getKprErrors().add(
						KprErrorCode.INTERNAL_ERROR
								.getCode());
				conversionMetrics.writeMetrics();
				ToolUtils.cleanupAndExit(appConfig);
			}
		}
		// inputFile is repointed at the canonical destination path for every later step.
		appConfig.inputFile = dest.getCanonicalPath();
	}

	/**
	 * If the locale identifier contains a country and a language
	 * <language>_<territory> we just need the language. Like en_US we are
	 * retrieving en in this method. If no locale is provided we default to use
	 * the system locale.
	 * 
	 * @param locale
	 *            The locale for creating metadata
	 * @return The language code
	 */
	private static String getLanguageCode(String locale) {
		String baseLang = Locale.getDefault().getLanguage();
		if (!StringUtils.isBlank(locale)) {
			// Only an underscore after the first character splits the locale, so en_US gives en,
			// while _US and en-US are returned whole.
			int indexOfUnderscore = locale.indexOf('_');
			if (indexOfUnderscore > 0) {
				baseLang = locale.substring(0, indexOfUnderscore);
			} else {
				baseLang = locale;
			}
		}
		return baseLang;
	}

	/**
	 * Checks whether the book is eligible for Reflow or not
	 * 
	 * @throws Exception
	 */
	private static boolean isReflowEligible(AppConfig appConfig)
			throws Exception {

		// Uses originalInputFile, so a DOC or DOCX input is not in the HTML set even after it was
		// converted to HTML.
		FileType fileType = FileType.getFileTypeFromValue(ToolUtils
				.getFileExtension(appConfig.originalInputFile));
		boolean isHTM = htmlFileTypes.contains(fileType);
		boolean isReflowBook = isReflowBook(appConfig);

		// All four must hold, and the locale must equal the English language code exactly; e.g.
		// "en" passes while "en_US" does not.
		if (isReflowBook && appConfig.reflowEnabled && isHTM
				&& appConfig.locale.equals(Locale.ENGLISH.getLanguage())) {
			return true;
		}

		return false;
	}

	private static boolean isReflowBook(AppConfig appConfig) throws Exception {
		// Reads the count metric written during conversion; a missing value means not a reflow
		// book.
		JsonElement isReflowBook = MetricsReader.readCountMetrics(
				appConfig, "Html2YJSh.IsReflowBook");

		if (isReflowBook == null) {
			return false;
		}

		// Only the string form "1.0" counts, so a value whose string form is "1" gives false.
		if (isReflowBook.getAsJsonPrimitive().getAsString().equals("1.0")) {
			return true;
		}

		return false;
	}

}
