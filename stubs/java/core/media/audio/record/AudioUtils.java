// Stand-in for the IM SDK's internal core.media.audio.record.AudioUtils (part of an SDK that is not
// served by Maven Central): reads the ADTS header at the start of an AAC file: whether the file starts
// with one, and the sample rate it gives.
package core.media.audio.record;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioUtils {

    /** ADTS sampling_frequency_index to Hz (ISO/IEC 14496-3). */
    private static final int[] ADTS_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    /** Whether the file starts with an ADTS frame header (12-bit sync word 0xFFF, layer 0). */
    public static boolean isAdts(String path) {
        byte[] header = readHeader(path, 7);
        return header != null && isAdtsHeader(header);
    }

    /** The sample rate the file's first ADTS header gives, or -1 when it has none. */
    public static int getSampleRate(String path) {
        byte[] header = readHeader(path, 7);
        if (header == null || !isAdtsHeader(header)) {
            return -1;
        }
        int index = (header[2] >> 2) & 0x0F;
        return index < ADTS_SAMPLE_RATES.length ? ADTS_SAMPLE_RATES[index] : -1;
    }

    static boolean isAdtsHeader(byte[] header) {
        return header.length >= 7 && (header[0] & 0xFF) == 0xFF && (header[1] & 0xF6) == 0xF0;
    }

    static byte[] readHeader(String path, int length) {
        if (path == null) {
            return null;
        }
        byte[] header = new byte[length];
        try (InputStream in = new FileInputStream(path)) {
            int read = 0;
            while (read < length) {
                int n = in.read(header, read, length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return header;
        } catch (IOException e) {
            return null;
        }
    }
}
