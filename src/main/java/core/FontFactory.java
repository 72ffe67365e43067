package core;

/** A font factory of character styles: {@link app.stream.FontFactory}. */
public class FontFactory extends app.stream.FontFactory {
}
