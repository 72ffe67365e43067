package com.calnodor.layout;

/** Keeps the inline content of a copied range: paragraph breaks (paragraph nodes) are dropped. */
class RangeFilter implements NodeFilter {
    private final ElementCollection range;

    RangeFilter(ElementCollection range) {
        this.range = range;
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) {
        return copy.getNodeType() == 8 ? null : copy;
    }
}
