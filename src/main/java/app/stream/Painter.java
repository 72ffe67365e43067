package app.stream;

import java.awt.Graphics2D;

/** Draws on a canvas through Java2D graphics. */
public class Painter {
    private final Canvas target;
    private Graphics2D graphics;

    public Painter(Canvas target) {
        this.target = target;
    }

    /** Opens the graphics and clears the canvas to white. */
    public void prepare() {
        graphics = target.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, target.getWidth(), target.getHeight());
    }

    public Graphics2D canvas() {
        if (graphics == null) {
            prepare();
        }
        return graphics;
    }

    public void release() {
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
    }
}
