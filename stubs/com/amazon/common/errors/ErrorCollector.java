// Stand-in for the maker's shared error collector: the metrics reporter that clean-up tasks report
// their findings to
package com.amazon.common.errors;

public class ErrorCollector extends com.amazon.conversion.common.ConversionReporter {
}
