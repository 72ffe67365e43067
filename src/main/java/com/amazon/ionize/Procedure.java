package com.amazon.ionize;

/**
 * A value that can be applied to arguments. Subclasses give the body either as {@link #doApply}
 * (run against the evaluator) or as {@link #invoke} (run within an evaluation); each calls the
 * other when not overridden.
 */
abstract class Procedure implements Rebindable {
    /**
     * Not final, so setName can give the procedure the name it is defined under.
     */
    private String name;
    private final String[] argNames;

    Procedure() {
        this(null, Utils.EMPTY_STRING_ARRAY);
    }

    Procedure(String name, String[] argNames) {
        this.name = name;
        this.argNames = argNames;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    /**
     * doApply and invoke call each other by default. A subclass must override at least one, or a
     * call ends in the "has no body" error.
     */
    Object doApply(Evaluator ctx, Object[] args) throws EvalException {
        return invoke(new Evaluation(), args);
    }

    Object invoke(Evaluation d, Object[] args) throws EvalException {
        throw new EvalException(describe() + " has no body");
    }

    /** Checks the count against the declared names; a trailing "..." takes any count. */
    void checkArity(Object[] args) throws EvalException {
        int n = argNames.length;
        if (n > 0 && "...".equals(argNames[n - 1])) {
            return;
        }
        checkExactArity(n, args);
    }

    /** Checks that at least the given number of arguments were passed. */
    void checkArity(int minimum, Object[] args) throws EvalException {
        if (args.length < minimum) {
            throw arityFailure("at least " + minimum, args);
        }
    }

    void checkExactArity(int arity, Object[] args) throws EvalException {
        if (args.length != arity) {
            throw arityFailure(String.valueOf(arity), args);
        }
    }

    private EvalException arityFailure(String expected, Object[] args) {
        return new EvalException(describe() + " expects " + expected + " argument(s), got " + args.length);
    }

    private String describe() {
        // Used by every error message and by toString. An unnamed procedure shows as (anonymous).
        return "procedure " + (name == null ? "(anonymous)" : name);
    }

    @Override
    public String toString() {
        return "{{{" + describe() + "}}}";
    }
}
