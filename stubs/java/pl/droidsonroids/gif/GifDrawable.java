package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the GIF library's drawable (its decoder is native): it draws the first frame, and
 * its duration is the sum of the file's frame delays.
 */
public class GifDrawable extends BitmapDrawable {
    private final int duration;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
        try (InputStream in = res.openRawResource(id)) {
            duration = duration(in.readAllBytes());
        } catch (IOException e) {
            throw new Resources.NotFoundException(e.toString());
        }
    }

    /** Walks the GIF blocks and adds up the graphic control extensions' delays (1/100 s each). */
    private static int duration(byte[] gif) {
        int total = 0;
        int i = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        while (i < gif.length && gif[i] != 0x3B) {
            if (gif[i] == 0x21) {
                if ((gif[i + 1] & 0xFF) == 0xF9) {
                    total += ((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8) * 10;
                }
                i += 2;
            } else {
                int flags = gif[i + 9];
                i += 11 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
            }
            while (gif[i] != 0) {
                i += (gif[i] & 0xFF) + 1;
            }
            i++;
        }
        return total;
    }

    public int getDuration() {
        return duration;
    }

    /** Only the first frame is drawn, so no animation runs that could be stopped. */
    public void stop() {
    }
}
