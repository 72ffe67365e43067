// Second name of the metrics reporter stand-in; see com.amazon.common.util.ConversionReporter.
package com.amazon.conversion.common;

public class ConversionReporter extends com.amazon.common.util.ConversionReporter {
}
