/*
 * Converts Serializable objects to and from strings using standard Java object serialization,
 * passing the bytes through ByteEncoder. Its encode and decode must stay paired for saved strings
 * to load. Both methods log failures and return null instead of throwing.
 */
package com.welvidex.ebooklib.epublib.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableUtil {
	private static String tag = "IprSerializableUtil";
	
	public static Serializable deserialize(String byteString) {
		ObjectInputStream objectInputStream = null;
		try {
			byte[] data = com.welvidex.ebooklib.common.download.ByteEncoder.decode(byteString);
			objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
			Serializable result = (Serializable) objectInputStream.readObject();
			// The close in finally runs again afterwards; a second close is harmless.
			objectInputStream.close();
			
			return result;
		} catch (Exception ex) {
			Log.e("ipr", tag+" Exception, " + ex.getMessage());
		} finally {
			if(objectInputStream != null) {
				try{
					objectInputStream.close();
				}catch(IOException ex) {
				}
			}
		}
		return null;
	}
	
	public static String serialize(Serializable object)  {
		ObjectOutputStream objectOutputStream = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();			
			objectOutputStream = new ObjectOutputStream(baos);
			objectOutputStream.writeObject(object);
			// Closing before toByteArray flushes the stream's buffered bytes, which would
			// otherwise be missing from the output.
			objectOutputStream.close();
			// The encoded bytes are turned into a String using the platform default charset.
			String data = new String(com.welvidex.ebooklib.common.download.ByteEncoder.encode(baos.toByteArray()));
			return data;
		} catch (Exception ex) {
			Log.e("ipr", tag+" Exception, " + ex.getMessage());
		} finally {
			if(objectOutputStream != null) {
				try{
					objectOutputStream.close();
				}catch(IOException ex) {
				}
			}
			if(baos != null) {
				try {
					baos.close();
				} catch(IOException ex) {}
			}
		}
		return null;
	}
}
