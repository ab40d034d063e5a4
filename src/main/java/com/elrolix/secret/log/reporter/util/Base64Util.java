/*
 * Encodes and decodes standard Base64 with its own lookup tables, for strings, char and byte
 * arrays, and whole files rewritten in place. Encoding packs each group of three input bytes into
 * a 24-bit value and emits four table characters, padding with '='. Decoding skips every character
 * outside the alphabet, sizes the output from the count of valid characters, and then streams
 * 6-bit groups into bytes. The string helpers use the platform default charset, and the file
 * helpers read the whole file into memory before overwriting it.
 */
package com.elrolix.secret.log.reporter.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Base64 编码/解码
 *
 */
public class Base64Util {

    /**
     * Indexes 0-63 hold the alphabet. Index 64 is '=', which the encoder picks for positions that
     * have no input byte.
     */
    private static char[] ENCODE_TABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=". toCharArray();
    /**
     * Maps each char code 0-255 to its 6-bit value, or -1 for chars outside the alphabet, '='
     * included.
     */
    private static byte[] DECODE_TABLE = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            // Every entry starts as invalid, so only the ranges set below decode.
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            DECODE_TABLE[i] = (byte)(i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            DECODE_TABLE[i] = (byte)(i + 26 - 'a');
        }
        for (int i = '0'; i <= '9'; i++) {
            DECODE_TABLE[i] = (byte)(i + 52 - '0');
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    public static String encode(String value) {
        // The bytes come from the platform default charset, so the output for non-ASCII text
        // depends on it.
        return new String(encodeToChars(value.getBytes()));
    }

    public static String decode(String value) {
        return new String(decodeToBytes(value.toCharArray()));
    }

    /**
     * 将字节数组编码为一组char数组.字符集将被 {A-Z, a-z, 0-9, +, /}这样的字符集表示
     *
     * @param data 字节数组
     * @return char[]
     */
    public static char[] encodeToChars(byte[] data) {
        // Four output chars are produced per started group of three bytes: 4 bytes give
        // ((4+2)/3)*4 = 8 chars, and empty input gives an empty array.
        char[] out = new char[((data.length + 2) / 3) * 4];
        for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
            // trip and quad record whether the group's second and third bytes exist. Absent bytes
            // leave zero bits and produce '='.
            boolean quad = false;
            boolean trip = false;
            int val = (0xFF & (int)data[i]);
            val <<= 8;
            if ((i + 1) < data.length) {
                val |= (0xFF & (int)data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < data.length) {
                val |= (0xFF & (int)data[i + 2]);
                quad = true;
            }
            // Chars are filled from last to first, taking 6 bits per step. Example: the single
            // byte 0x4D gives val 0x4D0000, so the last two chars are '='. The next groups are
            // 0x10 ('Q') and 0x13 ('T'), giving "TQ==".
            out[index + 3] = ENCODE_TABLE[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 2] = ENCODE_TABLE[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            out[index + 1] = ENCODE_TABLE[(val & 0x3F)];
            val >>= 6;
            out[index + 0] = ENCODE_TABLE[(val & 0x3F)];
        }
        return out;
    }

    /**
     * Converts a char array containing base64 encoded character data back to the
     * appropriate bytes
     *
     * @param data the character data
     * @return the decoded bytes
     */
    public static byte[] decodeToBytes(char[] data) {
        int temp = data.length;
        for (int ix = 0; ix < data.length; ix++) {
            // The >255 test comes first so DECODE_TABLE is never indexed past its 256 entries.
            // Such chars, along with '=' and whitespace, are not counted.
            if ((data[ix] > 255) || (DECODE_TABLE[data[ix]] < 0)) {
                --temp;
            }
        }
        // calculate required length:
        // -- 3 bytes for every 4 valid base64 chars
        // -- plus 2 bytes if there are 3 extra base64 chars,
        // or plus 1 byte if there are 2 extra
        int len = (temp / 4) * 3;
        // Example: "TQ==" has 2 valid chars, so len = 0*3 + 1 = 1. A remainder of 1 adds nothing,
        // because 6 bits are too few for a byte.
        if ((temp % 4) == 3) {
            len += 2;
        }
        if ((temp % 4) == 2) {
            len += 1;
        }
        byte[] out = new byte[len];
        int shift = 0; // # of excess bits stored in accum
        int accum = 0; // excess bits
        int index = 0;
        // we now go through the entire array (NOT using the 'temp' value)
        for (int ix = 0; ix < data.length; ix++) {
            // This applies the same filtering as the counting loop, so the number of bytes written
            // matches len.
            int value = (data[ix] > 255) ? -1 : DECODE_TABLE[data[ix]];
            if (value >= 0) { // skip over non-code
                shift += 6; // we add 6 bits
                accum <<= 6; // we shift 6 bits
                accum |= value;
                if (shift >= 8) { // if we have more than a byte
                    shift -= 8; // we take a byte out
                    // Takes the top 8 of the pending bits. For 'T' (19) then 'Q' (16), accum is
                    // 1232 and shift goes from 12 to 4, so the byte is (1232>>4)&0xff = 77.
                    out[index++] = (byte)((accum >> shift) & 0xff);
                }
            }
        }
        // Checks that both passes agreed on the number of valid characters; a mismatch throws an
        // Error, not an IOException.
        if (index != out.length) {
            throw new Error("Miscalculated data length (wrote " + index
                    + " instead of " + out.length + ")");
        }
        return out;
    }

    /**
     * Encodes a file to base64 encoding.
     *
     * @param file the file to encode
     * @throws IOException if there's an error
     */
    public static void encodeFile(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        } else {
            // The file is replaced by its own encoding. Nothing is written if the file is missing.
            writeChars(file, encodeToChars(readBytes(file)));
        }
    }

    /**
     * Decodes a file from base64 and stores the new decoded file.
     *
     * @param file the file to decode
     * @throws IOException if there's an error
     */
    public static void decodeFile(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        } else {
            // The file is read as characters with the default charset and then overwritten with
            // the decoded bytes.
            writeBytes(file, decodeToBytes(readChars(file)));
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        BufferedInputStream bis = null;

        try {
            is = new FileInputStream(file);
            bis = new BufferedInputStream(is);

            // Keep reading blocks of data
            byte[] block = new byte[16384]; // 16K at a time
            int amt = 0;

            // Reads in 16 KB blocks and skips a zero-length read.
            while ((amt = bis.read(block)) != -1) {
                if (amt > 0) {
                    bos.write(block, 0, amt);
                }
            }

            return bos.toByteArray();

        } finally {
            // Close errors are printed, not thrown, so they never hide the read's result or
            // exception.
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                bos.close();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private static char[] readChars(File file) throws IOException {
        CharArrayWriter writer = new CharArrayWriter();
        Reader reader = null;
        BufferedReader bReader = null;
        try {
            reader = new FileReader(file);
            bReader = new BufferedReader(reader);
            char[] charBlock = new char[16384];
            int amount;
            while ((amount = bReader.read(charBlock)) != -1) {
                if (amount > 0) {
                    writer.write(charBlock, 0, amount);
                }
            }
        } finally {
            try {
                writer.close();
                if (bReader != null) {
                    bReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        // The writer is already closed here, but a CharArrayWriter keeps its buffer readable after
        // close.
        return writer.toCharArray();
    }

    private static void writeBytes(File file, byte[] data) throws IOException {
        OutputStream output = null;
        BufferedOutputStream bos = null;

        try {
            output = new FileOutputStream(file);
            bos = new BufferedOutputStream(output);

            bos.write(data);
            // Flushing inside the try lets write errors propagate as IOException, while close
            // errors below are only printed.
            bos.flush();

        } finally {

            try {
                if (bos != null) {
                    bos.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    private static void writeChars(File file, char[] charData) throws IOException {
        Writer writer = null;
        BufferedWriter bufferedWriter = null;

        try {
            // FileWriter encodes the chars with the platform default charset.
            writer = new FileWriter(file);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(charData);
            bufferedWriter.flush();

        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
