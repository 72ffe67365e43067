package stream;

/** The packed int points of {@link app.stream.IntPointCodec}. */
public class IntPointCodec extends app.stream.IntPointCodec {
}
