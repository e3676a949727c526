/*
 * Stand-in for the shop's server, written for tests and the start command (not the real server).
 * Draws the small PNG images the stub serves: the image captcha, product and avatar pictures, card images.
 */
package com.example.shopstub;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class Png {
    private Png() {}

    /** A captcha picture of [code] (digits) with noise lines. */
    static byte[] captcha(String code, int w, int h, Random rnd) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xF3F6FA));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(150 + rnd.nextInt(90), 150 + rnd.nextInt(90), 150 + rnd.nextInt(90)));
            g.drawLine(rnd.nextInt(w), rnd.nextInt(h), rnd.nextInt(w), rnd.nextInt(h));
        }
        int step = w / (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), 80 + rnd.nextInt(120)));
            text(g, String.valueOf(code.charAt(i)), step / 2 + i * step + rnd.nextInt(4), h - 8 - rnd.nextInt(6), h * 2 / 3);
        }
        g.dispose();
        return encode(im);
    }

    /** A plain tile with a colour taken from [name] and a short label. */
    static byte[] tile(String name, String label, int w, int h) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        float hue = (name.hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.92f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        text(g, label, 6, h / 2 + h / 8, Math.max(10, h / 4));
        g.dispose();
        return encode(im);
    }

    /** A card picture: card number and password as text (image-type card keys). */
    static byte[] card(String line1, String line2) {
        BufferedImage im = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xFFF8E6));
        g.fillRect(0, 0, 320, 120);
        g.setColor(new Color(0x7A4B00));
        text(g, line1, 12, 50, 18);
        text(g, line2, 12, 90, 18);
        g.dispose();
        return encode(im);
    }

    private static void text(Graphics2D g, String s, int x, int y, int size) {
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            g.drawString(s, x, y);
        } catch (Throwable noFonts) {
            // No font machinery on this JVM: digits as seven-segment strokes, other text as a bar.
            g.setStroke(new BasicStroke(Math.max(2, size / 10f)));
            int cw = size / 2, ch = size;
            for (char c : s.toCharArray()) {
                int m = c >= '0' && c <= '9' ? SEG[c - '0'] : 0b1000000;
                int[][] seg = {{0, 0, cw, 0}, {cw, 0, cw, ch / 2}, {cw, ch / 2, cw, ch}, {0, ch, cw, ch},
                        {0, ch / 2, 0, ch}, {0, 0, 0, ch / 2}, {0, ch / 2, cw, ch / 2}};
                for (int k = 0; k < 7; k++) {
                    if ((m >> k & 1) == 1) g.drawLine(x + seg[k][0], y - ch + seg[k][1], x + seg[k][2], y - ch + seg[k][3]);
                }
                x += cw + size / 4;
            }
        }
    }

    /** Segments a..g (bit 0 = top) for 0-9. */
    private static final int[] SEG = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static byte[] encode(BufferedImage im) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
