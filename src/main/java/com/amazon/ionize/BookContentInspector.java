package com.amazon.ionize;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.amazon.document.DocumentRecord;
import com.amazon.document.Resource.ResourceKind;
import com.amazon.document.context.ContentContext;
import com.amazon.y.B;
import com.amazon.y.C;
import com.amazon.y.D;
import com.amazon.y.I;
import com.amazon.y.J;
import com.amazon.y.r;
import com.amazon.y.s;

/**
 * Checks and measures the content values of a book.
 */
public class BookContentInspector {
    private static final Logger logger = 
        LogManager.getLogger(BookContentInspector.class);
    
    /**
     * Checks that the value, if it is a symbol, or every symbol in it,
     * if it is a list, can be looked up for the given kind.
     * 
     * @param value - value that could include symbols
     * @param kind  - what kind of resources to look for
     * @param context - incoming symbol lookup context
     * @return false if a symbol could not be looked up
     */
    public boolean allSymbolsBound(
            J value,
            ResourceKind kind,
            ContentContext context) {

        //if a list, make sure each symbol element is bound
    	if (value.p() == I.LIST) {
    		s list = (s) value;
    		ListIterator<J> iter = list.listIterator();
    		while (iter.hasNext()) {
    			J v = iter.next();
    			// Only SYMBOL elements are checked; nested lists are not entered.
    			if (v.p() != I.SYMBOL) {
    				continue;
    			}
    			D symbol = (D) v;
                // The first symbol with no lookup result ends the check.
                if (context.getLookup().lookup(kind, symbol.a()) == null) {
                    return false;
                }
    		}
    	}
    	
    	//if a symbol make sure the symbol is bound
        if (value.p() == I.SYMBOL) {
            D symbol = (D) value;
            if (context.getLookup().lookup(kind, symbol.a()) == null) {
                return false;
            }
        }
        // Values that are neither list nor symbol, and empty lists, count as bound.
        return true;
    }

    /**
     * Checks that the integer values of the list are in ascending
     * order; other values are skipped.
     * @param values 
     * @return true if all values are ascending
     */
    public boolean offsetsAscending(List<J> values)
    {
        // Starting at 0 means a negative first value fails, while equal neighbours pass; for
        // example 0, 5, 5, 3 fails at 3.
        int prebase = 0;
        
        for(J val : values)
        {
            if(val.p() != I.INT)
                continue;
                
            r base = (r) val;
            int newValue = base.a();
            if(newValue < prebase)
            {
                logger.error("Offsets are not in ascending order " + 
                        newValue + "  " + prebase);                
                return false;
            }
            prebase = newValue;
        }
        return true;
    }
    
    /**
     * get the type name of the structure
     */
    public String getType(C elem)
    {
        D sym = (D) elem.b("type");
        return sym.a();
    }
    
    /**
     * Counts the code points of a node's text. Structures inside the
     * content list count as one each.
     * 
     * @param elem - a content node
     * @return the length, or 1 if the node has neither content nor
     *         a content list
     */
    public int getTextLength(C elem)
    {
        int circumference = 0;
        
        // if there is content element, then this is a leaf
        // node and we just need to grab the value
        J value = elem.get_content(elem);
        // With content present, content_list is ignored. Code points are counted, so a surrogate
        // pair counts as one: "a😀" gives 2, although its length is 3.
        if(value != null) {
            B str = (B) value;
            String jstring =  str.a();
            return jstring.codePointCount(0, jstring.length());
        }
        
        // if there is no content and no content list, then get out of dodge
        value = elem.b("content_list");
        // Returns 1 here, where countTextLength returns 0.
        if(value == null)
            return 1;
        
        // add up the text of the children; each child
        // structure counts as one
        s list = (s) value;
        Iterator<J> iter = list.iterator();
        while(iter.hasNext())
        {
            J parens = iter.next();
            if(parens.p() == I.STRING)
            {
                B str = (B) parens;
                String jstring =  str.a();
                circumference +=  jstring.codePointCount(0, jstring.length());
            }
            else if(parens.p() == I.STRUCT)
            {
                // A nested structure counts as 1 and is not entered. Elements that are neither
                // strings nor structures add nothing.
                circumference += 1;
            }
        }
        return circumference;
    }
    
    /**
     * Walk the incoming value and collect the structures that have
     * both an id and a type. The walk descends into lists, into
     * content_list and page_templates fields and into such structures.
     * 
     * @param struct
     * @param children
     */
    public void collectStructs(J struct, List<C> children)
    {
        if(struct.p() == I.STRUCT)
        {
            C parlist = (C) struct;
            if(hasIdAndType(parlist)) {
                // A structure is added before its children.
                children.add(parlist);
            }
            
            Iterator<J> iter = parlist.iterator();
            while (iter.hasNext())
            {
                J child = iter.next();
                // Only lists whose r() is content_list or page_templates, and structures with id
                // and type, are entered. Children of a structure lacking either field are never
                // collected.
                if((child.p() == I.LIST && 
                         (child.r().equals("content_list") || 
                              child.r().equals("page_templates"))) ||
                    (child.p() == I.STRUCT && hasIdAndType((C) child)))
                {
                    collectStructs(child, children);
                }
            }
        }
        else if(struct.p() == I.LIST)
        {
            s plist  = (s) struct;
            Iterator<J> iter = plist.iterator();
            while(iter.hasNext())
            {
                J child = iter.next();
                // Every list element is walked; elements that are neither structures nor lists add
                // nothing.
                collectStructs(child, children);
            }
        }
    }
    
    /**
     * To be referenced we need to have the fields
     * id and type set.
     * 
     * @param ionmap
     * @return
     */
    public boolean hasIdAndType(C ionmap)
    {
        J val;

        val = ionmap.b("type");
        if (ionmap.b("id") == null || val == null) {
            // not uniquely identify-able. skip reporting
            return false;
        }
        
        return true;
    }    
    
    /** 
     * From the document data, go to the reading_orders field
     * and get all the reading order names
     * 
     * @param fraglookup
     * @return
     */
    public static Set<String> getReadingOrderNames(ContentContext fraglookup)
    {
    	// retrieve document data record
    	J documentDataRecordValue = 
    	    ((DocumentRecord) fraglookup.getLookup().lookup(
    	        ResourceKind.DOCUMENTDATA).get(0)).getValue();
    	// Expects at least one DOCUMENTDATA record and uses only the first.
    	C documentData =  (C) documentDataRecordValue;
    	Set<String> readingOrderNames = new HashSet<String>();
    	J readingOrderStructList = 
    	    documentData.b("reading_orders");
    	if (readingOrderStructList == null) {
    		// Without reading_orders the result is an empty set.
    		return readingOrderNames;
    	}

    	// read reading order names from document data
    	for (J readingOrderStructValue : 
    	    (s) readingOrderStructList) {
    		C readingOrderStruct = 
    		    (C) readingOrderStructValue;
    		J readingOrderNameValue = 
    		    readingOrderStruct.b("reading_order_name");
    		if (readingOrderNameValue != null) {
    			String readingOrderName = 
    			    readingOrderNameValue.B();
    			// Names are trimmed, so names that differ only in surrounding spaces collapse into
    			// one entry. Entries without reading_order_name are skipped.
    			readingOrderNames.add(readingOrderName.trim());
    		}
    	}

        return readingOrderNames;
    }
    
    /**
     * Counts the code points of a node's text, including the text
     * of nested structures.
     */
    public static int countTextLength(C elem)
    {
        int circumference = 0;
        J value = elem.b("content");
        if(value != null) {
            B str = (B) value;
            String jstring =  str.a();
            return jstring.codePointCount(0, jstring.length());
        }

        value = elem.b("content_list");
        if(value == null) {
            // Returns 0 here, where getTextLength returns 1.
            return  0;
        }
        
        s list = (s) value;
        Iterator<J> iter = list.iterator();
        while(iter.hasNext()) {
            J parens = iter.next();
            if(parens.p() == I.STRING) {
                B str = (B) parens;
                String jstring =  str.a();
                circumference +=  jstring.codePointCount(0, jstring.length());
            } else if (parens.p() == I.STRUCT) {
                // Unlike getTextLength, nested structures add their own text length.
                circumference += countTextLength((C) parens);
            }
        }
        return circumference;
    }

}
