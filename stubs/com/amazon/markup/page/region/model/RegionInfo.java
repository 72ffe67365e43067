// Stand-in for the maker's page-region model (com.amazon.markup.page.region.model): the region of a
// page template that a float element is placed in. The float handlers only pass it on.
package com.amazon.markup.page.region.model;

public class RegionInfo {
}
