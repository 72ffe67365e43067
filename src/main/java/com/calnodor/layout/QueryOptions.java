/*
 * Holds table-level style values: a name, an int size, two flags, a Length, an int array of values
 * and a FloatStyle. Each starts from class-wide defaults read from Config. equals and hashFields
 * cover the same seven values, and equals rejects early when the inherited hashes differ. intern
 * pools an instance in its StyleContext's floatCache by that equality, and alias getters expose
 * the stored values under layout names.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Objects2;
import java.util.HashMap;

class QueryOptions extends StyleBase
{

    /**
     * The static initializers below finish before any instance is built, so these initializers
     * read filled-in defaults.
     */
    private String name = defaultName;

    private int size = defaultSize;

    private boolean flagged = defaultFlagged;

    private boolean enabled = defaultEnabled;

    private Length filter = defaultFilter;

    /**
     * A fresh instance refers to the shared defaultOptions object itself, so all fresh instances
     * hold the same FloatStyle.
     */
    private FloatStyle options = defaultOptions;

    private static String defaultName = "";

    /**
     * Each default is read once, at class initialization, by casting the Config.getDefault result.
     * A value of another type fails the cast while the class loads.
     */
    private static int defaultSize = ((int)Config.getDefault(4340));

    private static boolean defaultFlagged = ((boolean)Config.getDefault(4240));

    private static boolean defaultEnabled = ((boolean)Config.getDefault(4380));

    private static Length defaultFilter = (Length)Config.getDefault(4230);

    private int[] values;

    // default settings

    static FloatStyle defaultOptions = new FloatStyle(null, false);
    
    static
    {
        defaultOptions.setVisible(((boolean)Config.getDefault(4350)));
        defaultOptions.setWrapMode(Codes.decode(((int)Config.getDefault(4170))));
        defaultOptions.setFloatMode(Codes.decode(((int)Config.getDefault(4190))));
        defaultOptions.setAlign(((int)Config.getDefault(4150)));
        defaultOptions.setPadding(((int)Config.getDefault(4180)));
        defaultOptions.setMaxWidth(((int)Config.getDefault(4160)));
        defaultOptions.setVerticalAlign(((int)Config.getDefault(4200)));
        defaultOptions.setOffsetY(Codes.decode(((int)Config.getDefault(4210))));
        defaultOptions.setWidthMode(Codes.decode(((int)Config.getDefault(4220))));
        defaultOptions.setHeightMode(Codes.decode(((int)Config.getDefault(4270))));
        defaultOptions.setMinWidth(Codes.decode(((int)Config.getDefault(4280))));
        defaultOptions.hashCode();
    }

    QueryOptions(StyleContext version)
    {
        super(version);
    }
    
    @Override
    public boolean equals(Object obj) 
    {
        if (obj == this) 
        {
            return true;
        }
        else if (this.isSameClass(obj) == false) 
        {
            return false;
        }
        else if (this.hashCode() != obj.hashCode()) 
        {
            return false;
        }
        else 
        {
            QueryOptions other = ((QueryOptions)obj);

            // These are the same seven values hashFields mixes, which keeps equal instances on
            // equal hashes. The references go through Objects2.equal, and the values array goes
            // through intArraysEqual.
            return (
                this.getSize() == other.getSize() && 
                this.isFlagged() == other.isFlagged() &&
                this.isEnabled() == other.isEnabled() && 
                Objects2.equal(this.getName(), other.getName()) && 
                Objects2.equal(this.getOptions(), other.getOptions()) && 
                intArraysEqual(this.values, other.getValues()) && 
                Objects2.equal(this.getFilter(), other.getFilter())
            );
        }
    }

    @Override
    public int hashCode()
    {
        int value = super.hashCode();

        return value;
    }
    
    @Override
    protected void hashFields()
    {
        this.mixObject(this.getSize());
        this.mixObject(this.isFlagged());
        this.mixObject(this.isEnabled());
        // mixNullable takes the reference values, which may be null; size and the two flags are
        // boxed into mixObject.
        this.mixNullable(this.getName());
        this.mixNullable(this.getOptions());
        this.mixInts(this.values);
        this.mixNullable(this.getFilter());
    }

    // accessors

    int getSize()
    {
        return this.size;
    }

    void setSize
    (
        int size
    )
    {
        this.checkMutable();
        this.size = size;
    }

    /** The table's left indent (attribute 4340, kept in size). */
    int getIndent()
    {
        return this.getSize();
    }

    /** The table's preferred width (attribute 4230, kept in filter). */
    Length getWidth()
    {
        return this.getFilter();
    }

    /** The columns follow the cells' measured widths: the table autofits (attribute 4240, kept in flagged). */
    boolean usesCellWidths()
    {
        return this.isFlagged();
    }

    /**
     * The width the table grid gives, the sum of its column widths (values):
     * LayoutContext2 keeps the preset widths when the widest row measures exactly that.
     */
    int mixHash()
    {
        // A null values array gives 0, and the int sum wraps on overflow. Example: values {2000,
        // 3000, 1500} gives 6500.
        int sum = 0;
        if (this.getValues() != null)
            for (int v : this.getValues())
                sum += v;
        return sum;
    }

    /** No table attribute hides a table here: false (LayoutContext2.hasVisibleRows). */
    boolean isHidden()
    {
        return false;
    }

    int getValueCount()
    {
        // Null values count as zero entries rather than throwing.
        return this.getValues() == null ? 0 : this.getValues().length;
    }

    int[] getValues()
    {
        return this.values;
    }

    void setValues
    (
        int[] values
    )
    {
        this.values = values;
    }

    boolean isFlagged()
    {
        return this.flagged;
    }

    void setFlagged
    (
        boolean flagged
    )
    {
        this.checkMutable();
        this.flagged = flagged;
    }

    boolean isEnabled()
    {
        return this.enabled;
    }

    void setEnabled
    (
        boolean enabled
    )
    {
        this.checkMutable();
        this.enabled = enabled;
    }

    Length getFilter()
    {
        return this.filter;
    }

    void setFilter
    (
        Length filter
    )
    {
        this.checkMutable();
        this.filter = filter;
    }

    FloatStyle getOptions()
    {
        return this.options;
    }

    /** The table's float settings (getOptions), as DocumentFormat.getGroup gives a paragraph's frame. */
    FloatStyle getGroup()
    {
        return getOptions();
    }

    void setOptions
    (
        FloatStyle options
    )
    {
        this.checkMutable();
        this.options = options;
    }

    // methods

    FloatStyle copy()
    {
        // Builds a new FloatStyle in this instance's context. It copies each setting from the
        // static defaultOptions, not from this instance's own options.
        FloatStyle copy = new FloatStyle(this.context, false);
        copy.setVisible(defaultOptions.isVisible());
        copy.setWrapMode(defaultOptions.getWrapMode());
        copy.setFloatMode(defaultOptions.getFloatMode());
        copy.setAlign(defaultOptions.getAlign());
        copy.setPadding(defaultOptions.getPadding());
        copy.setMaxWidth(defaultOptions.getMaxWidth());
        copy.setVerticalAlign(defaultOptions.getVerticalAlign());
        copy.setOffsetY(defaultOptions.getOffsetY());
        copy.setWidthMode(defaultOptions.getWidthMode());
        copy.setHeightMode(defaultOptions.getHeightMode());
        copy.setMinWidth(defaultOptions.getMinWidth());
        return copy;
    }

    boolean hasOptions()
    {
        // A null options field gives false instead of throwing; otherwise the result is what
        // hasDisplay reports.
        if(null == this.options)
        {
            return false;
        }
        if(this.options.hasDisplay() == false)
        {
            return false;
        }
        return true;
    }
    
    static QueryOptions intern
    (
        QueryOptions queryOptions
    )
    {
        // A null argument becomes a new context-less instance, which the next branch returns
        // unpooled.
        if (null == queryOptions) 
        {
            queryOptions = new QueryOptions(null);
        }

        QueryOptions intern = null;

        // With no context there is no pool. An instance for which isCachedOrDetached is true also
        // comes back unchanged.
        if (null == queryOptions.context) 
        {
            intern = queryOptions;
        }
        else if (queryOptions.isCachedOrDetached()) 
        {
            intern = queryOptions;
        }
        else 
        {
            StyleContext context = queryOptions.context;
            // A hit returns the equal instance already in floatCache; a miss stores this one under
            // itself and returns it. Example: two instances in one context that differ only in
            // name are unequal, so each is pooled separately.
            HashMap pool = context.floatCache;

            intern = (QueryOptions)pool.get(queryOptions);

            if (null == intern) 
            {
                intern = queryOptions;
                pool.put(queryOptions, queryOptions);
            }
        }
        return intern;
    }


    String getName()
    {
        return this.name;
    }

    void setName
    (
        String name
    )
    {
        this.checkMutable();
        this.name = name;
    }

}
