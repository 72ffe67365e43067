package com.calnodor.layout;

/**
 * The links of a chart part to other parts. Only user shapes (c:userShapes, a drawing laid over
 * the chart) are handled here: the chart model has no place for them, so the element is passed
 * over.
 */
final class ExternalDataLink
{
    private ExternalDataLink()
    {
    }

    /** Consumes the c:userShapes element whose relationship id is given. */
    static void readUserShapes(XmlReader reader, String id) throws Exception
    {
        // The drawing part (reader.lookupPart(id)) is not read: user shapes are not drawn.
        ChartElementBase.skipElement(reader.getElementReader());
    }
}
