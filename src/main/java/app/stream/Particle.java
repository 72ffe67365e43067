package app.stream;

public class Particle {
}
