/*
 * Evaluates a field formula by recursive descent over a single cursor, `pos`, which every parse
 * method advances through `text`. `evaluate` starts at the lowest precedence, level 7.
 * `parseExpression` climbs the levels 7, 6, 4, 3 and 2 through `nextLevel`, and reaches
 * `parseUnary` and `parsePrimary` at level 0. `parsePrimary` reads numbers, TRUE and FALSE,
 * bookmark values, parentheses and function calls. Any operand or result that fails throws a
 * `SyntaxException` carrying an error value, which `evaluate` catches and returns as the formula's
 * result. Operands are converted with `toFragment` before each operator or function is applied.
 */
package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Evaluates the formula of a field (= and the operands of IF): numbers, bookmark names, the
 * operators by precedence (^; * /; + -; < <= > >=; = <>), unary minus, a trailing % and the
 * functions ABS, INT, MOD, ROUND, SIGN, SUM, MIN, MAX, AVERAGE, PRODUCT and COUNT. A formula that
 * cannot be read gives an error value.
 */
final class ExprEvaluator {
    /**
     * Supplies bookmark text when a name is not a function, TRUE or FALSE.
     */
    private final ExprContext context;
    private final String text;
    /**
     * Read cursor into text, shared by every parse step and only ever moved forward.
     */
    private int pos;

    private ExprEvaluator(ExprContext context, String text) {
        this.context = context;
        this.text = text;
    }

    /**
     * Blank or null code gives an error value without parsing.
     */
    static Value evaluate(ExprContext context, String code) throws Exception {
        if (code == null || code.trim().isEmpty()) {
            return ErrorValue.create();
        }
        ExprEvaluator parser = new ExprEvaluator(context, code);
        try {
            Value value = parser.parseExpression(7);
            parser.skipSpaces();
            // Text left after a complete expression makes the whole formula an error, e.g. "1 2"
            // stops after 1 with " 2" unread.
            return parser.pos < parser.text.length() ? ErrorValue.create() : value;
        } catch (SyntaxException e) {
            return e.value;
        }
    }

    /** The operand as text (a quoted literal compared as it is). */
    static Value evaluateAsText(ExprContext context, String code) {
        // The context is not consulted: the quoted literal is unwrapped and its text kept as the
        // value.
        return new TextSource(ExprUtil.normalize(code));
    }

    /** Same as evaluate: a number, a bookmark or an expression. */
    static Value evaluateOperand(ExprContext context, String code) throws Exception {
        return evaluate(context, code);
    }

    /**
     * Carries the value `evaluate` returns, so an error found deep in the recursion ends parsing
     * at once.
     */
    private static final class SyntaxException extends Exception {
        private static final long serialVersionUID = 1L;
        final Value value;

        SyntaxException(Value value) {
            this.value = value;
        }
    }

    private void skipSpaces() {
        while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos))) {
            this.pos++;
        }
    }

    /**
     * Spaces are consumed even when the token does not match, so callers may try several tokens in
     * a row.
     */
    private boolean take(String token) {
        skipSpaces();
        if (this.text.startsWith(token, this.pos)) {
            this.pos += token.length();
            return true;
        }
        return false;
    }

    /** The operator at the position with the given precedence level, or null. */
    private AbstractPairLayout takeOperator(int level) {
        skipSpaces();
        switch (level) {
            case 7:
                if (take("<>")) {
                    return new NotEqualsOp();
                }
                if (this.pos < this.text.length() && this.text.charAt(this.pos) == '=') {
                    this.pos++;
                    return new EqualsOperator();
                }
                return null;
            case 6:
                if (take("<=")) {
                    return new LessOrEqualCheck();
                }
                if (take(">=")) {
                    return new GreaterOrEqualComparator();
                }
                // Stops "<" from taking the first character of "<>", so that "1<>2" finds no
                // level-6 operator and level 7 takes "<>" instead.
                if (this.text.startsWith("<>", this.pos)) {
                    return null;
                }
                if (take("<")) {
                    return new LessThanCheck();
                }
                if (take(">")) {
                    return new GreaterThanComparator();
                }
                return null;
            case 4:
                if (take("+")) {
                    return new PairCombiner();
                }
                if (take("-")) {
                    return new BoundedLayoutPolicy();
                }
                return null;
            case 3:
                if (take("*")) {
                    return new MultiplyOperator();
                }
                if (take("/")) {
                    return new DivideFunction();
                }
                return null;
            case 2:
                return take("^") ? new PowerOperator() : null;
            default:
                return null;
        }
    }

    /**
     * Any level not listed, including 2, leads to 0, where `parseUnary` reads a single operand.
     */
    private static int nextLevel(int level) {
        switch (level) {
            case 7:
                return 6;
            case 6:
                return 4;
            case 4:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Operators of one level group left to right through the loop, so 2^3^2 evaluates as (2^3)^2 =
     * 64 and 8-2-1 as (8-2)-1 = 5.
     */
    private Value parseExpression(int level) throws Exception {
        if (level == 0) {
            return parseUnary();
        }
        Value left = parseExpression(nextLevel(level));
        AbstractPairLayout op;
        while ((op = takeOperator(level)) != null) {
            Value right = parseExpression(nextLevel(level));
            left = op.evaluate(toFragment(left), toFragment(right));
            // A result of type 9 from an operator is not combined further; it becomes the
            // formula's value.
            if (left.getType() == 9) {
                throw new SyntaxException(left);
            }
        }
        return left;
    }

    private Value parseUnary() throws Exception {
        if (take("-")) {
            // Minus recurses before it applies, so "--3" negates twice and "-50%" applies % to 50
            // first, then minus.
            return new HangingIndent().computeIndent(toFragment(parseUnary()));
        }
        if (take("+")) {
            return parseUnary();
        }
        Value value = parsePrimary();
        // % only follows a primary, so "(50)%" applies it but "50%%" leaves a second % unread, and
        // `evaluate` then gives an error.
        if (take("%")) {
            return new Indent().computeIndent(toFragment(value));
        }
        return value;
    }

    private Value parsePrimary() throws Exception {
        skipSpaces();
        if (take("(")) {
            Value value = parseExpression(7);
            if (!take(")")) {
                throw new SyntaxException(ErrorValue.create());
            }
            return value;
        }
        // A token is the longest run of letters, digits, '.', '_' and '$' from here.
        int start = this.pos;
        while (this.pos < this.text.length()) {
            char c = this.text.charAt(this.pos);
            if (Character.isLetterOrDigit(c) || c == '.' || c == '_' || c == '$') {
                this.pos++;
            } else {
                break;
            }
        }
        String token = this.text.substring(start, this.pos);
        if (token.isEmpty()) {
            throw new SyntaxException(ErrorValue.create());
        }
        // A token starting with a digit, '.' or '$' must parse as a number as a whole, so "2abc"
        // is an error rather than 2 times a bookmark.
        if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.' || token.charAt(0) == '$') {
            Fragment number = Fragment.parse(token);
            if (number == null) {
                throw new SyntaxException(ErrorValue.create());
            }
            return number;
        }
        // A name followed by "(" is always a function call, checked before TRUE, FALSE and
        // bookmarks.
        if (take("(")) {
            return callFunction(token);
        }
        if (token.equalsIgnoreCase("TRUE")) {
            return new Fragment(1);
        }
        if (token.equalsIgnoreCase("FALSE")) {
            return new Fragment(0);
        }
        // A missing bookmark yields a named error, e.g. "price" gives "!Undefined Bookmark,
        // PRICE".
        String bookmark = this.context.getBookmarkText(token);
        if (bookmark == null) {
            throw new SyntaxException(new ErrorValue("!Undefined Bookmark, " + token.toUpperCase()));
        }
        // Bookmark text is trimmed and must be a number, else the formula is an error.
        Fragment value = Fragment.parse(bookmark.trim());
        if (value == null) {
            throw new SyntaxException(ErrorValue.create());
        }
        return value;
    }

    /**
     * Names are matched ignoring case; an unknown name gives null, which `callFunction` turns into
     * an error.
     */
    private static AbstractLayout function(String name) {
        switch (name.toUpperCase()) {
            case "ABS":
                return new ShapeLayout2();
            case "INT":
                return new NumberFunction();
            case "MOD":
                return new ModuloFunction();
            case "ROUND":
                return new DigitsFunction();
            case "SIGN":
                return new MathOperator();
            case "SUM":
                return new SumFunction();
            case "MIN":
                return new MinFunction();
            case "MAX":
                return new MaxFunction();
            case "AVERAGE":
                return new AverageFunction();
            case "PRODUCT":
                return new ProductFunction();
            case "COUNT":
                return new CountFunction();
            default:
                return null;
        }
    }

    /**
     * Arguments are full expressions separated by ',' or ';'. Empty parentheses give no arguments,
     * which are then checked against the function's minimum and maximum counts.
     */
    private Value callFunction(String name) throws Exception {
        AbstractLayout function = function(name);
        if (function == null) {
            throw new SyntaxException(ErrorValue.create());
        }
        LayoutChildren args = new LayoutChildren();
        if (!take(")")) {
            do {
                Value arg = parseExpression(7);
                // The function decides through `acceptsArgType(3)` whether its arguments arrive
                // converted to `Fragment` or as parsed.
                args.add(function.acceptsArgType(3) ? toFragment(arg) : arg);
            } while (take(",") || take(";"));
            if (!take(")")) {
                throw new SyntaxException(ErrorValue.create());
            }
        }
        if (args.size() < function.getMinArgs() || args.size() > function.getMaxArgs()) {
            throw new SyntaxException(ErrorValue.create());
        }
        Value result = function.evaluate(args);
        if (result.getType() == 9) {
            throw new SyntaxException(result);
        }
        return result;
    }

    /**
     * A `Fragment` passes through unchanged, type 5 goes through `getNumber`, and any other type
     * goes through `toNumbers` into a one-slot array. A type-9 value is rethrown as it is;
     * anything not convertible becomes a plain error.
     */
    private static Fragment toFragment(Value value) throws SyntaxException {
        if (value instanceof Fragment) {
            return (Fragment) value;
        }
        if (value.getType() == 5) {
            return new Fragment(value.getNumber());
        }
        double[] number = new double[1];
        if (value.getType() != 9 && value.toNumbers(number)) {
            return new Fragment(number[0]);
        }
        throw new SyntaxException(value.getType() == 9 ? value : ErrorValue.create());
    }
}
