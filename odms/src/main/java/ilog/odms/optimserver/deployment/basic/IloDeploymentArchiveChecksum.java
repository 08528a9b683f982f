package ilog.odms.optimserver.deployment.basic;

import ilog.odms.common.IloCommonClientMessageCodes;
import ilog.odms.utils.io.IloIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.jar.Manifest;

/**
 * Computing the checksum of an archive. This uses the SHA-256 algorithm, which is
 * guaranteed to exist on all Java implementations.
 * <p>
 * Each call to the methods 'update' adds a block to the digest.
 */
public class IloDeploymentArchiveChecksum {

    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
    
    private final MessageDigest _digest;
    
    /**
     * Creates a checksum seeded with the application identity.
     * @param applicationId Application Identifier
     * @param applicationVersion Application Version
     */
    public IloDeploymentArchiveChecksum(String applicationId, String applicationVersion) {
        
        // SHA-256 is required on every Java platform, so the catch below should not be reached in
        // practice.
        String algorithm = DIGEST_ALGORITHM; // the most standard algorithm
        try {
            // Assigning the final field inside the try is allowed only because the catch always
            // throws.
            _digest = MessageDigest.getInstance(algorithm);
            IloCommonClientMessageCodes.CIVDM2000F.fine ("CheckSum create, algorithm {0}", new Object[] { _digest.getAlgorithm() });
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm + " not supported");
        }
        // The seeding order is part of the checksum: the application id goes in first, then the
        // version. Reordering these calls changes every checksum. A null argument throws
        // NullPointerException.
        updateDigest(applicationId, "applicationId");
        updateDigest(applicationVersion, "applicationVersion");
    }
    
    /**
     * Add a stream to the checksum.
     * @param resourceInput The stream data
     * @param identifier An identifier used for logging the operation.  The identifier plays no role in the checksum
     * @throws IOException
     */
    public void update(InputStream resourceInput, final String identifier) throws IOException {
        // The stream is fully consumed here, and every byte it yields is fed into the digest.
        int streamLength = update(resourceInput);
        IloCommonClientMessageCodes.CIVDM2000F.fine ("CheckSum add stream {0} len={1}", new Object[] { identifier, Integer.valueOf(streamLength)});
    }

    /**
     * Add a stream to the digest.
     * @param resourceInput The stream data
     * @return the number of bytes in the stream
     * @throws IOException
     */
    private int update(InputStream resourceInput) throws IOException {
        // The overridden close lets the length utility close the wrapper without closing the
        // caller's stream, which the caller still owns.
        DigestInputStream digestStream = new DigestInputStream(resourceInput, _digest) {
            // Closing is a no-op so the caller's stream stays open
            @Override
            public void close() throws IOException {
                // Nothing
            }
        };
        return IloIO.instance().getLength(digestStream);
    }

    /**
     * Update a digest with an ASCII-encoded string
     * @param strValue the string to add
     * @param identifier An identifier used for logging the operation.  The identifier plays no role in the checksum
     */
    protected void updateDigest(String strValue, String identifier) {
        try {
            // Non-ASCII characters are typically replaced during encoding, so distinct strings can
            // produce the same digest input.
            byte[] strBytes = strValue.getBytes (DIGEST_STRING_ENCODING);
            _digest.update (strBytes);
            IloCommonClientMessageCodes.CIVDM2000F.fine ("CheckSum add string ''{0}'' as {1} =0x{2}", new Object[] { strValue, DIGEST_STRING_ENCODING, toHexString(strBytes) });
        } catch (UnsupportedEncodingException e) {
            // Should never occur; ASCII is a standard charset
            throw new IllegalArgumentException ("Unsupported encoding " + DIGEST_STRING_ENCODING);
        }
    }
    
    /**
     * Compute the value of the digest as hex bytes.
     * This terminates the digest
     * @return resulting value of checksum as hex bytes
     */
    public String computeChecksum() {
        // This call resets the digest, so calling it again, or updating afterwards, starts from an
        // empty state that no longer includes the seed.
        byte[] digestBytes = _digest.digest();
        String hexDigest = toHexString(digestBytes);
        IloCommonClientMessageCodes.CIVDM2000F.fine ("CheckSum Digest computed result=''{0}''", new Object[] { hexDigest });
        return hexDigest;
    }
    
    /**
     * Add a manifest to the checksum.
     * @throws IOException
     */
    public void updateWithManifest(Manifest makeManifest) throws IOException {
        // The bytes are written to a throwaway buffer; only the digest pass-through matters. The
        // manifest's serialized form determines the result.
        makeManifest.write(new DigestOutputStream(new ByteArrayOutputStream(), _digest));
        IloCommonClientMessageCodes.CIVDM2000F.fine ("CheckSum add manifest {0} entries", new Object[] { Integer.valueOf(makeManifest.getEntries().size()) });
    }

    /** Encoding of the digest string */
    private static final String DIGEST_STRING_ENCODING = "ASCII";   

    /** The algorithm that is guaranteed to exist */
    private static final String DIGEST_ALGORITHM = "SHA-256";

    /**
    * Utility to convert binary to String of hex digits
    */
    private static String toHexString(byte[] b) {
        // Each byte becomes two uppercase hex digits; for example, byte 0x3C gives "3C", and a
        // 32-byte SHA-256 digest gives 64 characters.
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The mask drops the sign-extension bits, so a negative byte such as -1 yields index
            // 15 rather than a negative index.
            sb.append(hexChar[(b[i] & 0xf0) >>> 4]);
            sb.append(hexChar[b[i] &  0x0f]);
        }
        return sb.toString();
    }

    private static final char[] hexChar = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

}
