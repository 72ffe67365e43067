/*
 * Runs the EPUB font encoder over an OPF file and returns the OPF path to use next. That is the
 * re-encoded copy written into outputPath when fonts were updated, and the original opfPath
 * otherwise. The temp working directory is deleted after every attempt, whether encoding succeeds
 * or throws. Fonts the encoder removed are logged when logging is enabled.
 */
package com.amazon.kfxconverter.process;

import com.amazon.kfxconverter.job.EncodeJob;
import com.amazon.kfxconverter.result.EncodeResult;
import com.amazon.kfxconverter.util.ToolUtils;

import epub.fonts.EpubFontEncoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class FontEncoder {

    /**
     * Fixed environment handed to the encoder; it is wrapped as unmodifiable so it cannot be
     * changed afterwards.
     */
    private static final Map<String, String> ENV = Collections
            .unmodifiableMap(new HashMap<String, String>() {
                {
                    put("LD_LIBRARY_PATH", "/apollo/env/EpubUtilities/lib");
                }
            });

    public String encodeFonts(String opfPath, String tempEncoderOutput,
        String outputPath, boolean isExecptionLoggingEnabled, Logger logger)
        throws IOException {

    	String absoutePath = new File(outputPath).getAbsolutePath();
		
		// The encoded OPF keeps its original file name and is placed directly inside outputPath.
		File outputFile = new File(absoutePath + File.separator
				+ new File(opfPath).getName());

		File inPath = new File(opfPath);

		File tempDir = new File(tempEncoderOutput);

		new EncodeJob(opfPath, tempEncoderOutput, outputPath);

		EncodeResult encodeResult = new EncodeResult();

		EpubFontEncoder fontEncoder = new EpubFontEncoder(new File("/apollo/env/EpubUtilities/bin"),
				tempDir);
		
		fontEncoder.setEnvironment(ENV);
		// Stays null if encode throws; that case falls through to the last branch and returns the
		// unchanged opfPath.
		EpubFontEncoder.Status status = null;
		List<String> removedfonts = new ArrayList<String>();
		try {
			status = fontEncoder.encode(inPath, outputFile, true, removedfonts);
		} catch (Exception e) {
			if (isExecptionLoggingEnabled)
				logger.info("Encoger failed :" + e.getMessage());
		} finally {
			// Cleaning up.
			ToolUtils.deleteDirectory(new File(tempEncoderOutput));
		}
			
		
		if (!removedfonts.isEmpty()) {
			encodeResult.setRemovedFonts(removedfonts);
			if (isExecptionLoggingEnabled)
				logger.info("Encoger removed fonts :" + removedfonts.toString());
		}

		boolean fontsEncoded = false;
		// Only OK_FONTS_UPDATED switches to the new file. OK_NO_CHANGE, any other status and a
		// failed call all return opfPath, and fontsEncoded is logged as false for them.
		if (status == EpubFontEncoder.Status.OK_FONTS_UPDATED) {
			encodeResult.setFontPath(outputFile.getAbsolutePath());
			fontsEncoded = true;
		} else if (status == EpubFontEncoder.Status.OK_NO_CHANGE) {
			encodeResult.setFontPath(opfPath);
		}
		else {
			encodeResult.setFontPath(opfPath);
		}
		if (isExecptionLoggingEnabled)
			logger.info("Encoger Status :" + fontsEncoded);

		return encodeResult.getFontPath();
	}
}
