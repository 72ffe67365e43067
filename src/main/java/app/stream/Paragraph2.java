package app.stream;

/** The result of RegexPattern.matcher: whether the pattern matched and its groups. */
public class Paragraph2 extends RegexMatch {
    Paragraph2(RegexMatch match) {
        super(match);
    }

    public boolean matches() {
        return isSuccess();
    }
}
