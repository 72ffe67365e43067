/*
 * Checks how LayoutManager grades conversion problems for the configured layout and client. A
 * problem is a ConversionContext built from either an ErrorCode or an "element;property;value" CSS
 * usage string. applyTo attaches the matching ConversionErrorInfo or none, and shouldSkip decides
 * from the same grading whether the problem is dropped. Configuration is static, so each test sets
 * it first and it is reset after each test.
 */
package com.amazon.conversionerrors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.amazon.common.ConversionEnums.ActionMessageType;
import com.amazon.common.ConversionEnums.ClientType;
import com.amazon.common.ConversionEnums.Grade;
import com.amazon.common.ConversionEnums.ReflowableType;
import com.amazon.core.ConversionContext;
import com.amazon.error.ErrorCode;
import com.amazon.errors.Severity;

class CssSupportRulesTest {

    /**
     * configure changes shared static state, so without this reset one test's layout and client
     * would carry into the next.
     */
    @AfterEach
    void unconfigure() {
        LayoutManager.configure(ReflowableType.None, ClientType.Default);
    }

    /**
     * graded builds the context and applies the current configuration to it.
     */
    private static ConversionContext graded(Object code) {
        ConversionContext context = new ConversionContext(code);
        LayoutManager.applyTo(context);
        return context;
    }

    @Test
    void japaneseReflowableRulesGradeConversionErrors() {
        LayoutManager.configure(ReflowableType.JPReflowable, ClientType.Default);

        ConversionErrorInfo fontStyle = graded(ErrorCode.YJ_ADAPTER_INVALID_FONT_STYLE).getErrorInfo();
        assertEquals(Grade.Grade2, fontStyle.getGrade());
        assertEquals(ActionMessageType.Default, fontStyle.getActionMessageType());
        assertEquals(Severity.WARNING, fontStyle.getSeverity());

        ConversionErrorInfo dropCap = graded(ErrorCode.YJ_VALIDATOR_DROP_CAP_NOT_SUPPORTED_IN_TABLE).getErrorInfo();
        assertEquals(Grade.Grade3, dropCap.getGrade());
        assertEquals(Severity.ERROR, dropCap.getSeverity());

        // CSS usages match their element's rule or the rule for any element, whatever the value.
        assertEquals("a;url;*", graded("a;url;http://example.org/").getErrorInfo().getErrorCodeKey());
        assertEquals("*;min-height;*", graded("span;min-height;10px").getErrorInfo().getErrorCodeKey());
        assertEquals(Grade.Grade2, graded("img;align;left").getErrorInfo().getGrade());
        // There is no rule for span;color and no mapping for the garbage-cleanup code, so
        // getErrorInfo is null.
        assertNull(graded("span;color;red").getErrorInfo());
        assertNull(graded(ErrorCode.YJ_GARBAGE_CLEANUP_RULE_CORRUPTED).getErrorInfo());

        // Only Grade1 and Grade2 problems are kept; anything ungraded or Grade3 is skipped.
        assertFalse(LayoutManager.shouldSkip(new ConversionContext(ErrorCode.YJ_ADAPTER_INVALID_FONT_STYLE)));
        // shouldSkip receives contexts that never went through applyTo, so it reaches its decision
        // without graded's help.
        assertTrue(LayoutManager.shouldSkip(new ConversionContext(ErrorCode.YJ_VALIDATOR_DROP_CAP_NOT_SUPPORTED_IN_TABLE)));
        assertTrue(LayoutManager.shouldSkip(new ConversionContext("span;color;red")));
    }

    @Test
    void kdpClientsGetTheirOwnMappingsAndNoLayoutGradesNothing() {
        LayoutManager.configure(ReflowableType.JPReflowable, ClientType.KDP);
        // Under KDP the info names the KDP client, and the same layout rates p;visibility;hidden
        // as Grade3.
        ConversionErrorInfo box = graded(ErrorCode.YJRASTERIZER_BOX_POSITION_EMPTY).getErrorInfo();
        assertEquals(ClientType.KDP, box.getClientType());
        assertEquals(Grade.Grade3, graded("p;visibility;hidden").getErrorInfo().getGrade());

        // Fixed layout under KDP has mappings too, here z-index as Grade3.
        LayoutManager.configure(ReflowableType.FixedLayout, ClientType.KDP);
        assertEquals(Grade.Grade3, graded("div;z-index;2").getErrorInfo().getGrade());

        // With no layout nothing is graded, and an ungraded problem is skipped.
        LayoutManager.configure(ReflowableType.None, ClientType.Default);
        assertNull(graded(ErrorCode.YJ_ADAPTER_INVALID_FONT_STYLE).getErrorInfo());
        assertTrue(LayoutManager.shouldSkip(new ConversionContext(ErrorCode.YJ_ADAPTER_INVALID_FONT_STYLE)));
    }
}
