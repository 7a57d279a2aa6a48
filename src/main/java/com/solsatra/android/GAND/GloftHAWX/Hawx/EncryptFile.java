/*
 * Writes a byte array to one file path through an AES encrypting stream and reads it back through
 * a decrypting stream; the constructor builds both ciphers once from a single key. Every write or
 * read opens a new stream on the file, so a write replaces the whole file and a read always starts
 * at its beginning. Open only creates the File object, and it runs lazily on first use.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts one file with an AES key derived from the file name itself, so the same
 * name always gives the same key.
 */
public class EncryptFile{
	private final String ALGORITHM="AES";
	
	String mFilename;	
	
	SecretKeySpec mKey;
	
	File mFile;
	Cipher mInCipher;
	Cipher mOutCipher;
	
	CipherInputStream mIn;
	CipherOutputStream mOut;
	
	
	public EncryptFile(String filename){
		mFilename=filename;		
		try {
			// If key or cipher setup throws, the error is only printed and the cipher fields stay
			// null.
			mKey=new SecretKeySpec(getRawKey(filename.getBytes()),ALGORITHM);	
			
			// Two Cipher objects are kept because each is initialised to one mode; writes use the
			// encrypting one and reads the decrypting one.
			mOutCipher=Cipher.getInstance(ALGORITHM);
			mOutCipher.init(Cipher.ENCRYPT_MODE, mKey);
			mInCipher=Cipher.getInstance(ALGORITHM);
			mInCipher.init(Cipher.DECRYPT_MODE, mKey);		
			

	  } catch ( Exception e ) {
	     e.printStackTrace();
	  }
	}

	/**
	 * The 128-bit key is the start of the name's SHA-1 digest, which the name alone reproduces.
	 */
	private byte[] getRawKey(byte[] seed) throws Exception {
        byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(seed), 16);
        return raw;
	}

	
	public void Open(){		
		mFile=new File(mFilename);
	}
	
	public void close(){
		
	}

	public void write(byte[] data) throws FileNotFoundException, IOException{			
		if(mFile==null)
			Open();
		
		FileOutputStream os=new FileOutputStream(mFile);
		mOut=new CipherOutputStream(os,mOutCipher);
		mOut.write(data);
		mOut.flush();
		// Closing the cipher stream writes the final padded block and closes the file stream.
		mOut.close();
	}
	public void write(byte[] data,int off,int len) throws FileNotFoundException, IOException{			
		if(mFile==null)
			Open();
		
		FileOutputStream os=new FileOutputStream(mFile);
		mOut=new CipherOutputStream(os,mOutCipher);
		mOut.write(data,off,len);
		mOut.flush();
		mOut.close();
	}
	
	public int read(byte[] b,int off,int len) throws FileNotFoundException, IOException{
		if(mFile==null)
			Open();
		
		FileInputStream is=new FileInputStream(mFile);
		mIn=new CipherInputStream(is,mInCipher);
		int res=mIn.read(b,off,len);
		mIn.close();
		return res;
	}
	public int read(byte[] b) throws FileNotFoundException, IOException{
		if(mFile==null)
			Open();
		
		FileInputStream is=new FileInputStream(mFile);
		mIn=new CipherInputStream(is,mInCipher);
		int res=mIn.read(b);
		mIn.close();
		return res;
	}
}
