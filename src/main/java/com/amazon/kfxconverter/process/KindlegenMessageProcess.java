/*
 * Wraps an external log-to-ION step as a ConversionProcess. The constructor fixes a log file and
 * the ION output path kgMessageIon.ion in the job's working directory. prepareEnvironment and
 * prepareConverter set up a command whose arguments are the job's log path and that ION path. run
 * then opens the ION file through IonMessageStore, which getResult returns; before run it returns
 * null.
 */
package com.amazon.kfxconverter.process;

import com.amazon.kfxconverter.converter.ConverterProcess;
import com.amazon.kfxconverter.job.KindlegenJob;
import com.amazon.kfxconverter.result.IonMessageStore;
import com.amazon.kfxconverter.util.ToolUtils;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;

/**
 * Translates the Kindlegen log messages into an ION file.
 */
public class KindlegenMessageProcess extends ConversionProcess {
    private String logFilePath = null;
    private IonMessageStore messageIon = null;

    public KindlegenMessageProcess(KindlegenJob job) {
        super(job);
        this.logPath = ToolUtils.createFile(job.getWorkingDirectory(), "log_kglogtoion.txt");
        this.logFilePath = FilenameUtils.concat(job.getWorkingDirectory(), "kgMessageIon.ion");
    }

    @Override
    protected void prepareEnvironment() {
        // Only Path is placed in env; it holds the current Path with the tool directory joined on.
        String path = ToolUtils.joinClasspathEntries(System.getenv("Path"), ((KindlegenJob)job).getToolDirectory());
        this.env = new HashMap<String, String>();
        this.env.put("Path", path);
    }

    @Override
    protected void prepareConverter() throws Exception {
        ConverterProcess converter =  ToolUtils.createConverterProcess(((KindlegenJob)job).getExecutable(), ((KindlegenJob)job).getProgram(), ((KindlegenJob)job).getOptions(), ((KindlegenJob)job).getToolDirectory() + File.separator);
        // The arguments go in the order KindlegenMessageTranslator.main reads them: the log to
        // read first, then the ION file to write.
        converter.addArgument(((KindlegenJob)job).getKindlegenLogPath());
        converter.addArgument(this.logFilePath);
        this.converter = converter;
    }

    @Override
    protected int run() {
        this.messageIon = new IonMessageStore(logFilePath, logPath);
        return 0;
    }

    public IonMessageStore getMessageIon() {
        return messageIon;
    }

    @Override
    public Object getResult() {
        return getMessageIon();
    }
}
