/*
 * Encodes and decodes license key strings over a 32-symbol alphabet of five-bit values.
 * generateKey builds data, then digest symbols, then system id. interleave mixes each digest
 * symbol's bits into a pair with a data symbol, and uninterleave undoes that. unpackRange turns a
 * run of symbols into an integer, and failures surface as VNCKeyException with a numeric code.
 */
package com.lantarex.viewer.android.license;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyUtils
{
    private static final char[] CHARACTER_MAP =
    {
        '2', 'A', 'B', 'C', //  0 .. 3
        '3', 'D', 'E', 'F', //  4 .. 7
        '4', 'G', 'H', 'J', //  8 .. 11
        '5', 'K', 'L', 'M', // 12 .. 15
        '6', 'N', 'P', 'Q', // 16 .. 19
        '7', 'R', 'S', 'T', // 20 .. 23
        '8', 'U', 'V', 'W', // 24 .. 27
        '9', 'X', 'Y', 'Z'  // 28 .. 31
    };

    public static String canonicalise(String importKey, int keyLength)
    {
        String stripped = importKey.trim();
        StringBuffer result = new StringBuffer(stripped.length());

        // Dashes before keyLength characters are dropped; after that
        // every character is kept

        for (int i = 0; i < stripped.length(); i++)
        {
            // With keyLength 4, " AB-CD-EF " is trimmed and becomes "ABCD-EF": the first dash is
            // dropped while fewer than four characters are kept, and the second is kept because
            // four already are.
            if (result.length() < keyLength)
            {
                if (stripped.charAt(i) != '-')
                {
                    result.append(stripped.charAt(i));
                }
            }
            else
            {
                result.append(stripped.charAt(i));
            }
        }

        return result.toString();
    }

    public static char mapCharacter(int i)
    {
        // The modulo makes any non-negative value valid, for example 197 maps to index 5, which is
        // 'D'; a negative value gives a negative index and throws.
        return CHARACTER_MAP[i % 32];
    }

    public static int unmapCharacter(char character) throws VNCKeyException
    {
        char upper = Character.toUpperCase(character);

        for (int i = 0; i < 32; i++)
        {
            if (CHARACTER_MAP[i] == upper)
            {
                return i;
            }
        }

        throw new VNCKeyException(3,
                "Bad key character " + upper);
    }

    public static char interleaveLeftChar(Character leftChar, Character rightChar)
    throws VNCKeyException
    {
        int left = unmapCharacter(leftChar);
        int right = unmapCharacter(rightChar);

        // Only the low five bits exist, so the masks act as 0x15 and 0x0A. Example 'A' (1) with
        // 'B' (2): (1 & 0x15) | (2 & 0x0A) = 3, giving 'C'.
        return mapCharacter((left & 0x55) | (right & 0xAA));
    }

    public static char interleaveRightChar(Character leftChar, Character rightChar)
    throws VNCKeyException
    {
        int left = unmapCharacter(leftChar);
        int right = unmapCharacter(rightChar);

        // Uses the opposite masks, so 'A' with 'B' gives (1 & 0x0A) | (2 & 0x15) = 0, which is
        // '2'. Feeding ('C','2') back through both functions restores 'A' and 'B'.
        return mapCharacter((left & 0xAA) | (right & 0x55));
    }

    public static String uninterleave(String key, int digestLength, int dataLength)
    throws VNCKeyException
    {
        // Expects the layout interleave produces: digestLength symbol pairs, then the remaining
        // dataLength - digestLength data symbols, then any tail. It returns data, digest and tail
        // in that order, so uninterleaving "C2X" with lengths 1 and 2 gives "AXB".
        if (dataLength < digestLength)
        {
            throw new VNCKeyException(
                4,
                "Digest longer than data");
        }

        StringBuffer data = new StringBuffer(dataLength);
        StringBuffer digest = new StringBuffer(digestLength);

        // First de-interleave the data and digest
        for (int i = 0; i < digestLength; i++)
        {
            data.append(interleaveLeftChar(Character.valueOf(key.charAt(i * 2)),
                Character.valueOf(key.charAt(i * 2 + 1))));
            digest.append(interleaveRightChar(Character.valueOf(key.charAt(i * 2)),
                Character.valueOf(key.charAt(i * 2 + 1))));
        }

        // Now append the un-interleaved remaining data
        data.append(key.subSequence(digestLength * 2, (digestLength * 2) +
            (dataLength - digestLength)));

        // Now append the digest
        data.append(digest).toString();

        // Interleaving keeps the length unchanged, so anything past digestLength + dataLength is
        // tail and is copied as is.
        if (key.length() > (digestLength + dataLength))
        {
            data.append(key.substring(digestLength + dataLength, key.length()));
        }

        // Return the fully un-interleaved string
        return data.toString();
    }

    public static String interleave(String key, int digestLength, int dataLength)
    throws VNCKeyException
    {
        if (dataLength < digestLength)
        {
            throw new VNCKeyException(4,
                "Digest longer than data");
        }

        // If there is any standard tail data, then we'll leave it in the correct order

        StringBuffer interleavedKey = new StringBuffer(digestLength + dataLength);

        // First interleave the data and checksum
        for (int i = 0; i < digestLength; i++)
        {
            // Input is data (dataLength symbols), digest (digestLength symbols), tail; data symbol
            // i pairs with digest symbol i. Example: key "AXB" with digestLength 1 and dataLength
            // 2 turns the pair ('A','B') into "C2", then appends "X", giving "C2X".
            interleavedKey.append(interleaveLeftChar(Character.valueOf(key.charAt(i)),
                Character.valueOf(key.charAt(dataLength + i))));
            interleavedKey.append(interleaveRightChar(Character.valueOf(key.charAt(i)),
                Character.valueOf(key.charAt(dataLength + i))));
        }

        interleavedKey.append(key.substring(digestLength, dataLength));

        if (key.length() > (digestLength + dataLength))
        {
            interleavedKey.append(key.substring(digestLength + dataLength, key.length()));
        }

        return interleavedKey.toString();
    }

    public static int unpackRange(String key, int start, int count)
    throws VNCKeyException
    {
        int result = 0;
        int shift = 0;
        for (int i = start; i < start + count; i++)
        {
            // Symbols are read as little-endian base 32: the first fills bits 0-4 and the next
            // bits 5-9, so "2B" gives 0 | (2 << 5) = 64. Six symbols fill 30 bits of the int.
            result |= unmapCharacter(key.charAt(i)) << shift;
            shift += 5;
        }
        return result;
    }

    public static int unpackRangeReverse(String key, int start, int count)
    throws VNCKeyException
    {
        int result = 0;
        int shift = 0;
        // Walks leftwards from start, so the symbol at start is the least significant one; "B2"
        // with start 1 and count 2 gives 0 | (2 << 5) = 64.
        for (int i = start; i > start - count; i--)
        {
            result |= unmapCharacter(key.charAt(i)) << shift;
            shift += 5;
        }
        return result;
    }

    public static String generateKey(String data, byte[] key, String systemId, int digestLength)
    throws VNCKeyException
    {
        try
        {
            // Hashes data, then system id, then key bytes, in that order; digestLength must not
            // exceed the 20 bytes SHA-1 produces.
            MessageDigest hmac = MessageDigest.getInstance("SHA-1");

            hmac.update(data.getBytes("UTF-8"));
            hmac.update(systemId.getBytes("UTF-8"));
            hmac.update(key);
            byte[] digest = hmac.digest();

            StringBuffer newKey = new StringBuffer(data.length() + digestLength);

            newKey.append(data);

            // Example: digest byte -59 (0xC5) becomes 197, and 197 % 32 = 5 gives 'D'.
            for (int i = 0; i < digestLength; i++)
            {
                // Mask with 0xFF so the byte is treated as unsigned before
                // mapCharacter reduces it to the range 0 - 31.
                newKey.append(mapCharacter(digest[i] & 0xFF));
            }

            // The system id follows the digest without encoding, so the result has data.length() +
            // digestLength + systemId.length() characters.
            newKey.append(systemId);

            return new String(newKey);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new VNCKeyException(5,
                "SHA-1 not found.");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new VNCKeyException(6,
                "Unsupported string encoding (UTF-8).");
        }
    }
}
