package icf;

import android.net.Uri;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class rsa {
	public RSAPrivateKey mPrivateKey;
	public RSAPublicKey mPublicKey;
	
	/**
	 * While this is false, initKey always parses the PUB and PRI strings instead of generating a
	 * pair.
	 */
	private static boolean AutoGenKey = false;
	
	public String PUB = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDbVt+w7ysyo8kCuApox8IQDZiBoj6zy68PgEw4gg9YM7npvG+fJoxbAYLvDgOiJ0+JVbxWeLOGSDGCxRlUOkD9AhiV8S1/BAuqyKMRo7TJbK6jMOCxWVE8fTomxmRuOu+ue9LaM1QJP5dYBmkvXRKTqIvyUZdXqdtBTk1BxGFakwIDAQAB";
	public String PRI = "";
	
	
	
	//生成密鑰
	public void initKey(){
		//自動生成，否則讀取PUB/PRI字串
		if(AutoGenKey) {
			KeyPairGenerator generator;
			try {
				generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				KeyPair kp=generator.generateKeyPair();
			
				mPublicKey=(RSAPublicKey)kp.getPublic();
				mPrivateKey=(RSAPrivateKey)kp.getPrivate();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				mPublicKey = getPublicKeyFromString(PUB);
				// Both keys load inside one try. If the private key fails, mPublicKey has already
				// been assigned and stays usable.
				mPrivateKey = getPrivateKey(PRI);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static RSAPublicKey getPublicKeyFromString(String publicKey) throws IOException, GeneralSecurityException {  
        // The BEGIN marker is removed together with its newline, then every remaining newline.
        // This means both PEM text and bare single-line Base64 are accepted.
        String replace = publicKey.replace("-----BEGIN PUBLIC KEY-----\n", "");  
        String replace2 = replace.replace("-----END PUBLIC KEY-----", "");  
        String replace3 = replace2.replace("\n", "");  
        byte[] decode = Base64.decode(replace3, Base64.NO_WRAP);  
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);  
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);  
    }  
	
	public static RSAPrivateKey getPrivateKey(String privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {   
		// Strips the PRIVATE KEY markers of PEM text. A bare Base64 PKCS#8 body passes through
		// unchanged.
		String replace = privateKey.replace("-----BEGIN PRIVATE KEY-----\n", "");  
        String replace2 = replace.replace("-----END PRIVATE KEY-----", "");  
        String replace3 = replace2.replace("\n", "");  
        byte[] decode = Base64.decode(replace3,  Base64.NO_WRAP);  
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(decode);  
        return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(keySpec);  
    } 
	
	public String getKey(String type){
		// The second argument of Uri.encode lists characters to leave unescaped, not a charset.
		// Base64 '+', '/' and '=' are still percent-encoded.
		if(type.equals("public"))
			return Uri.encode(new String(Base64.encode(mPublicKey.getEncoded(), Base64.DEFAULT)).replace("\n", ""), "UTF-8");
		else if(type.equals("private"))
			return Uri.encode(new String(Base64.encode(mPrivateKey.getEncoded(), Base64.DEFAULT)).replace("\n", ""), "UTF-8");
		else
			return "-1";
	}
	
	public static RSAPublicKey setPublicKey(String originkey){
		//Base64轉為byte[]
		byte []PK=base64Dec(originkey);
		
		java.security.spec.X509EncodedKeySpec bobPubKeySpec = null;
		KeyFactory kf = null ;
		try {
			bobPubKeySpec=new java.security.spec.X509EncodedKeySpec(PK);
			kf = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		PublicKey pk = null;
		try {
			pk = kf.generatePublic(bobPubKeySpec);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
		// Returns null when the key spec is rejected, because exceptions are only printed. Callers
		// must check for null.
		return (RSAPublicKey) pk;
	}
	
	public static RSAPrivateKey setPrivateKey(String originkey){
		//Base64轉為byte[]
		byte []PK=base64Dec(originkey);
		//get  RSA
		PKCS8EncodedKeySpec skSpec = new PKCS8EncodedKeySpec(PK);
		KeyFactory bobKeyFactory = null;
		try {
			bobKeyFactory = KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		}

		PrivateKey sk = null;
		try {
			sk = bobKeyFactory.generatePrivate(skSpec);
		} catch (InvalidKeySpecException e1) {
			e1.printStackTrace();
		}
		// Like setPublicKey, this returns null if the PKCS#8 bytes are rejected.
		return (RSAPrivateKey) sk;
	}
	
	//加密
	public String encrypt(String source)
	{
		// The initial 64-byte buffer is always replaced by doFinal's output. Every failure path
		// returns null before it could be encoded.
		byte []sign = new byte[64];
		try {
			
			// With PKCS#1 v1.5 padding, a 1024-bit key (as generated in initKey) takes at most 117
			// bytes of input (128 minus 11). Longer input throws IllegalBlockSizeException, so the
			// method returns null.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// Uses the platform default charset, and decrypt rebuilds the string the same way, so
			// both sides must share that charset for text to round-trip.
			byte[]	input = source.getBytes();
			cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
			sign = cipher.doFinal(input);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			// 其他錯誤一律回傳null
			return null;
		}
		
		return base64Enc(sign);
	}
	
	//解密
	public String decrypt(String encstr)
	{
		byte[] temp = null;
		try {
			Cipher cipher2  = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher2.init(Cipher.DECRYPT_MODE, mPrivateKey);
			byte []binaryData = base64Dec(encstr);
			temp=cipher2.doFinal(binaryData);
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return null;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			// 其他錯誤一律回傳null
			return null;
		}
		// Reached only after a successful doFinal. Any failure has already returned null.
		return new String(temp);
	}
	
	//Base64 enc
	public static String base64Enc(byte[] input){
		// NO_WRAP emits no line breaks, which matches base64Dec and keeps the output on a single
		// line.
		return new String(android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP));
	}
	//Base64 dec
	public static byte[] base64Dec(String input){
		return android.util.Base64.decode(input, android.util.Base64.NO_WRAP);
	}
}
