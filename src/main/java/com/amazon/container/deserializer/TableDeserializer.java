package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.kaf.core.Property;
import com.amazon.kaf.core.PropertyId;
import com.amazon.kaf.core.PropertyMap;
import com.amazon.kaf.error.KafException;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.PropertyDeserializer;
import com.amazon.serdes.model.entity.Column;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.ebook.document.entity.model.TableNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a table node for TABLE containers and fills its columns from the ColumnFormat property.
 */
public class TableDeserializer extends ContainerDeserializer
{

    /**
     * Constructor for Table container
     * 
     * @param context
     * @param container
     * @throws ConversionException
     */
    public TableDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }

    /**
     * method to create a table object
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        if (this.container.getType() == ModelTypes.ContainerType.TABLE)
        {
            try
            {
                final TableNode table = context.getDocument().createTable();
                addColumns(container, table);
                return table;
            }
            catch (final KafException e)
            {
                // The container id is added to the message so a failing table can be found.
                final StringBuilder msg = new StringBuilder("container id: ").append(container.getId());
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_FAILURE, e,container.<Enum<?>>getKind().name(),msg.toString());
            }
        }
        // A type mismatch returns null rather than throwing.
        return null;
    }

    /**
     * Method to add the columns for the table object if the columns exist.
     * 
     * @param source
     *            the SDK container
     * @param target
     *            the SDK table
     * @throws KafException
     * @throws ConversionException
     */
    private void addColumns(final Container source, final TableNode target) throws KafException, ConversionException
    {
        final Property columnFormatProperty = source.getProperty(context.getSymbol(PropertyId.ColumnFormat));

        if (columnFormatProperty == null)
        {
            /*
             * Returning with no addition of column formats.
             */
            return;
        }

        /*
         * Extract the column info from the column format property of the KCF
         * table.
         */
        final List<Column> columnFormat = new ArrayList<Column>();
        final PropertyDeserializer deserializer = new PropertyDeserializer(this.context);

        // Each list entry is a struct of cell properties that become one Column, in list order.
        for (final Property cellPropertyContainer : columnFormatProperty.getListValue())
        {
            final PropertyMap cellProperty = cellPropertyContainer.getStructValue();
            final Column columnDetails = context.getDocument().createColumn();
            deserializer.deserializeProperties(cellProperty, columnDetails.getProperties());
            columnFormat.add(columnDetails);
        }

        /*
         * Only set the column format when at least one column was read.
         */
        if (columnFormat.size() > 0)
        {
            target.setColumns(columnFormat);
        }
    }
}
