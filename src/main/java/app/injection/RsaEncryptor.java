package app.injection;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Seals credentials for the server with the RSA public key shipped in the assets
 * (public_key.pem); only the server's private key opens them.
 */
public class RsaEncryptor {
    private static final String KEY_ASSET = "public_key.pem";

    private final Context context;

    public RsaEncryptor(Context context) {
        this.context = context;
    }

    private PublicKey readPublicKey() throws IOException, GeneralSecurityException {
        InputStream is = context.getAssets().open(KEY_ASSET);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        is.close();
        // the PEM body between the BEGIN and END lines is the Base64 of the X.509 key
        String pem = new String(out.toByteArray(), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "");
        byte[] der = Base64.decode(pem, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * Encrypts the UTF-8 bytes of text with RSA/ECB/PKCS1Padding and returns them as Base64
     * without line breaks.
     */
    public String encryptToBase64(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, readPublicKey());
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Cannot seal with " + KEY_ASSET, e);
        }
    }
}
