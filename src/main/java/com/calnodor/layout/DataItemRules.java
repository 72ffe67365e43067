package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Where a chart value node stands among the values of its chart, in the order ShapeTreeCopier
 * lays them out: the items of each chart group of the chart (ChartSeriesUtil.getSeries), group by
 * group.
 */
final class DataItemRules
{
    private DataItemRules()
    {
    }

    /** Whether the item is the first of its chart group. */
    static boolean isStartItem(DataItem item)
    {
        ArrayList items = item.getChart() != null ? item.getChart().getItems() : null;
        // An item with no group, or whose group has no items, counts as first; isEndItem treats it
        // the same way.
        return items == null || items.isEmpty() || items.get(0) == item;
    }

    /** Whether the item is the last of its chart group. */
    static boolean isEndItem(DataItem item)
    {
        ArrayList items = item.getChart() != null ? item.getChart().getItems() : null;
        return items == null || items.isEmpty() || items.get(items.size() - 1) == item;
    }

    /** The number of values of the chart. */
    static int getItemCount(AutoShape chart)
    {
        int count = 0;
        for (Iterator groups = ChartSeriesUtil.getSeries(chart).iterator(); groups.hasNext(); )
            count += ((LabelSeries) groups.next()).getItems().size();
        return count;
    }

    /** The position of the item among the values of the chart, -1 when it is not one of them. */
    static int getItemIndex(AutoShape chart, DataItem item)
    {
        int index = 0;
        for (Iterator groups = ChartSeriesUtil.getSeries(chart).iterator(); groups.hasNext(); )
        {
            for (Object other : ((LabelSeries) groups.next()).getItems())
            {
                // Compared by identity, so an equal but different item is not found.
                if (other == item)
                    return index;
                index++;
            }
        }
        return -1;
    }
}
