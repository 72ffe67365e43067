package com.amazon.y.e;

import com.amazon.y.A;
import com.amazon.y.D;
import com.amazon.y.E;
import com.amazon.y.J;
import com.amazon.y.p;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of a path expression: the Ion system, the functions and the current value.
 * An s-expression whose head names a function is a call; "$" is the current value; every
 * other value stands for itself.
 */
public class c_2 {
    private final c_2 parent;
    private final E system;
    /**
     * Keyed by name, so a later function in the list replaces an earlier one of the same name.
     */
    private final Map<String, g_2> functions = new HashMap<>();
    /**
     * Null until b is called, so "$" evaluates to null before then.
     */
    private J current;

    public c_2(E system, List<g_2> functionList) {
        this.parent = null;
        this.system = system;
        if (functionList != null) {
            for (g_2 f : functionList) {
                functions.put(f.c(), f);
            }
        }
    }

    /** A child context: sees the functions of the parent, keeps its own current value. */
    public c_2(c_2 parent, List<g_2> functionList) {
        // The child shares the parent's Ion system. Its own functions shadow the parent's
        // functions of the same name.
        this.parent = parent;
        this.system = parent.system;
        if (functionList != null) {
            for (g_2 f : functionList) {
                functions.put(f.c(), f);
            }
        }
    }

    /** The Ion system. */
    public E j() {
        return system;
    }

    /** Sets the current value. */
    public void b(J value) {
        current = value;
    }

    private g_2 function(String name) {
        g_2 f = functions.get(name);
        // Looks in this context first, then in each parent in turn. The result is null only when
        // no context has the name.
        return f != null || parent == null ? f : parent.function(name);
    }

    /** Evaluates the expression. */
    public Object c(Object expression) {
        // A D whose d() is false and whose a() is "$" stands for the current value.
        if (expression instanceof D && !((D) expression).d() && "$".equals(((D) expression).a())) {
            return current;
        }
        // A non-empty A headed by a D is a call. An unknown name throws p rather than yielding the
        // expression.
        if (expression instanceof A && !((A) expression).isEmpty() && ((A) expression).b(0) instanceof D) {
            String name = ((D) ((A) expression).b(0)).a();
            g_2 f = function(name);
            if (f == null) {
                throw new p("unknown function " + name);
            }
            List<Object> args = new ArrayList<>();
            // Arguments are passed unevaluated, and the function decides which to evaluate.
            for (int k = 1; k < ((A) expression).size(); k++) {
                args.add(((A) expression).b(k));
            }
            // A negative a() skips the check. With b() true, a() is a minimum, otherwise an exact
            // count: a()=2 with b() true accepts 2 or more arguments.
            if (f.a() >= 0 && (f.b() ? args.size() < f.a() : args.size() != f.a())) {
                throw new p(name + " takes " + f.a() + " arguments, not " + args.size());
            }
            return f.a(this, args);
        }
        // Anything else, an empty A included, evaluates to itself.
        return expression;
    }
}
