package com.calnodor.layout;

/**
 * The chart space of a chart part (c:chartSpace): the part id, the chart element, its colour map
 * override, and the settings and shape and text properties read beside them.
 */
class ChartData {
    private final String id;
    private ChartArea chart;
    private boolean date1904;
    private String lang;
    private boolean roundedCorners;
    private int style;
    private int choiceStyle;
    private ColorScheme colorScheme;
    private boolean autoUpdate;
    /**
     * Made once and never replaced; readers fill them in place through the getters.
     */
    private final SeriesStyle shapeProps = new SeriesStyle();
    private final SeriesStyle textProps = new SeriesStyle();

    /**
     * Only id is fixed; everything else stays null, false or 0 until the part reader sets it.
     */
    ChartData(String id) {
        this.id = id;
    }

    /** The chart element (c:chart) of the part, null when the part had none. */
    ChartArea getChart() {
        return chart;
    }

    void setChart(ChartArea chart) {
        this.chart = chart;
    }

    void setDate1904(boolean value) {
        date1904 = value;
    }

    void setLang(String value) {
        lang = value;
    }

    void setRoundedCorners(boolean value) {
        roundedCorners = value;
    }

    /** The chart style number (c:style); the one inside an mc:Choice goes to setChoiceStyle. */
    void setStyle(int value) {
        style = value;
    }

    /**
     * Kept apart from style, so neither setter overwrites the other.
     */
    void setChoiceStyle(int value) {
        choiceStyle = value;
    }

    /** The colour map override (c:clrMapOvr). */
    void setColorScheme(ColorScheme value) {
        colorScheme = value;
    }

    void setAutoUpdate(boolean value) {
        autoUpdate = value;
    }

    SeriesStyle getShapeProps() {
        return shapeProps;
    }

    SeriesStyle getTextProps() {
        return textProps;
    }

    private String pivotSource;
    private int protection;
    private Object external;
    private String externalRef;
    private java.util.List<String> extensions;
    private Object shapeStyle;
    private Object fill;
    private Object textBody;

    /** The name of the pivot table the chart shows, null when none. */
    String getPivotSource() {
        return pivotSource;
    }

    void setPivotSource(String value) {
        pivotSource = value;
    }

    /** The protection flags (ChartValues.readProtection). */
    int getProtection() {
        return protection;
    }

    void setProtection(int value) {
        protection = value;
    }

    /** The embedded workbook part of the data, null when it is only linked. */
    Object getExternal() {
        return external;
    }

    void setExternal(Object value) {
        external = value;
    }

    /** The target of a linked workbook. */
    String getExternalRef() {
        return externalRef;
    }

    void setExternalRef(String value) {
        externalRef = value;
    }

    /** The URIs of the extensions the chart space carries. */
    java.util.List<String> getExtensions() {
        return extensions;
    }

    void setExtensions(java.util.List<String> value) {
        extensions = value;
    }

    void setShapeStyle(Object value) {
        shapeStyle = value;
    }

    void setFill(Object value) {
        fill = value;
    }

    void setTextBody(Object value) {
        textBody = value;
    }
}
