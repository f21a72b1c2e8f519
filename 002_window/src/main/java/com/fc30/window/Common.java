/*
 * Assembles a little-endian int from four bytes at offset, with masks cancelling sign extension.
 */
package com.fc30.window;

public class Common {
	
	//4byte to int
	public static int BytesToInt(byte[] bytes, int offset){  
		int res = (bytes[offset+0] & 0xFF)
				| ((bytes[offset+1] <<8) & 0xFF00)
				| ((bytes[offset+2] << 16) & 0xFF0000)  
		        | ((bytes[offset+3] << 24) & 0xFF000000);
		return res;  
		    }
	
}
