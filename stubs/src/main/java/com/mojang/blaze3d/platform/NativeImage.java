// Stand-in for the host class com.mojang.blaze3d.platform.NativeImage: reads a PNG's real size through javax.imageio; holds no pixels for drawing.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** read: decodes the stream; unreadable data throws IOException as the host does. */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("No image stream");
        }
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not load image: unknown format");
        }
        return new NativeImage(image.getWidth(), image.getHeight());
    }

    /** getWidth */
    public int m_84982_() {
        return width;
    }

    /** getHeight */
    public int m_85084_() {
        return height;
    }

    @Override
    public void close() {
    }
}
