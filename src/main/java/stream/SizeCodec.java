package stream;

/** The packed sizes of {@link app.stream.SizeCodec}. */
public class SizeCodec extends app.stream.SizeCodec {
}
