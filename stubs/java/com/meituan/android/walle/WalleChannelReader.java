// Stand-in for the Walle channel reader (com.meituan.android.walle:library), which is not served: reads
// the channel that the packaging step wrote into the APK Signing Block of the installed APK (an ID-value
// pair holding JSON such as {"channel":"tf_yyb"}). An APK without one, or no APK, gives null.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            String json = readSigningBlockValue(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }

    /**
     * The value of one ID-value pair of the APK Signing Block, which sits just before the ZIP
     * central directory, or null when there is no such block or pair.
     */
    private static String readSigningBlockValue(File apk, int id) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            FileChannel channel = file.getChannel();
            long length = channel.size();
            // The end-of-central-directory record is 22 bytes plus a comment of up to 65535 bytes.
            int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xFFFF);
            ByteBuffer tail = read(channel, length - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_SIGNATURE) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirectory = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            if (centralDirectory < 24) {
                return null;
            }
            // The block ends with its size (not counting its first size field) and the magic.
            ByteBuffer footer = read(channel, centralDirectory - 24, 24);
            long blockSize = footer.getLong();
            byte[] magic = new byte[16];
            footer.get(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            long pairs = centralDirectory - blockSize;
            long pairsEnd = centralDirectory - 24;
            if (pairs < 0 || pairs > pairsEnd) {
                return null;
            }
            // Each pair: a 64-bit length, then a 32-bit ID and length - 4 bytes of value.
            while (pairs + 12 <= pairsEnd) {
                ByteBuffer head = read(channel, pairs, 12);
                long pairLength = head.getLong();
                int pairId = head.getInt();
                if (pairLength < 4 || pairs + 8 + pairLength > pairsEnd) {
                    return null;
                }
                if (pairId == id) {
                    ByteBuffer value = read(channel, pairs + 12, (int) (pairLength - 4));
                    return new String(value.array(), 0, value.limit(), StandardCharsets.UTF_8);
                }
                pairs += 8 + pairLength;
            }
            return null;
        }
    }
}
