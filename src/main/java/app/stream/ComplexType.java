package app.stream;

/** A complex type: its attributes, its particle and its content model (0 empty, 1 element only, 2 mixed, 3 text only). */
public class ComplexType extends SchemaObject {
    /**
     * Created once and returned as is, so callers fill it in place.
     */
    private final Table attributeUses = new Table();
    private Particle particle;
    /**
     * Stays 0 (empty) until set; values outside 0-3 are not checked.
     */
    private int contentModel;

    public Table getAttributeUses() {
        return attributeUses;
    }

    public Particle getParticle() {
        return particle;
    }

    public void setParticle(Particle particle) {
        this.particle = particle;
    }

    public int getContentModel() {
        return contentModel;
    }

    public void setContentModel(int contentModel) {
        this.contentModel = contentModel;
    }
}
