/*
 * Handles a function-defining form shaped as head, formals, optional doc string, then body forms,
 * in two phases. expand rewraps and resolves the formal names and expands each body form in a
 * local environment. compile turns the form into a template. Formals are either a single symbol,
 * which binds all arguments as one list, or a sequence of names. Evaluating a template captures
 * the current Store and yields a procedure; calling that procedure checks arity, builds a store
 * frame holding the arguments and evaluates the compiled body in it, with dedicated classes for
 * zero, one and two arguments.
 */
package com.amazon.ionize;

final class FunctionFormHandler
    extends FormHandler
{
    @Override
    SyntaxValue expand(Expander builder, ExpansionEnvironment scope, SyntaxSequence expr)
        throws EvalException
    {
        Evaluator ctx = builder.getEvaluator();

        SyntaxChecker elements = checkSyntax(ctx, expr);
        // This call requires at least head, formals and one more subform, so subforms[2] below
        // always exists.
        int size = elements.arityAtLeast(3);
        SyntaxValue[] subforms = expr.children(ctx);

        // Check for an optional doc string.
        int bodyStart;
        // A string counts as doc only when something follows it. With exactly three subforms, such
        // as a function whose only body form is a string, that string is the body and bodyStart
        // stays 2.
        if (TextValues.isString(ctx, subforms[2].unwrap(ctx)) && size > 3)
        {
            bodyStart = 3;
        }
        else
        {
            bodyStart = 2;
        }

        SyntaxSymbol[] params;
        // subforms[1] is either a single SyntaxSymbol for a rest-arg-only production
        // or a SyntaxSequence for formal args
        boolean isRestFormal = subforms[1] instanceof SyntaxSymbol;
        if (isRestFormal)
        {
            // Validates that the single formal is an identifier rather than trusting the
            // instanceof check alone.
            SyntaxSymbol formal = elements.requiredIdentifier("rest parameter", 1);
            params = new SyntaxSymbol[]{formal};
        }
        else
        {
            params = formalArgs(elements.subformSeq("formal arguments", 1));
        }

        // With no parameters the scope is left unchanged, and bindings stays null so the loop
        // below adds no wrap to the body forms.
        EnvironmentWrap bindings = null;
        if (params.length != 0)
        {
            scope = new LocalEnvironment(scope, params, expr);
            bindings = new EnvironmentWrap(scope);
        }

        // Each formal is replaced by a resolved copy carrying the new wrap, so the rewritten form
        // refers to the locally bound symbols.
        for (int i = 0; i < params.length; i++)
        {
            SyntaxSymbol p = params[i];
            p = (SyntaxSymbol) p.copyWithWrap(bindings);
            p.resolve();
            params[i] = p;
        }

        // Writes the resolved formals back so the returned form carries them rather than the
        // originals.
        if (isRestFormal)
        {
            subforms[1] = params[0];
        }
        else
        {
            subforms[1] = ((SyntaxSequence) subforms[1]).withChildren(ctx, params);
        }

        // The head at index 0 and any doc string at index 2 are skipped, so only body forms get
        // the wrap and are expanded in the new scope.
        for (int i = bodyStart; i < subforms.length; i++)
        {
            SyntaxValue subform = subforms[i];
            if (bindings != null)
            {
                subform = subform.addWrap(bindings);
            }
            subforms[i] = builder.expandExpression(scope, subform);
        }

        // Builds a new form with head and doc untouched, formals resolved and body forms expanded.
        return expr.withChildren(ctx, subforms);
    }


    /**
     * Reads each element of the formals sequence in order as a required identifier; an empty
     * sequence returns the shared empty array instead of allocating one.
     */
    private static SyntaxSymbol[] formalArgs(SyntaxChecker forms)
        throws EvalException
    {
        int length = ((SyntaxSequence) forms.form()).size();
        if (length == 0)
        {
            return SyntaxSymbol.EMPTY_ARRAY;
        }

        SyntaxSymbol[] params = new SyntaxSymbol[length];
        for (int i = 0; i < length; i++)
        {
            SyntaxSymbol p =  forms.requiredIdentifier("formal argument name", i);
            params[i] = p;
        }
        return params;
    }


    /**
     * A lone symbol counts as one slot because the rest list is bound as a single value; otherwise
     * the count is the sequence length.
     */
    private static int countParams(SyntaxValue formals)
        throws EvalException
    {
        if (formals instanceof SyntaxSymbol)
        {
            return 1;
        }
        SyntaxSequence list = (SyntaxSequence) formals;
        return list.size();
    }


    /**
     * Each element is cast to SyntaxSymbol, so a non-symbol formal throws ClassCastException here.
     */
    private static String[] paramNames(Evaluator ctx, SyntaxSequence formals)
        throws EvalException
    {
        int length = formals.size();
        if (length == 0)
        {
            return Utils.EMPTY_STRING_ARRAY;
        }

        String[] result = new String[length];
        for (int i = 0; i < length; i++)
        {
            SyntaxSymbol field = (SyntaxSymbol) formals.get(ctx, i);
            result[i] = field.stringValue();
        }
        return result;
    }


    @Override
    CompiledForm compile(FormCompiler maker, ExpansionEnvironment scope, SyntaxSequence expr)
        throws EvalException
    {
        Evaluator ctx = maker.getEvaluator();

        int firstBodyOffset = 2;
        String doc = null;

        // Check for an optional doc string.
        if (expr.size() > 3)
        {
            // Applies the same doc rule as expand: index 2 is doc only when more than three
            // subforms exist, and the body then starts at index 3.
            Object sub = expr.get(ctx, firstBodyOffset).unwrap(ctx);
            if (TextValues.isString(ctx, sub))
            {
                doc = TextValues.toJavaString(ctx, sub);
                if (doc != null)
                {
                    doc = doc.trim();
                }
                firstBodyOffset++;
            }
        }

        SyntaxValue formalsExpr = expr.get(ctx, 1);

        // A nonzero arity opens a LocalEnvironment so the body compiles one scope level deeper,
        // matching the frame each invocable pushes; with no formals the body compiles in the
        // enclosing scope.
        int arity = countParams(formalsExpr);
        if (arity != 0)
        {
            scope = new LocalEnvironment(scope);
        }

        CompiledForm body = maker.compileBody(scope, expr, firstBodyOffset);

        if (formalsExpr instanceof SyntaxSymbol)
        {
            String argName =
                ((SyntaxSymbol)formalsExpr).stringValue();
            // For example, a rest symbol named args yields the argument names args and "...".
            return new RestFormTemplate(doc, argName, body);
        }

        // Not a rest-formal, so formalsExpr is a SyntaxSequence
        String[] argNames = paramNames(ctx, (SyntaxSequence)formalsExpr);

        // Zero, one and two formals get dedicated templates whose invocables check exact arity and
        // use fixed-size stores; three or more fall through to the general template.
        switch (argNames.length)
        {
            case 0: return new NoArgFormTemplate(doc, body);
            case 1: return new OneArgFormTemplate(doc, argNames, body);
            case 2: return new TwoArgFormTemplate(doc, argNames, body);
            default: break;
        }

        return new NArgFormTemplate(doc, argNames, body);
    }

    /**
     * Marker with no members; the four sequence-formal templates implement it, the rest template
     * does not.
     */
    interface Bindable {}

    /**
     * Compiled result of a function form, holding the trimmed doc string as its name, the formal
     * names and the compiled body; subclasses turn it into a procedure when evaluated.
     */
    static abstract class FormTemplate
        implements CompiledForm
    {
        final String name;
        final String[] argNames;
        final CompiledForm body;

        FormTemplate(String name, String[] argNames, CompiledForm body)
        {
            this.name     = name;
            this.argNames = argNames;
            this.body     = body;
        }
    }

    private static final class NoArgFormTemplate
        extends FormTemplate
        implements Bindable
    {
        NoArgFormTemplate(String name, CompiledForm body)
        {
            super(name, Utils.EMPTY_STRING_ARRAY, body);
        }

        @Override
        public Object doEval(Evaluator builder, Store env)
            throws EvalException
        {
            // Each evaluation creates a new procedure closing over the Store current at that time,
            // so separate evaluations give separate closures.
            return new NoArgInvocable(env, name, body);
        }
    }


    private static final class OneArgFormTemplate
        extends FormTemplate
        implements Bindable
    {
        OneArgFormTemplate(String name, String[] argNames, CompiledForm body)
        {
            super(name, argNames, body);
            // The constructor is only reached from the switch case for one name, so the assertion
            // restates that invariant.
            assert(argNames.length == 1);
        }

        @Override
        public Object doEval(Evaluator builder, Store env)
            throws EvalException
        {
            return new OneArgInvocable(env, name, argNames, body);
        }
    }


    private static final class TwoArgFormTemplate
        extends FormTemplate
        implements Bindable
    {
        TwoArgFormTemplate(String name, String[] argNames, CompiledForm body)
        {
            super(name, argNames, body);
            assert(argNames.length == 2);
        }

        @Override
        public Object doEval(Evaluator builder, Store env)
            throws EvalException
        {
            return new TwoArgInvocable(env, name, argNames, body);
        }
    }


    /**
     * Chosen by compile only for three or more names, though it accepts any count.
     */
    private static final class NArgFormTemplate
        extends FormTemplate
        implements Bindable
    {
        NArgFormTemplate(String name, String[] argNames, CompiledForm body)
        {
            super(name, argNames, body);
        }

        @Override
        public Object doEval(Evaluator builder, Store env)
            throws EvalException
        {
            return new BaseInvocable(env, name, argNames, body);
        }
    }


    private static final class RestFormTemplate
        extends FormTemplate
    {
        RestFormTemplate(String name, String argName, CompiledForm body)
        {
            // The name list always has two entries, the rest parameter's name followed by "...".
            super(name, new String[]{argName, "..."}, body);
        }

        @Override
        public Object doEval(Evaluator builder, Store env)
            throws EvalException
        {
            return new RestInvocable(env, name, argNames, body);
        }
    }


    /**
     * General procedure that closes over the defining Store. Each call checks the argument count
     * through Procedure.checkArity and evaluates the body in a MultiSlotStore frame that layers
     * all arguments over that Store.
     */
    private static class BaseInvocable
        extends Procedure
    {
        final Store env;
        final CompiledForm body;

        BaseInvocable(Store env,
                           String name,
                           String[] argNames,
                           CompiledForm body)
        {
            super(name, argNames);
            this.env = env;
            this.body = body;
        }

        @Override
        Object doApply(Evaluator ctx, final Object[] args)
            throws EvalException
        {
            checkArity(args);

            return ctx.eval(new MultiSlotStore(env, args), body);
        }
    }


    private static final class NoArgInvocable
        extends BaseInvocable
    {
        NoArgInvocable(Store env,
                                String name,
                                CompiledForm body)
        {
            super(env, name, Utils.EMPTY_STRING_ARRAY, body);
        }

        @Override
        Object doApply(Evaluator ctx, final Object[] args)
            throws EvalException
        {
            // No new frame is pushed, matching compile, which opens no LocalEnvironment when there
            // are no formals.
            checkExactArity(0, args);

            return ctx.eval(env, body);
        }
    }


    private static final class OneArgInvocable
        extends BaseInvocable
    {
        OneArgInvocable(Store env,
                                 String name,
                                 String[] formals,
                                 CompiledForm body)
        {
            super(env, name, formals, body);
        }

        @Override
        Object doApply(Evaluator ctx, final Object[] args)
            throws EvalException
        {
            checkExactArity(1, args);

            // The single argument goes into a OneSlotStore layered over the captured Store.
            return ctx.eval(new OneSlotStore(env, args[0]), body);
        }
    }


    private static final class TwoArgInvocable
        extends BaseInvocable
    {
        TwoArgInvocable(Store env,
                                    String name,
                                    String[] formals,
                                    CompiledForm body)
        {
            super(env, name, formals, body);
        }

        @Override
        Object doApply(Evaluator ctx, final Object[] args)
            throws EvalException
        {
            checkExactArity(2, args);

            // Both arguments go, in call order, into one TwoSlotStore frame.
            return ctx.eval(new TwoSlotStore(env, args[0], args[1]), body);
        }
    }


    private static final class RestInvocable
        extends BaseInvocable
    {
        RestInvocable(Store env,
                                      String name,
                                      String[] argNames,
                                      CompiledForm body)
        {
            super(env, name, argNames, body);
        }

        /**
         * There is no arity check, so any count, including zero, is accepted. Calling with 1, 2
         * and 3 binds one immutable list of those three values in a single slot, which matches the
         * one slot counted by countParams.
         */
        @Override
        Object doApply(Evaluator ctx, final Object[] args)
            throws EvalException
        {
            // All arguments are bound together as one list value.
            ListValues.ListValue frame = ListValues.immutableList(ctx, args);
            return ctx.eval(new OneSlotStore(env, frame), body);
        }
    }
}
