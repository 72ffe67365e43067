/*
 * Command-line entry point that builds a position map between a YJ book and one or both of a mobi7
 * and a mobi8 file. It takes three positional arguments (YJ path, temp directory, language), then
 * optional flags that are recognized by the MD5 digest of each argument; the mobi7 and mobi8 flags
 * each consume the next two arguments, the mobi7-mobi8 map flag consumes one, and the sample flag
 * consumes none. After checking that the flags fit together, it builds a BookContainer, runs a
 * Mobi7, Mobi8 or combined Graceful creator, and writes timing metrics into the temp directory. On
 * failure it logs an error code, writes a conversion report into the same directory and rethrows
 * the original exception.
 */
package com.amazon.kcfpositionmapcreator.core;

import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.adapter.metrics.ConversionReporter;
import com.amazon.adapter.metrics.Md5Utils;
import com.amazon.adapter.metrics.MetricsFactory;
import com.amazon.error.ErrorCode;
import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;
import com.amazon.kcfpositionmapcreator.kfx.KfxBookUtils;
import com.amazon.kcfpositionmapcreator.util.DebugFlags;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.logging.report.ReportUtils;
import com.amazon.yj.util.args.ArgsUtils;

import java.io.File;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.log4j.BasicConfigurator;

public class KCFPositionMapCreatorApp {
    /**
     * Each flag constant is compared with the MD5 hex digest of an argument produced by Md5Utils,
     * not with the raw argument text.
     */
    private static final String MOBI8_FILE_FLAG = "707d7be60a58b0ffbe7a8052392f1b67";
    private static final String MOBI8_POSMAP_FLAG = "fd9e753fbabafe6b98e05581cf598887";
    private static final String SAMPLE_FLAG = "88ce55e68286f795ba6d5fcebbc39ec5";
    private static final String MOBI7_FILE_FLAG = "4b0fe1fd17249cd1cfae2f216cf6e4f";

    public static final String METRICS_FILE_NAME = "metrics.json";
    /**
     * Assigned in main before the try block and read by writeMetricsReport, so writeMetricsReport
     * depends on main having run first.
     */
    private static ConversionReporter metrics;

    protected final static Logger2 logger = LoggerFactory.getLogger();

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        // Parse arguments
        String[] cleanedArgs = ArgsUtils.cleanArgs(args);
        // we need 3 mandatory args: yjc file path, tmp dir, and lang
        if (cleanedArgs.length < 3) {
            // printUsage prints only when the environment enables it, so in most runs the
            // exception below is the only signal.
            printUsage();
            throw new IllegalArgumentException("Mandatory arguments were not passed");
        }
        String yjFilePath = cleanedArgs[0];
        String tmpDir = cleanedArgs[1];
        String language = cleanedArgs[2];

        final File tmpFolder = new File(tmpDir);
        // Any existing temp directory is deleted with all its contents and then recreated, so each
        // run starts from an empty folder; if mkdirs returns false the run stops before any
        // metrics are set up.
        FileUtils.deleteQuietly(tmpFolder);
        if (!tmpFolder.mkdirs()) {
            throw new Exception("failed to create temp directory" + tmpFolder.getAbsolutePath());
        }

        boolean sample = false;

        String mobi7FilePath = null;
        String yjM7PosMapFilePath = null;
        String mobi8FilePath = null;
        String yjM8PosMapFilePath = null;
        String m7M8PosMapFilePath = null;


        boolean failOnPosMapError = false;
        String errMessage = null;
        boolean shouldFailPipeline = false;
        metrics = MetricsFactory.create(ConversionCounter.POSMAP_METRICS_PREFIX);
        try {
            // Scanning starts at index 3 because the first three arguments are positional. Flags
            // that take values advance i with ++i. For example, with arguments yj, tmp, en, then
            // the mobi7 flag, a.mobi and a.json, index 3 matches, i moves to 5, and the loop
            // increment ends the scan at 6. A value flag placed last fails with an index error,
            // which the catch below reports. Arguments that match no flag are skipped.
            for (int i = 3; i < cleanedArgs.length; i++) {
                String md5Flag = Md5Utils.md5(cleanedArgs[i]);
                if (MOBI8_FILE_FLAG.equals(md5Flag)) {
                    mobi8FilePath = cleanedArgs[++i];
                    yjM8PosMapFilePath = cleanedArgs[++i];
                    Validate.notBlank(mobi8FilePath, "mobi8FilePath is null but it should not be");
                    Validate.notBlank(yjM8PosMapFilePath, "yjM8PosMapFilePath is null but it should not be");
                } else if (MOBI8_POSMAP_FLAG.equals(md5Flag)) {
                    m7M8PosMapFilePath = cleanedArgs[++i];
                    Validate.notBlank(m7M8PosMapFilePath, "m7M8PosMapFilePath is null but it should not be");
                } else if (SAMPLE_FLAG.equals(md5Flag)) {
                    // it has no value
                    sample = true;
                } else if (MOBI7_FILE_FLAG.equals(md5Flag)) {
                    failOnPosMapError = true;
                    mobi7FilePath = cleanedArgs[++i];
                    yjM7PosMapFilePath = cleanedArgs[++i];
                    Validate.notBlank(yjM7PosMapFilePath, "yjM7PosMapFilePath is null but it should not be");
                    Validate.notBlank(mobi7FilePath, "mobi7FilePath is null but it should not be");
                }
            }
            // for a sample either one must be given, otherwise mobi7 is required
            if (sample) {
                if (StringUtils.isBlank(mobi7FilePath) && StringUtils.isBlank(mobi8FilePath)) {
                    throw new IllegalArgumentException(
                            "if sample is specified one of mobi7 or  mobi 8 must be given");
                }
            } else {
                Validate.notBlank(mobi7FilePath, "if sample is not given then mobi7FilePath is must");
            }

            // disabling debug flags in the kcfpositionmapcreator part of the
            // codebase
            DebugFlags.setEnabled(false, tmpDir);

            // createOptions opens the book to choose the format string stored in the container,
            // and the next line computes the fixed-layout flag again from the path for the
            // creators.
            BookContainer bookContainer = createOptions(yjFilePath, language);
            boolean isFixedLayout = KfxBookUtils.isFixedLayout(yjFilePath);

            System.setProperty("libmobi8sdkjni", "/apollo/env/YJConversionTools/lib/libmobi8sdkjni.so");

            // The timing covers only the creator branch, not argument parsing or opening the book.
            final long createPositionMapStartTime = System.currentTimeMillis();
            // position map generator
            if (mobi7FilePath != null && mobi8FilePath != null) {
                Mobi7PositionMapCreator mobi7PosGen = new Mobi7PositionMapCreator(yjFilePath,
                                                                                          mobi7FilePath,
                                                                                          yjM7PosMapFilePath,
                                                                                          bookContainer,
                                                                                          sample,
                                                                                          isFixedLayout);
                Mobi8PositionMapCreator mobi8PosGen = new Mobi8PositionMapCreator(yjFilePath,
                                                                                          mobi8FilePath,
                                                                                          yjM8PosMapFilePath,
                                                                                          bookContainer,
                                                                                          sample,
                                                                                          isFixedLayout);

                GracefulPositionMapCreator positionMapGenerator = new GracefulPositionMapCreator(yjFilePath,
                        bookContainer, mobi7PosGen, mobi8PosGen, isFixedLayout);
                positionMapGenerator.generate();

            } else if (mobi7FilePath != null) {

                Mobi7PositionMapCreator mobi7PosGen = new Mobi7PositionMapCreator(yjFilePath, mobi7FilePath,
                        yjM7PosMapFilePath, bookContainer, sample, isFixedLayout);
                mobi7PosGen.generate();
            } else if (mobi8FilePath != null) {
                System.out.println("Generating Position map between Canonical YJ and Mobi8");
                Mobi8PositionMapCreator mobi8PosGen = new Mobi8PositionMapCreator(yjFilePath, mobi8FilePath,
                        yjM8PosMapFilePath, bookContainer, sample, isFixedLayout);
                mobi8PosGen.generate();
            }
            // Metrics are recorded and written to tmpDir/metrics.json only on the success path.
            metrics.record(ConversionCounter.POSITION_MAP, System.currentTimeMillis() - createPositionMapStartTime);
            writeMetricsReport(tmpDir);
            System.out.println("done");

        } catch (Exception e) {
            // The flag and message feed the finally block, and the same exception object is
            // rethrown so the caller sees the original type.
            shouldFailPipeline = true;
            errMessage = e.getMessage();
            throw e;
        } finally {
            // Report the error message if generation failed
            if (shouldFailPipeline) {
                // Runs with mobi7 and no mobi8 get the mobi7-specific codes, with the message
                // logged only at debug level; every other combination puts the message into the
                // error details.
                if (mobi7FilePath != null && mobi8FilePath == null) {
                    logger.debug(ErrorCode.YJ_POSITION_MAP_DEBUG_MOBI7, errMessage);
                    logger.error(ErrorCode.YJ_POSITION_MAP_ERROR_MOBI7);
                } else {
                    logger.errorWithDetails(ErrorCode.YJ_POSITION_MAP_ERROR, new String[] {errMessage});
                }
                // The report goes into the temp folder created at the start, next to where the
                // metrics file would be.
                ReportUtils.writeConversionReport(logger, tmpFolder.getAbsolutePath(), "PostConversionReport.ion");
            }
        }
    }

    private static void printUsage() {
        String printUsage = System.getenv().get("AMZN_INTERNAL_PRINT_USAGE");
        // Nothing is printed unless the environment variable is exactly the string "true".
        if (!"true".equals(printUsage)) {
            return;
        }
        // Any exception inside this block ends the process through System.exit(1), so main never
        // reaches its own IllegalArgumentException in that case.
        try {
            String keyB64 = System.getenv().get("AMZN_INTERNAL_PRINT_USAGE_ENCRYPTION_KEY");
            String initV = System.getenv().get("AMZN_INTERNAL_PRINT_USAGE_INIT_VECTOR");
            // Missing key or IV settings make this return silently.
            if (keyB64 == null || initV == null) {
                return;
            }

            byte[] keyBytes = Base64.getDecoder().decode(keyB64);
            byte[] ivBytes = Base64.getDecoder().decode(initV);
            SecretKey key = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
            // AES-GCM with a 128-bit authentication tag, so a wrong key or IV fails in doFinal
            // instead of producing garbled text.
            GCMParameterSpec spec = new GCMParameterSpec(128, ivBytes);
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getEncoded(), "AES");
            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            final byte[] secret = DatatypeConverter.parseHexBinary("302864BCF1DED78F735C955A57B89FE47F1854206FFB1DEA6FF9E33459ABEA77070E9D4B1B473330D0E7226A1FBA343AF1F5FA88A805BD34E1338E86862CB8AEC7B9FEF9267A2DE5B96FDC862A31007B0D0EDCA9DAC502B9DDEAF1689E401EB700920292B4C6E958449F5D4B0555DC1DF3410EF823432E10B0CE32BFBF34A1946A1B64F61716681DEF96D46B2B1BD37241758DF98FE05E43AAC97771BBF6A2E576A95BEE0E1FCF34D426C0CA23BEC1A97722796F2BEA1925AB0486B109439D1E55CD6086D5EE5F909D40B1F39BFB7E3CB9DC4FAB3AE6363524F0EEAFDBEC7FEB3E86F0F6CD1F65D7C2A1552FC46451E1874E23415397FE1FE950E416126E69B644FCD35324C4273AF8C4F0F09E2DDCCE13103CA609B453FD8D45616370677E1FF72159F1EF1699DCDF376E0240859D784A6E65856CEBF4D0870FEAB9B7E837C54CCA1729BBA14946E9BB66");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, spec);
            String usageStr = new String(cipher.doFinal(secret), "UTF-8");
            System.out.println(usageStr);
        } catch (Exception e) {
            // Ok, so we can't print the usage for whatever reason.  Just let printing the
            // regular usage handle it.
            System.exit(1);
        }
    }

    /**
     * Validates both arguments, opens the YJ book to label it "fixed-layout" or "reflowable", and
     * stores the language flag on the new container.
     */
    private static BookContainer createOptions(String yjFilePath, String language) throws PositionMapException {
        Validate.notBlank(yjFilePath, "yjFilePath is null but it should not be");
        Validate.notBlank(language, "language is null but it should not be");

        // isSupportedLanguage ignores its argument, so setSpaceCJKLang always receives true.
        boolean isSpaceCJKLang = isSupportedLanguage(language);
        boolean isFixedLayout = KfxBookUtils.isFixedLayoutBook(KfxBookUtils.openBook(yjFilePath));

        String bookFormat = isFixedLayout ? "fixed-layout"
                : "reflowable";

        BookContainer bookContainer = new BookContainer(bookFormat);

        bookContainer.setSpaceCJKLang(isSpaceCJKLang);

        return bookContainer;
    }

    /**
     * Returns true for any language, including an unknown code.
     */
    private static boolean isSupportedLanguage(String language) {
        return true;
    }

    private static void writeMetricsReport(String tmpDir) {
        // The path is built by joining with "/", so tmpDir is expected without a trailing
        // separator.
        String metricsFilePath = tmpDir + "/" + METRICS_FILE_NAME;
        metrics.writeReport(metricsFilePath);
    }
}
