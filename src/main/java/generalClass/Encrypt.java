/*
 * Groups encoding helpers: XXTEA encryption with Base64 text, XOR encoding, trade-number
 * generation from a product id and a timestamp, and an MD5 over three drawable images. The
 * instance methods need setContext for resource lookups, and long trade numbers also need
 * setTimeStamp. The static XOR pair needs neither.
 */
package generalClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class Encrypt {
    private Context context;
    private String timeStamp;
    /**
     * Drawable names resolved by index in getEncryptImage(int) and hashed together, in this order,
     * by getByteString.
     */
    final private String encryptImage[] = {
            "en_image1", "en_image2", "en_image3"
    };
    private int defaultLength = 20;
    private String encryptXXTEA = "";
    private final String XXTEA_KEY = "YOUR_XXTEA_KEY";

    public void setContext(Context cont) {
        this.context = cont;
    }

    public Context getContext() {
        return this.context;
    }

    public String[] getEncryptImage() {
        return this.encryptImage;
    }
    public int getEncryptImage(int i) {
        return MResource.getStringIdentifier(getContext(),encryptImage[i],"drawable");
    }

    public void setDefaultLength(int length) {
        this.defaultLength = length;
    }

    public int getDefaultLength() {
        return this.defaultLength;
    }

    public void setTimeStamp(String ts) {
        this.timeStamp = ts;
    }

    public String getTimeStamp() {
        return this.timeStamp;
    }

    public String getXXTEA_KEY() {
        return XXTEA_KEY;
    }

    public String getTradeNo(String productId, int totalLength) {
        return genTradeNo(productId.toUpperCase(), totalLength);
    }

    public String encryptXXTEA(String content) {
        try {
            // Base64.DEFAULT wraps the output with line breaks and adds a trailing newline; the
            // result is also kept in the encryptXXTEA field. Null content returns "0" instead.
            encryptXXTEA = Base64.encodeToString(XXTEA.encrypt(content.getBytes(Charset.forName("UTF-8")), getXXTEA_KEY().getBytes(Charset.forName("UTF-8"))), Base64.DEFAULT);
        } catch (NullPointerException e) {
            return "0";
        }
        return encryptXXTEA;
    }

    public String decryptXXTEA(String encryContent) {
        String str = "";
        try {
            // Malformed Base64 throws IllegalArgumentException, which yields "0"; decrypted bytes
            // become a String in the platform default charset.
            byte[] array = Base64.decode(encryContent, Base64.DEFAULT);
            byte[] key = getXXTEA_KEY().getBytes(Charset.forName("UTF-8"));
            str = new String(XXTEA.decrypt(array, key));
        } catch (IllegalArgumentException e) {
            str = "0";
        }
        return str;
    }

    /** 取得圖片壓縮成JPEG後的位元組 **/
    public byte[] getBytesFromBitmap(int hierarchy) {
        // decodeResource returns null when the drawable cannot be decoded, which makes compress
        // throw. The JPEG quality of 70 shapes the bytes getByteString hashes, so changing it
        // changes that digest.
        Bitmap bm = BitmapFactory.decodeResource(getContext().getResources(), getEncryptImage(hierarchy));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        return bos.toByteArray();
    }

    public String getByteString() {
        String str = "";
        // The Base64 text of every image is joined in array order before the single md5 call, so
        // adding, removing or reordering images changes the result.
        for (int i = 0; i < getEncryptImage().length; i++) {
            byte array[] = getBytesFromBitmap(i);
            str += Base64.encodeToString(array, Base64.DEFAULT);
        }
        return GameSDK.md5(str);
    }

    private String genTradeNo(String productId, int totalLength) {
        String timeStamp = "";
        String randomString = "";
        // With totalLength 32 and id "GEM01", 27 characters remain. Because 27 is at least 16, the
        // timestamp minus its first character is appended (timeStamp must be set), followed by 27
        // − ts.length + 1 random characters. A 10-character timestamp gives 9 + 18, for 32 in
        // total. With totalLength 20 and an 11-character id, only 9 random characters are added.
        // Lengths outside 10..32 return "Error!".
        if ((totalLength < 10) || (totalLength > 32)) return "Error!";
        boolean isLess16 = ((totalLength - productId.length()) < 16) ? true : false;
        int otherlength;
        if (!isLess16) {
            otherlength = (totalLength - productId.length()) - getTimeStamp().length() + 1;
            timeStamp = getTimeStamp().substring(1);
        } else {
            otherlength = (totalLength - productId.length());
        }
        int otherleng = 0;
        char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        while (otherleng < otherlength) {
            // Each character is drawn with Math.random from 26 lowercase letters and 10 digits.
            char c = chars[(int) (Math.random() * chars.length)];
            randomString += c;
            otherleng++;
        }
        return productId + timeStamp + (randomString);
    }

    /**異或加解密**/
    public static String xorEncrypt(String text, String key) {
        String encry = "";
        byte[] byTe = text.getBytes();
        int te = byTe.length;
        byte[] byKe = key.getBytes();
        int ke = byKe.length - 1;
        byte[] deBy = new byte[te];
        for (int i = 0; i < te; i++) {
            // Each text byte is XORed with key byte i % (key length − 1), so a 5-byte key cycles
            // through indices 0 to 3; applying the same step in xorDecrypt restores the bytes.
            deBy[i] = (byte) (byTe[i] ^ byKe[i % ke]);
        }
        encry = new String(Base64.encode(deBy, Base64.DEFAULT));
        return encry;
    }

    public static String xorDecrypt(String text, String key) {
        String decry = "";
        byte[] byTe = Base64.decode(text, Base64.DEFAULT);
        int te = byTe.length;
        byte[] byKe = key.getBytes();
        int ke = byKe.length - 1;
        byte[] enBy = new byte[te];
        for (int i = 0; i < te; i++) {
            enBy[i] = (byte) (byTe[i] ^ byKe[i % ke]);
        }
        // getBytes and new String both use the platform default charset, so text round-trips when
        // the encoding and decoding sides share that charset.
        decry = new String(enBy);
        return decry;
    }


}
