package com.calnodor.layout;

/**
 * The text of the runs the walker maps (LayoutWalker: the runs of the range it resumes in, or a
 * paragraph's runs, ElementNode.getDataSource) joined as one, as SplitTextRuns joins them.
 */
class MappingSource extends SplitTextRuns {

    MappingSource(ElementCollection elements, Config2 settings) throws Exception {
        super(elements, settings);
    }

    MappingSource(CellState paragraph, Config2 settings) throws Exception {
        // A cell paragraph maps the runs of its owner's data source.
        super(paragraph.getOwner().getDataSource(), settings);
    }
}
