package com.amazon.adapter.pdfbacked.checks;

import java.util.List;

import com.amazon.error.ErrorCode;
import com.amazon.errors.Severity;
import com.amazon.conversion.ConversionException;
import com.amazon.logging.ConversionContext;

public class ForcedFailureCheck {

    /**
     * Throws a forced-failure error only when failure is forced, no context is at ERROR level, and
     * the conversion requested the forced fail. Existing errors already explain the failure, so
     * none is added.
     */
    public static void failIfForced(Boolean failForced,
            List<ConversionContext> ctxList, Boolean madForcedFail)
            throws ConversionException {

        if (!failForced) {
            /* if failure is not forced ignore any other settings */
            return;
        }

        /* if verify failed then no need to do anything, errors will tell why we failed */
        boolean verifyFailed = false;
        for (ConversionContext ctx : ctxList) {
            if (ctx.getSeverity().getLevel() == Severity.ERROR.getLevel()) {
                verifyFailed = true;
                break;
            }
        }

        if (verifyFailed) {
            return;
        }

        if (madForcedFail) {
            throw new ConversionException(
                    ErrorCode.YJ_ADAPTER_FL_BOOK_FORCE_FAILURE_POST_CONVERSION);
        }
    }
}
