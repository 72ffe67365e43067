/*
 * Builds a position map and a location map for a YJ book and its MOBI. In the pipeline form, the
 * inputs are the image stage's output and the MOBI stage's output; in the location-only form, they
 * are the given paths. A directory input is narrowed to a kdf file found under it. Both tools run
 * whatever the other's outcome. Only the location map decides failure; a missing position map
 * lowers the stage to partial success.
 */
package com.amazon.kfxconverter.process.stages;

import com.amazon.kfxconverter.app.AppConfig;
import com.amazon.kfxconverter.metrics.ConversionStatus;
import com.amazon.kfxconverter.metrics.MetricKey;
import com.amazon.kfxconverter.process.ConversionProcess;
import com.amazon.kfxconverter.result.MessageCollection;
import com.amazon.kfxconverter.result.PositionLocationMaps;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * Makes the position map of the YJ book against the MOBI (KCFPositionMapCreatorApp, in a child
 * JVM) and the location map of the MOBI. SUCCESS when both are made, PARTIALLY_SUCCESS with the
 * location map alone, FAILED otherwise.
 */
public class PosMapLocMapProcess extends ConversionProcess {
    private final ImageOptimisationProcess imgOptimize;
    private final MobiOutputProcess mobiOutput;
    private final String source;
    private final String mobiFile;
    /**
     * Selects where run takes both inputs from. The pipeline constructor sets it to false, so its
     * two stage references must not be null.
     */
    private final boolean onlyPosLoc;
    private PositionLocationMaps output;

    public PosMapLocMapProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger,
            ImageOptimisationProcess imgOptimize, MobiOutputProcess mobiOutput) {
        super(MetricKey.CREATEPOSMAPLOCMAP, config, dependencies, logger);
        this.imgOptimize = imgOptimize;
        this.mobiOutput = mobiOutput;
        this.source = null;
        this.mobiFile = null;
        this.onlyPosLoc = false;
    }

    /** Location-only mode: the maps of a given YJ book and MOBI. */
    public PosMapLocMapProcess(AppConfig config, Map<String, ConversionProcess> dependencies, Logger logger,
            String source, String mobiFile, boolean onlyPosLoc) {
        super(MetricKey.CREATEPOSMAPLOCMAP, config, dependencies, logger);
        this.imgOptimize = null;
        this.mobiOutput = null;
        this.source = source;
        this.mobiFile = mobiFile;
        this.onlyPosLoc = onlyPosLoc;
    }

    @Override
    protected int run() throws Exception {
        String yjBook = onlyPosLoc ? source : imgOptimize.getStageMetrics().getOutputPath();
        // A directory such as the book.kdf folder is searched for a kdf file. When none is found,
        // yjBook becomes null.
        if (new File(yjBook).isDirectory()) {
            yjBook = ToolUtils.findFileRecursive(yjBook, "kdf");
        }
        String mobi = onlyPosLoc ? mobiFile : mobiOutput.getStageMetrics().getOutputPath();
        String outputDir = stageDirectory("output");
        String positionDir = stageDirectory("position");

        // A null yjBook skips the tool and counts as exit 1, which later only lowers the status to
        // PARTIALLY_SUCCESS.
        int positionExit = yjBook == null ? 1
                : runTool("com.amazon.kcfpositionmapcreator.core.KCFPositionMapCreatorApp", yjBook, positionDir,
                        config.locale);
        File positionMap = new File(positionDir, "positionMap.json");
        File positionReport = new File(positionDir, "PostConversionReport.ion");

        // The map is named after the MOBI: for book.mobi it is book.loc.json inside the output
        // directory.
        String locationMap = FilenameUtils.concat(outputDir, FilenameUtils.getBaseName(mobi) + ".loc.json");
        int locationExit = runTool("standin.tools.LocationMapper", mobi, locationMap);

        // The position entry keeps only files that exist, and the location entry keeps its path
        // only after a zero exit. The object is built before the status checks, so it is present
        // even when the stage fails.
        output = new PositionLocationMaps(
                new MessageCollection(positionMap.isFile() ? positionMap.getAbsolutePath() : null,
                        positionReport.isFile() ? positionReport.getAbsolutePath() : null),
                new MessageCollection(locationExit == 0 ? locationMap : null, null));
        // The output path is the directory that holds the location map, not a single map file.
        getStageMetrics().setOutputPath(outputDir);
        // A failed location map returns its own exit code. A failed position map alone still
        // returns 0.
        if (locationExit != 0) {
            report(ConversionStatus.FAILED, "The location map was not made");
            return locationExit;
        }
        if (positionExit != 0) {
            report(ConversionStatus.PARTIALLY_SUCCESS, "The position map was not made");
        }
        return 0;
    }

    public PositionLocationMaps getOutput() {
        return output;
    }

    @Override
    public Object getResult() {
        return output;
    }
}
