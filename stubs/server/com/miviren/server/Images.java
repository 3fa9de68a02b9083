// Part of the stand-in for the app's server: the small PNG images it answers (captcha codes, placeholders).
package com.miviren.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

/** Draws with java.awt in headless mode; digits are drawn from a 3x5 cell pattern, so no font is needed. */
public final class Images {
    private static final String[] DIGITS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};
    private static final Random RANDOM = new Random();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private Images() {
    }

    /** A random code of the given number of digits. */
    public static String randomDigits(int count) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < count; i++) {
            code.append(RANDOM.nextInt(10));
        }
        return code.toString();
    }

    /** A width x height PNG showing the digits of code, with a few noise lines. */
    public static byte[] code(String code, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
            g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
        }
        int slot = width / (code.length() + 1);
        int cell = Math.max(1, Math.min(slot / 4, height * 7 / 10 / 5));
        for (int i = 0; i < code.length(); i++) {
            String cells = DIGITS[code.charAt(i) - '0'];
            int x0 = slot / 2 + i * slot + (slot - 3 * cell) / 2;
            int y0 = (height - 5 * cell) / 2 + RANDOM.nextInt(Math.max(1, cell)) - cell / 2;
            g.setColor(new Color(RANDOM.nextInt(120), RANDOM.nextInt(120), 60 + RANDOM.nextInt(120)));
            for (int c = 0; c < 15; c++) {
                if (cells.charAt(c) == '1') {
                    g.fillRect(x0 + (c % 3) * cell, y0 + (c / 3) * cell, cell, cell);
                }
            }
        }
        g.dispose();
        return png(image);
    }

    /** A plain one-colour PNG, for an attachment that has no image bytes. */
    public static byte[] plain(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
