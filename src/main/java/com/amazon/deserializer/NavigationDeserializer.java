package com.amazon.deserializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.exception.KafException;
import com.amazon.kaf.sdk.Landmark;
import com.amazon.kaf.sdk.Navigation;
import com.amazon.kaf.sdk.Position;
import com.amazon.kaf.sdk.Property;
import com.amazon.kaf.sdk.PropertyName;
import com.amazon.kaf.sdk.Types;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.content.deserializer.AnchorDeserializer;
import com.amazon.unified.conversion.mapping.symbol.SymbolMapping;
import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.nav.NavEntry;

import org.apache.commons.lang.math.RandomUtils;

/**
 * It is responsible to convert the SDK Navigation symbol to the navigation tree
 * 
 */
public class NavigationDeserializer {
    private static final Logger logger = LoggerFactory.getLogger();

    private final DeserializationContext context;

    /**
     * Constructor.
     * 
     * @param context the deserialization context
     */
    protected NavigationDeserializer(
            DeserializationContext context) {
        this.context = context;
    }

    /**
     * Deserialize a navigation collection into its equivalent navigation model.
     * Navigation is deserialized in a depth-first fashion
     * 
     * @param navSymbol the SDK navigation container
     * @param ntype the navigation type
     * @return the navigation model entity
     * @throws ConversionException 
     */
    public NavContract deserializeNavigation(Navigation navSymbol, Types.NavigationType ntype)
            throws ConversionException {
        
        // Only the container level wraps errors; nodes are handled recursively below.
        return deserializeNavigationContainer(navSymbol, ntype);
    }

    /**
     * Method used to parse the SDK Navigation container.
     * 
     * @param navSymbol {@link Navigation} SDK entity.
     * @param ntype the navigation type
     * @return {@link NavContract} model entity.
     * @throws ConversionException
     */ 
    private NavContract deserializeNavigationContainer(Navigation navSymbol, Types.NavigationType ntype)
            throws ConversionException {

        try {

            logger.debug(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_DEBUG, "Navigation deserialization started for container: " + navSymbol.getName());

            // Initialize the navContract object
            // Container id is necessary for the navContract.
            String containerId = "navigation-" + RandomUtils.nextInt();
            
            // A navigation type without a mapping passes null to the factory.
            NavContract navigation = context
                    .getResourceFactory().createNavContract(containerId, SymbolMapping.navigationTypeMap.get(ntype));            

            // build Navigation node tree
            for (Landmark node : navSymbol.getEntries()) {
                navigation.addEntry(deserializeNavigationNode(node));
            }
            
            logger.debug(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_DEBUG, "Navigation deserialization finished for container: " + navSymbol.getName());

            return navigation;
        } catch (ConversionException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_NAVIGATION_FAILURE, ex);
        }
    }

    /**
     * Method used to parse the nodes in SDK Navigation container and create a
     * {@link NavEntry} for each node.
     * 
     * @param symbol {@link Landmark} SDK entity.
     * @return {@link NavEntry} model entity.
     * @throws ConversionException
     */
    private NavEntry deserializeNavigationNode(
            Landmark symbol) throws ConversionException {

        // Each landmark becomes one entry from the resource factory's metadata store method.
        NavEntry node = context
                .getResourceFactory().createMetadataStore();
        
        // Get the label
        Property value = symbol.getProperty(context.getSymbol(PropertyName.Label));

        try {
            // A missing label is stored as an empty string, so later code can read the label
            // without a null check.
            if (value == null) {
                node.setLabel("");
            } else {
                String label = value.getString(context.getDocument());
                node.setLabel(label);
            }
        } catch (KafException ex) {
            throw new ConversionException(
                    ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_NAVIGATION_FAILURE, ex);
        }
        
        Position navPosition;

        try {
            navPosition = symbol.getPosition();
        } catch (KafException ex) {
            throw new ConversionException(
                    ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_NAVIGATION_FAILURE, ex);
        }
        
        // The position index is the anchor target; a failure to get the position aborts the whole
        // navigation.
        long positionIndex = navPosition.getIndex();        

        AnchorDeserializer deserializer = null;
        
        deserializer = new AnchorDeserializer(context);
        
    	// The anchor is built from the label already set, so the label must be assigned first.
    	node.setAnchor(deserializer.createAnchor(
    			node.getLabel(),
    			positionIndex));

        value = symbol.getProperty(context.getSymbol(PropertyName.LandmarkType));

        // The landmark type is optional; an unmapped value sets null.
        if (value != null) {

            try {
                // Get the landmark
                String landmark = context.getDocument().getSymbolName(
                        value.getSymbolId());

                node.setLandmarkType(
                        SymbolMapping.landmarkTypeMap.get(
                        Types.LandmarkType.getValueOf(landmark)));
            } catch (KafException ex) {
                throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_NAVIGATION_FAILURE, ex);
            }
        }
        
        // Do a depth-first traversal to navigate collections
        if (symbol.getChildCount() > 0) {
            // Children are converted recursively in order, so very deep trees deepen the call
            // stack one frame per level.
            for (Landmark entry : symbol.getChildren()) {
                node.addChild(
                        deserializeNavigationNode(
                                entry));
            }
        }

        return node;
    }
}
