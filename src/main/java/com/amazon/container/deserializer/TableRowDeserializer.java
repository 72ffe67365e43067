package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;

/**
 * Creates a table row node only for TABLE_ROW containers.
 */
public class TableRowDeserializer extends ContainerDeserializer
{
    /**
     * Contructor for table row container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public TableRowDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a table row node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        if(this.container.getType()==ModelTypes.ContainerType.TABLE_ROW)
        {
            return context.getDocument().createTableRow();
        }
        // A type mismatch returns null rather than throwing.
        return null;
    }

}
