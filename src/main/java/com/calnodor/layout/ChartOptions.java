package com.calnodor.layout;

import app.stream.Group;
import app.stream.PackedSize;
import java.util.ArrayDeque;

/**
 * The drawing state of one chart being rendered: the canvas group the chart is drawn into, its
 * size, the number of its series, and a stack of open groups. Pushing a group adds it to the group
 * open at that moment (or to the canvas) and makes it the target of later drawing; popping it
 * returns to the group it was added to. pushAt puts the new group at a given z-order position.
 */
class ChartOptions {
    private final Group canvas = new Group();
    private final ArrayDeque<Group> open = new ArrayDeque<>();
    private final float width;
    private final float height;
    private final int seriesCount;

    ChartOptions(float width, float height, int seriesCount) {
        this.width = width;
        this.height = height;
        this.seriesCount = seriesCount;
    }

    /** The group the whole chart is drawn into. */
    Group getRoot() {
        return canvas;
    }

    /** Where the chart's parts add their drawings (between beginGroup and endGroup): the current group. */
    Group getCanvas() {
        return getCurrentGroup();
    }

    /** The group that drawing goes to now: the last one pushed, else the canvas. */
    Group getCurrentGroup() {
        // ArrayDeque.push and peek work at the head, so the most recently pushed group is current.
        return open.isEmpty() ? canvas : open.peek();
    }

    void push(Group group) {
        // Add to the parent before pushing: after the push, getCurrentGroup would return the group
        // itself.
        getCurrentGroup().add(group);
        open.push(group);
    }

    /** Adds the group at the given z-order position of the current group (past the end: last). */
    void pushAt(int index, Group group) {
        Group parent = getCurrentGroup();
        // An index past the end appends; a negative index reaches Group.add unchanged.
        parent.add(Math.min(index, parent.size()), group);
        open.push(group);
    }

    void pop() {
        // Only leaves the stack; the group stays in its parent. With nothing open, ArrayDeque.pop
        // throws NoSuchElementException.
        open.pop();
    }

    /** The packed width and height of the chart (PackedSize). */
    long getSize() {
        return PackedSize.of(width, height);
    }

    float getMaxWidth() {
        return width;
    }

    int getSeriesCount() {
        return seriesCount;
    }

    /**
     * Defaults until set: 96 dpi and a reporter with no sink.
     */
    private ChartMetrics metrics = new ChartMetrics(96f);
    private ChartReporter reporter = new ChartReporter(null);

    /** The device the chart is drawn for (96 dpi unless set). */
    ChartMetrics getMetrics() {
        return metrics;
    }

    void setMetrics(ChartMetrics value) {
        metrics = value;
    }

    /** Where drawing warnings go (nowhere unless set). */
    ChartReporter getReporter() {
        return reporter;
    }

    void setReporter(ChartReporter value) {
        reporter = value;
    }

    /**
     * Must stay declared above settings, whose initializer reads it; Java rejects the forward
     * reference.
     */
    private ChartTextStyle textStyle = new ChartTextStyle(ColorRef.DEFAULT);
    private Group labelGroup;

    /** The default text of the chart's labels. */
    ChartTextStyle getTextStyle() {
        return textStyle;
    }

    /** The group the data labels go to, drawn over everything else of the chart. */
    Group getLabelGroup() {
        // Made on first call and appended to the canvas itself, not the current group, so it sits
        // above all the canvas holds at that moment.
        if (labelGroup == null) {
            labelGroup = new Group();
            canvas.add(labelGroup);
        }
        return labelGroup;
    }

    private final ChartSettings settings = new ChartSettings(textStyle);

    /** The fonts and layout mode of the chart's text. */
    ChartSettings getSettings() {
        return settings;
    }

    /** The fonts of the chart's labels. */
    ChartTextStyle getFontSet() {
        return textStyle;
    }

    /**
     * Built from ColorRef.DEFAULT, not from a theme of the chart's own.
     */
    private final ChartTheme theme = new ChartTheme(ColorRef.DEFAULT);

    /** The defaults the chart is drawn with where its parts give no format. */
    ChartTheme getTheme() {
        return theme;
    }

    /** Same as getTheme. */
    ChartTheme getStyles() {
        return theme;
    }

    private RenderContext renderContext;

    /** The context text effects of the chart are rendered with, null when the chart is drawn without one. */
    RenderContext getRenderContext() {
        return renderContext;
    }

    void setRenderContext(RenderContext value) {
        renderContext = value;
    }

    /** Same as getReporter: where drawing warnings go. */
    ChartReporter getContext() {
        return reporter;
    }

    // Other names the chart files use for the members above.
    Group getGroup() {
        return getCurrentGroup();
    }

    Group getDrawables() {
        return getCurrentGroup();
    }

    Group getShapes() {
        return getCurrentGroup();
    }

    void addGroup(Group group) {
        push(group);
    }

    void beginGroup(Group group) {
        push(group);
    }

    void pushGroup(Group group) {
        push(group);
    }

    /**
     * flush, endGroup and popGroup all pop once; each must match one push.
     */
    void flush() {
        pop();
    }

    void endGroup() {
        pop();
    }

    void popGroup() {
        pop();
    }

    /** The renderers lines are drawn with: the chart theme (same as getTheme). */
    ChartTheme getRenderers() {
        return getTheme();
    }
}
