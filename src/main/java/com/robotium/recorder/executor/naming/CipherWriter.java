package com.robotium.recorder.executor.naming;

import java.io.DataOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherWriter {
	 private IvParameterSpec iv; 
	 private SecretKeySpec key;
	 private static final String[] strings;

	 public CipherWriter(byte[] keyBytes, byte[] ivBytes){
		 iv = new IvParameterSpec(ivBytes);
		 key = new SecretKeySpec(keyBytes, strings[2]);
	 }
	 
	 public void writeEncrypted(DataOutputStream outputStream, String group, String command) {  
		 try (outputStream) {
			 Cipher cipher = Cipher.getInstance(strings[0], strings[1]);  

			 cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			 outputStream.write(cipher.doFinal(command.getBytes()));
			 outputStream.flush();
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }
	 
	 private static final String cipherMode, keyAlgorithm;

	 static {
		 keyAlgorithm = decode("G\u0018#");
		 cipherMode = decode("E\u001f3");
		 strings = new String[] { decode("G\u0018#4wD\u001e_K\u007fE\u000eEKUb9\u0019uS"), decode("D\u001e"), decode("G\u0018#") };
	 }

	 // XORs each character with a five-step repeating mask.
	 private static String decode(String encoded) {
		 char[] chars = encoded.toCharArray();
		 int index = 0;
		 do {
			 int mask;
			 switch (index % 5) {
			 case 0:
				 mask = 6;
				 break;
			 case 1:
				 mask = 93;
				 break;
			 case 2:
				 mask = 112;
				 break;
			 case 3:
				 mask = 27;
				 break;
			 default:
				 mask = 52;
				 break;
			 }
			 chars[index] = (char) (chars[index] ^ mask);
			 index++;
		 } while (index < chars.length);
		 return new String(chars).intern();
	 }

}
