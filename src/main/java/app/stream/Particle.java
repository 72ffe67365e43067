package app.stream;

/** A particle of a content model: an element or a group of particles. */
public class Particle extends SchemaObject {
}
