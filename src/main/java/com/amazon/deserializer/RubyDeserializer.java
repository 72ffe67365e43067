package com.amazon.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.exception.KafException;
import com.amazon.kaf.sdk.Property;
import com.amazon.kaf.sdk.PropertyName;
import com.amazon.kaf.sdk.RubyElement;
import com.amazon.kaf.sdk.RubyTable;
import com.amazon.kaf.sdk.Symbol;
import com.amazon.B.d.e.pipeline.DefaultPipeline;
import com.amazon.ebook.document.entity.style.StyleBlock;
import com.amazon.sdk.model.entity.node.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to convert SDK Ruby values to their corresponding Ruby modeling values
 * in the unified model
 */
public class RubyDeserializer { 
	
    private final DeserializationContext context;
    
    /**
     * Constructor.
     * @param context the deserialization context
     */
    public RubyDeserializer(DeserializationContext context) {
        this.context = context;
    }
	
    /**
     * Ruby text is attached to the style block as pipelines, either one covering the whole element
     * or one per list entry.
     */
    public void deserializeRuby(RubyElement ruby, StyleBlock styleBlock) throws KafException, ConversionException {
        Symbol rubyIdSymbol = context.getSymbol(PropertyName.RubyId);
		Symbol rubyIdListSymbol = context.getSymbol(PropertyName.RubyIdList);		    			
				
		Property singleRuby = ruby.getAttributes().getProperty(rubyIdSymbol);
		Property multipleRubies = ruby.getAttributes().getProperty(rubyIdListSymbol);
				        
        // If neither exists, we will simply return
        if (singleRuby == null && multipleRubies == null) {
        	return;
        }
				        
        Symbol rubyNameSymbol = context.getSymbol(PropertyName.RubyName);
        Symbol offsetSymbol = context.getSymbol(PropertyName.Offset);
        Symbol lengthSymbol = context.getSymbol(PropertyName.Length);
        
        // Get the ruby name and look up its table
        long symbol = ruby.getAttributes().getProperty(rubyNameSymbol).getSymbolId();        
        RubyTable table = context.getDocument().getTables().getRubyTable(symbol);
        
        List<DefaultPipeline> list = new ArrayList<DefaultPipeline>();
                   
        // A single ruby covers the whole element
        if (singleRuby != null) {
            Element rubyText = buildRubyText(singleRuby.getInt(), table);
            
            // Create a ruby text pipeline with full start and end and add it to the text block
            DefaultPipeline rubyPipeline = new DefaultPipeline(            	
                    	ruby.getStart().getOffset(),
                    ruby.getEnd().getOffset(),
                    rubyText);
            
            list.add(rubyPipeline);
        } else {
        	List<Property> rubyList = multipleRubies.getList();
        	
        	for (Property rubyProperty : rubyList) {
	            // Get the id, offset and length properties
	            int rubyId = rubyProperty.getStructure().getProperty(rubyIdSymbol).getInt();                
	            int offset = rubyProperty.getStructure().getProperty(offsetSymbol).getInt();                
	            int length = rubyProperty.getStructure().getProperty(lengthSymbol).getInt();
        	    
	            Element rubyText = buildRubyText(rubyId, table);
	            
	            // Create a ruby text pipeline with the given offset and length and add it to the text block
	            DefaultPipeline rubyPipeline = new DefaultPipeline(            	
	                offset,
	                offset + length,
	                rubyText);
	            
	            list.add(rubyPipeline);
        	}
        }
        
        // An empty ruby list adds nothing to the block.
        if (list.size() != 0) {                    	    
    	    styleBlock.addPipelines(list);
        }
    }
    
    /**
     * The id is looked up in the table named by the element's ruby name, and the text is built as
     * a component.
     */
    private Element buildRubyText(int symbol, RubyTable table) throws ConversionException {
        // Get the text for the id from the table                
        String content = table.getText(symbol);
        
        // Build the text content from the text info
        return ComponentFactory
	     .createComponent(content, context)
	     .deserialize();
   }
}
