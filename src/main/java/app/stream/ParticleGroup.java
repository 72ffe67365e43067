package app.stream;

/** A sequence, choice or all group of particles. */
public class ParticleGroup extends Particle {
    private final ItemList<Particle> items = new ItemList<>();

    public ItemList<Particle> getItems() {
        return items;
    }
}
