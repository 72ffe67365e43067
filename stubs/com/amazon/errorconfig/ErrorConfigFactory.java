// Second name of the layout handler factory (com.amazon.conversionerrors.LayoutHandlerFactory) under
// the package the adapter's checks import: the grading table of a layout and client.
package com.amazon.errorconfig;

import com.amazon.common.ConversionEnums.ClientType;
import com.amazon.common.ConversionEnums.ReflowableType;
import com.amazon.conversionerrors.CssRuleRegistry;
import com.amazon.conversionerrors.LayoutHandlerFactory;

public class ErrorConfigFactory extends LayoutHandlerFactory {
    public CssRuleRegistry create(ReflowableType reflowableType, ClientType clientType) {
        return createHandler(reflowableType, clientType);
    }
}
