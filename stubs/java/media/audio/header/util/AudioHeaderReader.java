// Stand-in for the IM SDK's internal media.audio.header.util.AudioHeaderReader (part of an SDK that is
// not served by Maven Central): reads the header of a voice file (ADTS AAC, AMR-NB, AMR-WB or RIFF
// WAVE): whether it is one of those, and its sample rate.
package media.audio.header.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AudioHeaderReader {

    private static final int[] ADTS_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    /** Whether the file's header is one this reader knows and gives a sample rate. */
    public static boolean isReadable(String path) {
        return getSampleRate(path) > 0;
    }

    /** The sample rate the file's header gives, or -1 when the header is not known. */
    public static int getSampleRate(String path) {
        byte[] h = new byte[28];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(h);
        } catch (IOException e) {
            return -1;
        }
        if (n >= 9 && new String(h, 0, 9, StandardCharsets.US_ASCII).equals("#!AMR-WB\n")) {
            return 16000;
        }
        if (n >= 6 && new String(h, 0, 6, StandardCharsets.US_ASCII).equals("#!AMR\n")) {
            return 8000;
        }
        if (n >= 28 && new String(h, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(h, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")
                && new String(h, 12, 4, StandardCharsets.US_ASCII).equals("fmt ")) {
            return (h[24] & 0xFF) | (h[25] & 0xFF) << 8 | (h[26] & 0xFF) << 16 | (h[27] & 0xFF) << 24;
        }
        if (n >= 7 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xF6) == 0xF0) {
            int index = (h[2] >> 2) & 0x0F;
            return index < ADTS_SAMPLE_RATES.length ? ADTS_SAMPLE_RATES[index] : -1;
        }
        return -1;
    }
}
