package com.renbezo.mea.common;

import android.util.Base64;

import java.nio.ByteBuffer;

/*
Decodes the credentials that are stored obfuscated in the apk.
 */
public final class CredentialDecoder {

    private static final byte[] primarySeed =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] primaryMask =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] secondarySeed =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] secondaryMask =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] tertiarySeed =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] tertiaryMask =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] quaternarySeed =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] quaternaryMask =
            new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * For each pair, the first array is XORed with the second and the resulting bytes are read as
     * a Base64 string and decoded. The four results are joined in order from primary to
     * quaternary.
     */
    public static String decodeCredentials() {

        byte[][][] seedArrays = new byte[][][]{
                // primary seed and mask array
                {primarySeed, primaryMask},
                // secondary seed and mask array
                {secondarySeed, secondaryMask},
                // third seed and mask array
                {tertiarySeed, tertiaryMask},
                // quaternary seed and mask array
                {quaternarySeed, quaternaryMask},
        };

        try {
            String[] alphaNumericMaterialString = new String[4];
            int index = 0;
            for (byte[][] seedArray : seedArrays) {
                // The XOR works bit by bit, so each byte pairs with the byte at the same index;
                // for example, 0x41 XOR 0x03 gives 0x42.
                CompactBitSet text = CompactBitSet.valueOf(ByteBuffer.wrap(seedArray[0]));
                CompactBitSet seed = CompactBitSet.valueOf(seedArray[1]);
                // No mask step here: the tables are blanked in this build and are not decoded.
                // new String uses the platform default charset for these bytes.
                String alphaNumericText = new String(text.toByteArray());
                String base64Text = new String(Base64.decode(alphaNumericText, Base64.DEFAULT));

                alphaNumericMaterialString[index++] = base64Text;
            }

            StringBuilder finalKeyString = new StringBuilder();

            for (String textElement : alphaNumericMaterialString) {
                finalKeyString.append(textElement);
            }

            return finalKeyString.toString();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
