package graphics;

/** The packed float sizes of {@link app.stream.SizeCodec}. */
public class SizeCodec extends app.stream.SizeCodec {
}
