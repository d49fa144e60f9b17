// Stand-in media files for the Maz content servers: tiny PNG covers and icons, a short WAV, an MP4 placeholder and the HPub zip.
package core2.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds the binary media the feed points to (under /media/), in memory. */
final class MazMedia {
    private MazMedia() {
    }

    /** path ("/media/...") -> bytes. */
    static Map<String, byte[]> build(Path dataDir) throws IOException {
        Map<String, byte[]> media = new HashMap<>();
        media.put("/media/cover-red.png", png(64, 40, 0xC62828));
        media.put("/media/cover-green.png", png(64, 40, 0x2E7D32));
        media.put("/media/cover-blue.png", png(64, 40, 0x1565C0));
        media.put("/media/settings-icon.png", png(24, 24, 0x424242));
        media.put("/media/save.png", saveIcon(24, 0x757575, false));
        media.put("/media/saved.png", saveIcon(24, 0xFF6F00, true));
        media.put("/media/podcast.wav", wav(440, 8000, 8000 * 20)); // 20 s
        media.put("/media/clip.mp4", mp4Placeholder());
        media.put("/media/issue.hpub", zip(dataDir.resolve("hpub")));
        media.put("/media/issue.zip", media.get("/media/issue.hpub")); // the app unzips only .zip HPub URLs
        return media;
    }

    /** A PNG of one colour with a white diagonal. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        return png(width, height, (x, y) -> Math.abs(x * height - y * width) < width * 2 ? 0xFFFFFFFF : 0xFF000000 | rgb);
    }

    /** A square save icon of one colour: a hollow frame (not saved) or filled (saved), told apart even when tinted. */
    static byte[] saveIcon(int size, int rgb, boolean filled) throws IOException {
        int border = size / 6;
        return png(size, size, (x, y) -> filled || Math.min(Math.min(x, y), Math.min(size - 1 - x, size - 1 - y)) < border
                ? 0xFF000000 | rgb : 0);
    }

    /** An RGBA PNG whose pixel (x, y) has the colour argb(x, y). */
    static byte[] png(int width, int height, IntBinaryOperator argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) {
                int c = argb.applyAsInt(x, y);
                raw.write(c >> 16);
                raw.write((c >> 8) & 0xFF);
                raw.write(c & 0xFF);
                raw.write(c >>> 24);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(9))) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 6, 0, 0, 0}); // 8-bit RGBA
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A mono 8-bit PCM WAV tone. */
    static byte[] wav(int frequency, int sampleRate, int samples) {
        byte[] out = new byte[44 + samples];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(out).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * frequency * i / sampleRate)));
        }
        return out;
    }

    /** ISO-BMFF boxes (ftyp + free): served as video/mp4, not decodable. */
    static byte[] mp4Placeholder() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 40);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(40).put("free".getBytes(StandardCharsets.US_ASCII)).put("Core2 stand-in video placeholder".getBytes(StandardCharsets.US_ASCII));
        return b.array();
    }

    /** The files of a directory as a zip (an HPub issue: book.json + pages). */
    static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(file.getFileName().toString()));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
