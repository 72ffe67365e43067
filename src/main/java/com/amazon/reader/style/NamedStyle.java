package com.amazon.reader.style;

import com.amazon.B.d.entity.NamedEntity;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.document.value.Properties;

import lombok.NonNull;

/**
 * An implementation of the Style interface.  Encapsulates a named set of
 * properties.
 */
public final class NamedStyle extends NamedEntity implements Style
{
	////////////////////////////////////////////////////////////////////
	// INSTANCE DATA
	////////////////////////////////////////////////////////////////////

	/** The style properties. */
	private final Properties properties;

	////////////////////////////////////////////////////////////////////
	// PUBLIC INTERFACE
	////////////////////////////////////////////////////////////////////

	/**
	 * Create a new {@link NamedStyle} instance.
     *
	 * @param aName The style name.
	 * @param aProperties The style properties.
	 */
	public NamedStyle(String aName, @NonNull Properties aProperties)
	{
        // The name is handed to the parent before the properties check, so the parent decides what
        // a null name does.
        super(aName);

	    // Properties are required and are fixed once set; only the name lives in the parent.
	    if (aProperties == null)
	    {
	        throw new NullPointerException("aProperties");
	    }

		properties = aProperties;
	}

	@Override
	public Properties getProperties()
	{
		return properties;
	}

	@Override
	public ContainerKind getType()
	{
	    return ContainerKind.STYLE;
	}

}
