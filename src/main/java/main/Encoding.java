/*
 * Holds a character-set name that is checked at creation and uses it to decode strings again.
 * getString takes a string whose characters each stand for one byte, turns it back into those
 * bytes, and decodes them with the held charset. The private constructor leaves the static factory
 * as the only way to create an instance.
 */
package main;

import java.io.UnsupportedEncodingException;

public class Encoding {
    private final String encoding;
    public static Encoding getEncoding(final String encoding) {

        // 指定エンコーディングが使用可能かチェック
        try {
        	// Decoding zero bytes still forces the name lookup, so an unknown charset fails here
        	// as an IllegalArgumentException rather than later in getString.
        	new String(new byte[0], encoding);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }

        // 上記が例外発生しなければインスタンスを返す
        return new Encoding(encoding);
    }

    private Encoding(final String anEncoding) {
    	encoding = anEncoding;
    }

    public String getString(final String raw) {
        if (raw == null) return null;
        try {
            // Example with UTF-8: the three characters U+00E3, U+0081 and U+0082 become the bytes
            // E3 81 82, which decode to a single hiragana character.
            return new String(getRawBytes(raw), encoding);
        } catch (UnsupportedEncodingException ex) {
        	ex.printStackTrace();
            throw new IllegalStateException(ex.getMessage());
        }
    }

    public static byte[] getRawBytes(final String str) {
        if (str == null) return null;
        try {
            // ISO-8859-1 maps U+0000 to U+00FF one-to-one onto bytes, and any character above that
            // range becomes '?' in the output.
            return str.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException ex) {
        	ex.printStackTrace();
            throw new IllegalStateException(ex.getMessage());
        }
    }
}
