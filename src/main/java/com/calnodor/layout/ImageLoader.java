package com.calnodor.layout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import util.ImageSource;

/** The icon and the native data of an embedded object that DocumentBuilder inserts. */
final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * A plain icon for the object: a page outline with the object's name below it; with fit the
     * icon is drawn at twice the size.
     */
    static BufferedImage createIcon(ImageType type, boolean fit) {
        // Every measure is scaled, so fit gives 192 by 128 instead of 96 by 64.
        int scale = fit ? 2 : 1;
        int width = 96 * scale;
        int height = 64 * scale;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.GRAY);
            // A 24 by 30 page outline, centred horizontally, 4 units from the top.
            g.drawRect(width / 2 - 12 * scale, 4 * scale, 24 * scale, 30 * scale);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9 * scale));
            // Long names are cut to 18 characters so the label stays near the icon's width.
            String label = type.name.length() > 18 ? type.name.substring(0, 18) : type.name;
            int textWidth = g.getFontMetrics().stringWidth(label);
            // A label wider than the icon starts at the left edge instead of before it.
            g.drawString(label, Math.max(0, (width - textWidth) / 2), height - 8 * scale);
        } finally {
            // The graphics are released even when drawing throws.
            g.dispose();
        }
        return image;
    }

    /** The object's data: the whole stream. */
    static byte[] readOleData(ImageSource stream, String progId, boolean fit) throws IOException {
        return stream.toArray();
    }

    /** The object's data: the whole file. */
    static byte[] readOleFile(String fileName, boolean fit, boolean iconFit) throws IOException {
        // The whole file is read into memory. A missing file throws an IOException.
        return Files.readAllBytes(Paths.get(fileName));
    }
}
