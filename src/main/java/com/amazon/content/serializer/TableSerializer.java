package com.amazon.content.serializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.document.KafContainer;
import com.amazon.kaf.api.PropertyDef;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.document.KafTypes;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.kaf.exception.KafException;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.PropertyListBuilder;
import com.amazon.serdes.model.entity.Column;
import com.amazon.B.d.e.model.Container;
import com.amazon.ebook.document.entity.model.TableNode;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.document.value.Properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Serializer for table containers
 */
public class TableSerializer extends AbstractSerializer {

    /**
     * Constructs a new TableSerializer with the given context and source container.
     *
     * @param bookContext the book context
     * @param container the source container
     */
    public TableSerializer(BookContext bookContext, Container container) {
        super(bookContext, container);
    }

    @Override
    public KafTypes.ContainerType getContainerType() {
        return KafTypes.ContainerType.Table;
    }

    /**
     * Serializes the source container down to a kaf container.
     * @return the serialized container, or null if the source is not a table
     * @throws ConversionException if the container cannot be serialized
     */
    @Override
    public KafContainer createContainer() throws ConversionException {
        KafContainer result = null;
        // Any other element type returns null; only a TABLE source reaches the cast to Table
        // below.
        if (container.getElementType() == ElementType.TABLE) {
            TableNode table = (TableNode)container;
            try {
                // Create container instance
                long startTime = System.nanoTime();
                result = context.getObjectFactory().createContainer();

                // Set properties
                setType(result, getContainerType());
                long endTime = System.nanoTime();
                timer.recordTime((endTime - startTime), getClass(), "totalTime");

                // Columns are appended after the timing, so their cost is not part of the recorded
                // time.
                appendColumns(result, table);

            } catch (KafException e) {
                // Failures from appendColumns are wrapped here too, since it throws KafException.
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE, e, String.valueOf(container.getId()),
                                              container.getSource().toString());
            }
        }
        return result;
    }

    /**
     * Writes a single column format property whose list holds one entry per column, in column
     * order.
     */
    private void appendColumns(KafContainer result, TableNode table) throws ConversionException, KafException {
        List<Column> items = table.getColumns();
        // With no columns, nothing is written and the container keeps no column format property.
        if (items.size() <= 0) {
            return;
        }

        boolean valid = false;
        SymbolTable symbols = context.getPropertyManager();
        List convertedProperties = new ArrayList<>();
        for (Column item : items) {
            Properties itemProperties = item.getProperties();
            // One column with entries is enough to write the list; columns without entries still
            // take their place so positions stay aligned, e.g. three columns with only the second
            // styled give a list of three.
            if (itemProperties.getKeys().size() > 0) {
                valid = true;
            }
            // Every column is converted even before validity is known, so conversion errors are
            // raised even when nothing ends up written.
            convertedProperties.add(symbols.createMapValue(new PropertyListBuilder(context).build(itemProperties)));
        }
        // Column formats are only written when at least one column has properties
        if (!valid) {
            return;
        }

        PropertyDef propertyId = context.findProperty(PropertyName.ColumnFormat);
        // Add one value holding the properties of every column
        result.setProperty(propertyId, symbols.createListValue(convertedProperties));
    }


}
