package app.stream;

public class ParticleGroup {
}
