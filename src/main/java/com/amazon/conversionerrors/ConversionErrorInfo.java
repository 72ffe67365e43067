/*
 * Holds one immutable description of how a conversion error is reported: a grade, a conversion
 * mode, an action message type, an error code key and a client type. The constructor rejects any
 * null argument. getSeverity derives a severity from the grade alone, so two instances with
 * different keys but the same grade report the same severity.
 */
package com.amazon.conversionerrors;

import com.amazon.common.ConversionEnums;
import com.amazon.errors.Severity;
import annotations.NotNull;

public class ConversionErrorInfo {

    private final ConversionEnums.Grade grade;
    private final ConversionEnums.ConversionMode errorDescriptionMessageType;
    private final ConversionEnums.ActionMessageType actionMessageType;
    private final String errorCodeKey;
    private final ConversionEnums.ClientType clientType;

    /**
     * Checks every argument explicitly instead of relying on the annotations. A failure throws
     * NullPointerException whose message is the parameter's name; for example, a null errorCodeKey
     * fails with message "errorCodeKey". Nothing is assigned until all five checks pass.
     */
    public ConversionErrorInfo(@NotNull ConversionEnums.Grade grade,
                               @NotNull ConversionEnums.ConversionMode errorDescriptionMessageType,
                               @NotNull ConversionEnums.ActionMessageType actionMessageType,
                               @NotNull String errorCodeKey,
                               @NotNull ConversionEnums.ClientType clientType) {
        if (grade == null) {
            throw new NullPointerException("grade");
        }
        if (errorDescriptionMessageType == null) {
            throw new NullPointerException("errorDescriptionMessageType");
        }
        if (actionMessageType == null) {
            throw new NullPointerException("actionMessageType");
        }
        if (errorCodeKey == null) {
            throw new NullPointerException("errorCodeKey");
        }
        if (clientType == null) {
            throw new NullPointerException("clientType");
        }
        this.grade = grade;
        this.errorDescriptionMessageType = errorDescriptionMessageType;
        this.actionMessageType = actionMessageType;
        this.errorCodeKey = errorCodeKey;
        this.clientType = clientType;
    }

    /**
     * Grade1 and Grade2 both map to WARNING. Every other grade, including Grade3, falls to the
     * else branch and maps to ERROR. Because the constructor rejects null, grade is never null
     * here.
     */
    public Severity getSeverity() {
        if (ConversionEnums.Grade.Grade1.equals(grade)) {
            return Severity.WARNING;
        } else if (ConversionEnums.Grade.Grade2.equals(grade)) {
            return Severity.WARNING;
        } else {
            return Severity.ERROR;
        }
    }

    public ConversionEnums.Grade getGrade() {
        return grade;
    }

    public ConversionEnums.ConversionMode getErrorDescriptionMessageType() {
        return errorDescriptionMessageType;
    }

    public ConversionEnums.ActionMessageType getActionMessageType() {
        return actionMessageType;
    }

    public String getErrorCodeKey() {
        return errorCodeKey;
    }

    public ConversionEnums.ClientType getClientType() {
        return clientType;
    }
}
