/*
 * Reads a fixed number of bytes from the InputStream held in a LetterBuffer, in pieces of at most
 * 4096, advancing its count, then passes the bytes to Native.process.
 */
package app.assetdb;

import letters.LetterBuffer;

import com.solmevel.crossword_bg_krustoslovici.AssetsDB.Native;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public abstract class AssetReader {

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] readChunk(LetterBuffer wr, int size) throws IOException {
        byte[] b = new byte[size];
        // Stream position before this read; passed to Native.process as the last argument.
        int skip = wr.count;
        int r = 0;
        int offset = 0;
        while (r < size) {
            int toRead = Math.min(4096, size - r);
            InputStream is = (InputStream)wr.data;
            int read = is.read(b, offset, toRead);
            wr.count += read;
            r += read;
            offset += read;
        }
        Native.process(b, 0, b.length, skip);
        return b;
    }
}
