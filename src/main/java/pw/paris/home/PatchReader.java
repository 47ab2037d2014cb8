/*
 * Rebuilds an output stream from a source stream and a gzipped patch, checks SHA-256 digests of
 * both, and posts percentage updates to the install session held by the StateHolder. readPayload
 * validates the header and then hands each command to copyBytes. copyBytes reads in 64 KiB chunks,
 * feeds the source digest whenever it reads from source, and feeds the output digest and output
 * stream when asked to write. The source is read strictly forward, so sourceBytes is also the
 * current position in it.
 */
package pw.paris.home;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

public final class PatchReader {
    public final BufferedInputStream source;
    public final BufferedOutputStream output;
    public final MessageDigest outputDigest;
    public final StateHolder holder;
    /**
     * Covers every byte read from source, including skipped ones, so the final digest is of the
     * whole source.
     */
    public final MessageDigest sourceDigest = newSHA256();
    public final byte[] buffer = new byte[65536];
    /**
     * Bytes consumed from source so far, which is the forward-only read position used to compute
     * skips.
     */
    public int sourceBytes;
    public int outputBytes;
    public long totalBytes;
    /**
     * Starts at -1 so the first pass through copyBytes always posts an update, even at 0%.
     */
    public int lastProgress = -1;

    public PatchReader(BufferedInputStream source, BufferedOutputStream output, StateHolder holder) {
        this.source = source;
        this.output = output;
        this.outputDigest = newSHA256();
        this.holder = holder;
    }

    private static MessageDigest newSHA256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Character.digit returns -1 for a non-hex character, so OR-ing both digits is negative if
     * either is bad; for example "0f" gives high 0 and low 15, the byte 0x0F.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() != 64) {
            throw new IllegalArgumentException("Invalid digest");
        }
        byte[] result = new byte[32];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if ((high | low) < 0) {
                throw new IllegalArgumentException("Invalid digest");
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    /**
     * Rebuilds the output from the source stream and a gzipped patch made of
     * copy-from-source (1) and inline-data (2) commands, terminated by 0.
     */
    public final void readPayload(InputStream stream) throws IOException {
        byte[] expectedSource = hexToBytes("d5e1d008c7aa7d578b0ee66afa29458bb3742e33e17f680e6133db35e5a9990f");
        byte[] expectedOutput = hexToBytes("6b7395d64a73537d35bd362291fd8263f6c00091fb5ae334f333fbc8c9b3d919");
        totalBytes = (long) 766737551 + 784398674;

        try (DataInputStream payload = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream, 65536), 65536))) {
            // The header is a fixed int followed by the source and output lengths, which must
            // match the constants used below.
            if (payload.readInt() != 1347832881 ||
                    payload.readInt() != 766737551 ||
                    payload.readInt() != 784398674) {
                throw new AccessBlockedException();
            }

            // Both embedded digests must equal the expected values before any command runs.
            byte[] digest = new byte[32];
            payload.readFully(digest);
            if (!MessageDigest.isEqual(digest, expectedSource)) {
                throw new AccessBlockedException();
            }

            payload.readFully(digest);
            if (!MessageDigest.isEqual(digest, expectedOutput)) {
                throw new AccessBlockedException();
            }

            int commands = 0;

            while (true) {
                int commandByte = payload.readUnsignedByte();

                // Command 0 ends the patch: exactly the expected output length must have been
                // written, and nothing may follow it.
                if (commandByte == 0) {
                    if (outputBytes != 784398674 || payload.read() != -1) {
                        throw new AccessBlockedException();
                    }

                    // Reads the unread tail of the source without writing it, so sourceDigest
                    // spans the whole source.
                    copyBytes(source, 766737551 - sourceBytes, false);

                    // A short, long or altered source raises InvalidApkException, which keeps
                    // source faults apart from patch faults.
                    if (source.read() != -1 || !MessageDigest.isEqual(sourceDigest.digest(), expectedSource)) {
                        throw new InvalidApkException();
                    }

                    if (!MessageDigest.isEqual(outputDigest.digest(), expectedOutput)) {
                        throw new AccessBlockedException();
                    }

                    // Flushes before posting 100, so completion is reported only after the final
                    // write.
                    output.flush();
                    InstallTask target = holder.target;
                    target.checkCancelled();
                    target.installer.mainHandler.post(new DispatchRunnable(target, 100, 2));
                    return;
                }

                commands++;
                boolean copyFromSource = commandByte == 1;
                // Caps the count at 100000 commands and rejects any command byte other than 1 or
                // 2.
                if (commands > 100000 || (!copyFromSource && commandByte != 2)) {
                    throw new AccessBlockedException();
                }

                int sourceOffset = commandByte == 1 ? payload.readInt() : sourceBytes;
                int length = payload.readInt();
                // Length must be positive and fit in the remaining output, so outputBytes never
                // exceeds its expected total.
                if (length < 1 || length > 784398674 - outputBytes) {
                    throw new AccessBlockedException();
                }

                if (commandByte == 1) {
                    // Offsets only move forward: at sourceBytes 100, offset 150 skips 50 bytes and
                    // then copies, while offset 90 is rejected because the stream cannot rewind.
                    // The upper bound keeps offset plus length inside the source without int
                    // overflow.
                    if (sourceOffset < sourceBytes || sourceOffset > 766737551 - length) {
                        throw new AccessBlockedException();
                    }
                    copyBytes(source, sourceOffset - sourceBytes, false);
                    copyBytes(source, length, true);
                } else {
                    copyBytes(payload, length, true);
                }
            }
        }
    }

    /**
     * A length of 0 or below does nothing; data is written out only when writeOutput is set.
     */
    public final void copyBytes(FilterInputStream stream, int length, boolean writeOutput) throws IOException {
        int remaining = length;

        while (remaining > 0) {
            // Checked before each chunk, so an interrupted thread stops a long copy between reads.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }

            // Skipped source bytes count too, and the value stays at or below 99 until the final
            // 100 is posted; for example, 775568112 processed bytes out of 1551136225 gives
            // 775568112*99/1551136225 = 49.
            int progress = (int) (((long) sourceBytes + outputBytes) * 99L / totalBytes);
            if (progress != lastProgress) {
                lastProgress = progress;
                InstallTask target = holder.target;
                target.checkCancelled();
                target.installer.mainHandler.post(new DispatchRunnable(target, progress, 2));
            }

            int toRead = Math.min(remaining, 65536);
            int read = stream.read(buffer, 0, toRead);
            // End of stream before length bytes have been read: a short source raises
            // InvalidApkException, and a short patch raises AccessBlockedException.
            if (read <= 0) {
                if (stream == source) {
                    throw new InvalidApkException();
                }
                throw new AccessBlockedException();
            }

            remaining -= read;

            if (stream == source) {
                sourceDigest.update(buffer, 0, read);
                sourceBytes += read;
            }

            if (writeOutput) {
                outputDigest.update(buffer, 0, read);
                output.write(buffer, 0, read);
                outputBytes += read;
            }
        }
    }

}
