package com.calnodor.layout;

/**
 * Options of a rendered (page image) output: the save format (101 unless given), the resolution
 * in dots per inch, the output size (packed as app.stream.Units reads it, 0 = the page's own size),
 * whether only the plain content is drawn, and the sink for warnings.
 */
public class RenderOptions extends FileFormat {
    private int saveFormat;
    /**
     * 96 dots an inch unless set; divided by 72, that gives 1.33 pixels a point.
     */
    private float resolution = 96f;
    private long size;
    private boolean simple;
    /**
     * Null until set, so readers of the sink must allow for none.
     */
    private MessageSink messageSink;

    public RenderOptions() {
        // With no format given, the options use save format 101.
        this(101);
    }

    public RenderOptions(int saveFormat) {
        this.saveFormat = saveFormat;
    }

    static RenderOptions createDefault() {
        return new RenderOptions();
    }

    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        saveFormat = value;
    }

    public float getResolution() {
        return resolution;
    }

    public void setResolution(float value) {
        resolution = value;
    }

    long getSize() {
        return size;
    }

    void setSize(long value) {
        size = value;
    }

    boolean isSimple() {
        return simple;
    }

    void setSimple(boolean value) {
        simple = value;
    }

    public MessageSink getMessageSink() {
        return messageSink;
    }

    public void setMessageSink(MessageSink value) {
        messageSink = value;
    }
}
