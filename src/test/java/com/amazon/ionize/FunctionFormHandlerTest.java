/*
 * Tests the lambda form from start to finish: the form is expanded and compiled in a top-level
 * environment, evaluated into a Procedure, and then applied to arguments. It covers fixed and rest
 * parameters, nested scopes and shadowing, a skipped doc string, arity and syntax errors and
 * unbound names. The last test stores a value under a top-level identifier and reads it back by
 * address.
 */
package com.amazon.ionize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Procedures made by the function form: expanded, compiled, evaluated and applied.
 */
class FunctionFormHandlerTest {

    private static final Evaluator EVALUATOR = (d, ctx) -> null;
    /**
     * "lambda" is the only keyword that the expander and the compiler are given.
     */
    private static final Map<String, FormHandler> KEYWORDS =
            Collections.<String, FormHandler>singletonMap("lambda", new FunctionFormHandler());

    private static SyntaxSymbol sym(String name) {
        return new SyntaxSymbol(name);
    }

    private static SyntaxSequence seq(SyntaxValue... children) {
        return new SyntaxSequence(children);
    }

    /** Expands and compiles the form at top level and evaluates it in an empty store. */
    private static Object run(SyntaxValue form) throws EvalException {
        // A null parent makes this the outermost expansion environment. The same instance is
        // passed to both phases.
        ExpansionEnvironment top = new ExpansionEnvironment(null);
        SyntaxValue expanded = new Expander(EVALUATOR, KEYWORDS).expandExpression(top, form);
        CompiledForm compiled = new FormCompiler(EVALUATOR, KEYWORDS).compileExpression(top, expanded);
        // The store has no parent and no slots, since the top-level form binds nothing.
        return EVALUATOR.eval(new MultiSlotStore(null, new Object[0]), compiled);
    }

    private static Object apply(Object procedure, Object... args) throws EvalException {
        // The result of run is cast to Procedure, so a non-procedure result fails here with
        // ClassCastException.
        return ((Procedure) procedure).doApply(EVALUATOR, args);
    }

    @Test
    void procedureReturnsTheArgumentItsBodyNames() throws EvalException {
        // (lambda (a b) b) returns its second argument, for example "two" from ("one", "two").
        Object second = run(seq(sym("lambda"), seq(sym("a"), sym("b")), sym("b")));
        assertEquals("two", apply(second, "one", "two"));

        Object third = run(seq(sym("lambda"), seq(sym("a"), sym("b"), sym("c")), sym("c")));
        assertEquals(3, apply(third, 1, 2, 3));
    }

    @Test
    void innerProcedureSeesTheOuterParameter() throws EvalException {
        // (lambda (x) (lambda (y) x)): the inner body reads a slot one store up.
        Object outer = run(seq(sym("lambda"), seq(sym("x")),
                seq(sym("lambda"), seq(sym("y")), sym("x"))));
        // Applying the outer procedure returns the inner one, which keeps x bound to "captured".
        Object inner = apply(outer, "captured");
        assertEquals("captured", apply(inner, "ignored"));
    }

    @Test
    void innerParameterShadowsTheOuterOne() throws EvalException {
        Object outer = run(seq(sym("lambda"), seq(sym("x")),
                seq(sym("lambda"), seq(sym("x")), sym("x"))));
        // Both levels bind x. The inner binding wins, so "inner" comes back, not "outer".
        assertEquals("inner", apply(apply(outer, "outer"), "inner"));
    }

    @Test
    void zeroParameterProcedureUsesTheEnclosingStore() throws EvalException {
        // (lambda (x) (lambda () x)): no scope is added for the inner one, in both phases.
        Object outer = run(seq(sym("lambda"), seq(sym("x")), seq(sym("lambda"), seq(), sym("x"))));
        // The inner procedure is applied with no arguments and still reads x, which is 42.
        assertEquals(42, apply(apply(outer, 42)));
    }

    @Test
    void restParameterTakesAllArgumentsAsOneList() throws EvalException {
        // The parameter list is a bare symbol rather than a sequence, so args receives every
        // argument as one list. With no arguments it is empty.
        Object all = run(seq(sym("lambda"), sym("args"), sym("args")));
        assertEquals(Arrays.<Object>asList(1, 2, 3), apply(all, 1, 2, 3));
        assertEquals(Collections.emptyList(), apply(all));
    }

    @Test
    void docStringIsSkippedOnlyWhenABodyFollows() throws EvalException {
        // The string before x is skipped as a doc string, so the body x returns 7.
        Object documented = run(seq(sym("lambda"), seq(sym("x")), SyntaxValue.literal("doc"), sym("x")));
        assertEquals(7, apply(documented, 7));

        // A lone string is the body itself, so it is returned whatever the argument.
        Object constant = run(seq(sym("lambda"), seq(sym("x")), SyntaxValue.literal("body")));
        assertEquals("body", apply(constant, 7));
    }

    @Test
    void wrongArgumentCountIsRefused() throws EvalException {
        Object one = run(seq(sym("lambda"), seq(sym("x")), sym("x")));
        // One parameter refuses both zero and two arguments.
        assertThrows(EvalException.class, () -> apply(one));
        assertThrows(EvalException.class, () -> apply(one, 1, 2));
        Object none = run(seq(sym("lambda"), seq(), SyntaxValue.literal("v")));
        // Zero parameters refuse even a single argument.
        assertThrows(EvalException.class, () -> apply(none, 1));
    }

    @Test
    void badSyntaxAndUnboundNamesAreReported() {
        // Parameters without a body, a literal in the parameter list, and a body naming y, which
        // neither the lambda nor the top level binds, are each rejected.
        assertThrows(EvalException.class, () -> run(seq(sym("lambda"), seq(sym("x")))));
        assertThrows(EvalException.class,
                () -> run(seq(sym("lambda"), seq(SyntaxValue.literal("x")), SyntaxValue.literal(1))));
        UnboundIdentifierError unbound = assertThrows(UnboundIdentifierError.class,
                () -> run(seq(sym("lambda"), seq(sym("x")), sym("y"))));
        // The error carries the unbound symbol's name.
        assertEquals("y", unbound.getSymbol());
        assertTrue(unbound.getMessage().contains("unbound identifier"));
    }

    @Test
    void defineStoresTheValueAndNamesIt() throws EvalException {
        // The binding lives in its own workspace, and the context evaluates against that binding.
        TopLevelBinding binding = new TopLevelBinding(new Workspace("test"));
        EvalContext ctx = new EvalContext(binding);
        Object procedure = run(seq(sym("lambda"), seq(sym("x")), sym("x")));
        Evaluator value = (d, c) -> procedure;

        // ValueStoringEvaluator runs the given evaluator and stores its result under "id". The
        // first definition takes address 0 and returns Results.SUCCESS.
        Object result = new Evaluation().evaluate(ctx,
                new TopLevelBinding.ValueStoringEvaluator(new Identifier("id"), value));
        assertSame(Results.SUCCESS, result);
        assertSame(procedure, binding.valueAt(0));
        // Storing the procedure also names it after the identifier, which shows in its toString.
        assertEquals("{{{procedure id}}}", procedure.toString());

        // A redefinition reuses the same address.
        new Evaluation().evaluate(ctx, new TopLevelBinding.ValueStoringEvaluator(new Identifier("id"), (d, c) -> "v2"));
        assertEquals("v2", binding.valueAt(0));
        // AddressLookup(0) reads the same slot that the redefinition overwrote.
        assertEquals("v2", new TopLevelBinding.AddressLookup(0).evaluate(new Evaluation(), ctx));
    }
}
