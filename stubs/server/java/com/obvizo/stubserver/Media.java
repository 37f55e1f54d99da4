// Stand-in for the app's platform server, which cannot be had here: the images and sound files
// its content points at are made on request (a solid-colour PNG per image path, a short silent
// WAV per sound path), so the data folder holds no binary files.
package com.obvizo.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    private Media() {
    }

    /**
     * A PNG of one colour, the colour derived from the path (same path, same colour): 64x64, or
     * 64x10 (a banner's shape) for a path that names a banner. An icon (under /img/icons/), which the
     * app tints with one colour, is one solid shape on a clear ground, the shape derived from the
     * path too (square, circle, diamond or triangle), so that icons shown side by side differ.
     */
    static byte[] png(String path) {
        CRC32 crc = new CRC32();
        crc.update(path.getBytes(StandardCharsets.UTF_8));
        long hash = crc.getValue();
        int r = 64 + (int) (hash & 0x7f);
        int g = 64 + (int) ((hash >> 8) & 0x7f);
        int b = 64 + (int) ((hash >> 16) & 0x7f);
        int w = 64;
        int h = path.contains("banner") ? 10 : 64;

        int shape = path.startsWith("/img/icons/") ? (int) (hash % 4) : 0;

        byte[] raw = new byte[h * (1 + w * 4)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                int dx = Math.abs(2 * x - w + 1), dy = Math.abs(2 * y - h + 1);
                boolean inside = shape == 0 || (shape == 1 ? dx * dx + dy * dy <= w * w
                        : shape == 3 ? dx + dy <= w : dx <= y + 1);
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
                raw[i++] = (byte) (inside ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(8);  // bit depth
        ihdr.write(6);  // colour type: RGB and alpha
        ihdr.write(0);  // compression
        ihdr.write(0);  // filter
        ihdr.write(0);  // interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /**
     * The audio as an ICY stream sends it: after every metaInt bytes a metadata block (its length in
     * 16 bytes units, then the text padded with zeros), the title in the first one, empty ones after.
     */
    static byte[] withIcyTitle(byte[] audio, int metaInt, String title) {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean first = true;
        for (int pos = 0; pos < audio.length; pos += metaInt) {
            int n = Math.min(metaInt, audio.length - pos);
            out.write(audio, pos, n);
            if (n == metaInt) {
                out.write(first ? blocks : 0);
                out.writeBytes(first ? Arrays.copyOf(text, blocks * 16) : new byte[0]);
                first = false;
            }
        }
        return out.toByteArray();
    }

    /** One second of silence, 8 kHz mono 8-bit PCM. */
    static byte[] wav() {
        int rate = 8000;
        int dataSize = rate;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeIntLE(out, 36 + dataSize);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeIntLE(out, 16);
        writeShortLE(out, 1);     // PCM
        writeShortLE(out, 1);     // mono
        writeIntLE(out, rate);
        writeIntLE(out, rate);    // byte rate
        writeShortLE(out, 1);     // block align
        writeShortLE(out, 8);     // bits per sample
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        writeIntLE(out, dataSize);
        for (int i = 0; i < dataSize; i++) {
            out.write(0x80);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void writeIntLE(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
        out.write(v >>> 16);
        out.write(v >>> 24);
    }

    private static void writeShortLE(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >>> 8);
    }
}
