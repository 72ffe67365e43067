package common;

/** A stack (see app.stream.NodeStack) under the name its callers use. */
public class ObjectStack extends app.stream.NodeStack {
}
