/*
 * Turns the Activate property of each source container into activators on the element it was
 * mapped to. deserialize walks the context's element map. For every struct in a container's
 * Activate list, it reads the action, target and source keys, resolves them through the symbol
 * store, CacheLookup.actions and context element lookup, then adds one factory-built activator to
 * the element. The element map must already be filled when this runs. Any failure, including an
 * unknown key, ends the whole pass with an activator-failure ConversionException.
 */
package com.amazon.content.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.data.Container;
import com.amazon.kaf.data.Property;
import com.amazon.kaf.data.PropertyName;
import com.amazon.kaf.data.PropertyStruct;
import com.amazon.kaf.data.PropertySymbol;
import com.amazon.B.d.book.BookFactory;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.sdk.document.model.type.ActivatorAction;
import com.amazon.sdk.serdes.common.lookup.CacheLookup;
import com.amazon.deserializer.DeserializationContext;

import java.util.List;
import java.util.Map;

public class ActivatorDeserializer {
    private final DeserializationContext context;
    private final BookFactory factory;

    /**
     * The factory is taken from the context once here and reused for every activator.
     */
    public ActivatorDeserializer(DeserializationContext context) throws ConversionException {
        this.context = context;
        this.factory = this.context.getFactory();
    }

    public void deserialize() throws ConversionException {
        try {
            for (Map.Entry<Container, Element> kpfElementPair : context.getElementMap().entrySet()) {
                Container element = kpfElementPair.getKey();

                Element internalElement = kpfElementPair.getValue();
                Property kpfActivate = element.getProperty(context.getSymbol(PropertyName.Activate));

                // Containers without an Activate property produce no activators.
                if (kpfActivate == null) {
                    continue;
                }

                for (Property kpfActivatorWrapperRef : kpfActivate.getList()) {
                    PropertyStruct kmfActivatorWrapper = kpfActivatorWrapperRef.getStruct();

                    List<PropertySymbol> kfmActivators = kmfActivatorWrapper.getKeys();
                        // These three values are reset for each struct. A key missing from the
                        // struct leaves its value null, and that null is passed on to
                        // createActivator.
                        ActivatorAction action = null;
                        Element target = null;
                        Element source = null;

                        for (PropertySymbol kfmActivator : kfmActivators) {
                            // Symbols without an id are skipped instead of being dispatched by
                            // name.
                            if (null == kfmActivator.getId()){
                                continue;
                            }
                            Property activatorProperty = kmfActivatorWrapper.get(kfmActivator);

                            switch (kfmActivator.getName()) {
                                case "action":
                                    long actionType = activatorProperty.getLong();
                                    // The action value is a symbol id. Its name is mapped first to
                                    // a PropertyName and then to an ActivatorAction, so a name
                                    // missing from CacheLookup.actions leaves action null.
                                    String actionLiteralString= context.getStore().getSymbolName(actionType);
                                    action = CacheLookup.actions.get(PropertyName.getValueOf(actionLiteralString));
                                    break;
                                case "target":
                                    long targetId = activatorProperty.getLong();
                                    // Target and source store element ids, which are resolved
                                    // against elements the context has already created.
                                    target = context.getElement(targetId);
                                    break;
                                case "source":
                                    long sourceId = activatorProperty.getLong();
                                    source = context.getElement(sourceId);
                                    break;
                                default:
                                    // Any other key aborts the whole pass, because the outer catch
                                    // turns this exception into a ConversionException.
                                    throw new UnsupportedOperationException("Unsupported Activator Property: " + kfmActivator.getName());
                            }
                        }

                    // Exactly one activator is added per struct in the Activate list, even if some
                    // of its parts are null.
                    internalElement.addActivator(factory.createActivator(action,source,target));
                }
            }
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ACTIVATOR_FAILURE, e);
        }
    }
}
