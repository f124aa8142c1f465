/*
 * Converts between byte arrays and lowercase hexadecimal text, two characters per byte, using a
 * shared table of the sixteen digit characters.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import java.util.Locale;

public class HexStringUtil
{
	static final byte HEX_CHAR_TABLE[] = { (byte) '0', (byte) '1',
			(byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
			(byte) '7', (byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
			(byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f' };

	public static String byteArrayToHexString(byte[] byteArray)
	{
		byte[] hex = new byte[2 * byteArray.length];
		int index = 0;
		
		for (byte b : byteArray)
		{
			// Masking with 0xFF keeps negative bytes from giving a negative index: 0xAB gives v =
			// 171, so the high nibble 10 maps to 'a' and the low nibble 11 maps to 'b'.
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}

		return new String(hex);
	}
	
	public static byte[] hexStringToByteArray(String hexString){
		hexString = hexString.toLowerCase(Locale.ENGLISH);
		// Integer division halves the length, so an odd-length string drops its last character.
		byte[] result = new byte[(int)(hexString.length() / 2)] ;
		
		int j = 0;
		byte b2;
		for (int i = 0 ;i<result.length;i++)
		{
			result[i] = (byte)hexString.charAt(j);
			j++;
			b2 = (byte)hexString.charAt(j);
			j++;
			
			// A character above '9' is taken as a letter: 'f' (0x66) minus 0x57 is 15, and '1'
			// minus 0x30 is 1, so "1F" becomes "1f" and then 1*16+15 = 31.
			if (result[i] > HEX_CHAR_TABLE[9])
				result[i] -= 0x57;
			else
				result[i] -= 0x30;
			if (b2 > HEX_CHAR_TABLE[9])
				b2 -= 0x57;
			else
				b2 -= 0x30;
			result[i] = (byte)(result[i]*0x10 + b2);
		}		
		
		return result;
	}
	
}
