/*
 * Shared work of the ArcSoft face SDK stand-ins (com.arcsoft.*, a native library no registry
 * serves): finds faces in an NV21 image as connected regions of skin-coloured chroma samples, and
 * describes a face region by its colour and a coarse brightness grid. The detection, tracking,
 * recognition, gender and age stand-ins all answer from these results, so what they report comes
 * from the image given to them.
 */
package com.arcsoft.facedetection;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FaceRegions {

    /** NV21, the only format the app passes. */
    public static final int CP_PAF_NV21 = 2050;
    /** Bytes of a descriptor: 8x8 brightness grid, mean Cr, mean Cb, then a marker. */
    public static final int DESCRIPTOR_SIZE = 67;
    private static final int GRID = 8;

    private FaceRegions() {
    }

    public static boolean isValidFrame(byte[] data, int width, int height, int format) {
        return data != null && width > 1 && height > 1 && format == CP_PAF_NV21
                && data.length >= width * height * 3 / 2;
    }

    private static boolean isSkin(byte[] data, int width, int height, int cx, int cy) {
        int vu = width * height + cy * width + cx * 2;
        int cr = data[vu] & 0xFF;
        int cb = data[vu + 1] & 0xFF;
        int y = data[(cy * 2) * width + cx * 2] & 0xFF;
        return cr >= 135 && cr <= 180 && cb >= 85 && cb <= 135 && y >= 40;
    }

    /**
     * Bounding boxes (full-resolution pixels) of the skin regions big enough to be a face, left to
     * right, at most maxFaces.
     */
    public static List<Rect> findFaces(byte[] data, int width, int height, int maxFaces) {
        int cw = width / 2;
        int ch = height / 2;
        boolean[] seen = new boolean[cw * ch];
        int minArea = Math.max(6, (cw * ch) / 400);
        List<Rect> faces = new ArrayList<>();
        int[] queue = new int[cw * ch];
        for (int start = 0; start < cw * ch; start++) {
            if (seen[start] || !isSkin(data, width, height, start % cw, start / cw)) {
                continue;
            }
            int head = 0, tail = 0, area = 0;
            int minX = cw, minY = ch, maxX = 0, maxY = 0;
            queue[tail++] = start;
            seen[start] = true;
            while (head < tail) {
                int p = queue[head++];
                int x = p % cw, y = p / cw;
                area++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? p - 1 : -1, x < cw - 1 ? p + 1 : -1, y > 0 ? p - cw : -1, y < ch - 1 ? p + cw : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && isSkin(data, width, height, n % cw, n / cw)) {
                        seen[n] = true;
                        queue[tail++] = n;
                    }
                }
            }
            int w = maxX - minX + 1, h = maxY - minY + 1;
            float aspect = w / (float) h;
            if (area >= minArea && aspect >= 0.4f && aspect <= 2.5f) {
                faces.add(new Rect(minX * 2, minY * 2, Math.min(width, (maxX + 1) * 2), Math.min(height, (maxY + 1) * 2)));
            }
        }
        Collections.sort(faces, new Comparator<Rect>() {
            @Override
            public int compare(Rect a, Rect b) {
                return a.left != b.left ? a.left - b.left : a.top - b.top;
            }
        });
        return faces.size() > maxFaces ? new ArrayList<>(faces.subList(0, maxFaces)) : faces;
    }

    /** The descriptor of the face in rect, or null when rect is not inside the image. */
    public static byte[] describe(byte[] data, int width, int height, Rect rect) {
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > width || rect.bottom > height
                || rect.width() < 2 || rect.height() < 2) {
            return null;
        }
        byte[] descriptor = new byte[DESCRIPTOR_SIZE];
        for (int gy = 0; gy < GRID; gy++) {
            for (int gx = 0; gx < GRID; gx++) {
                int x0 = rect.left + rect.width() * gx / GRID, x1 = Math.max(x0 + 1, rect.left + rect.width() * (gx + 1) / GRID);
                int y0 = rect.top + rect.height() * gy / GRID, y1 = Math.max(y0 + 1, rect.top + rect.height() * (gy + 1) / GRID);
                long sum = 0;
                int n = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += data[y * width + x] & 0xFF;
                        n++;
                    }
                }
                descriptor[gy * GRID + gx] = (byte) (sum / n);
            }
        }
        long cr = 0, cb = 0;
        int n = 0;
        for (int y = rect.top / 2; y < rect.bottom / 2; y++) {
            for (int x = rect.left / 2; x < rect.right / 2; x++) {
                int vu = width * height + y * width + x * 2;
                cr += data[vu] & 0xFF;
                cb += data[vu + 1] & 0xFF;
                n++;
            }
        }
        descriptor[64] = (byte) (n == 0 ? 0 : cr / n);
        descriptor[65] = (byte) (n == 0 ? 0 : cb / n);
        descriptor[66] = 1;
        return descriptor;
    }

    /** Similarity of two descriptors in 0..1; 0 when either is missing. */
    public static float similarity(byte[] a, byte[] b) {
        if (a == null || b == null || a.length < DESCRIPTOR_SIZE || b.length < DESCRIPTOR_SIZE
                || a[66] != 1 || b[66] != 1) {
            return 0f;
        }
        int colour = Math.abs((a[64] & 0xFF) - (b[64] & 0xFF)) + Math.abs((a[65] & 0xFF) - (b[65] & 0xFF));
        long diff = 0;
        for (int i = 0; i < 64; i++) {
            diff += Math.abs((a[i] & 0xFF) - (b[i] & 0xFF));
        }
        float pattern = diff / 64f;
        return Math.max(0f, 1f - colour / 30f) * Math.max(0f, 1f - pattern / 48f);
    }
}
