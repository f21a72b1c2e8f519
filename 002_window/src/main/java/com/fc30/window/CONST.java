/*
 * Holds the command strings a caller passes to the client tool, the numeric packet type codes, and
 * the console output helpers. printf, myprintf and printHex print only when ENABLE_DEBUG is true,
 * while SendMsg and printfInfo always print to standard output.
 */
package com.fc30.window;

public class CONST {

	/**
	 * Compile-time switch. While it is false, printf, myprintf and printHex print nothing.
	 */
	public static final boolean ENABLE_DEBUG = false;
	
	//发送到java的消息
	public static final String MSG_CONNECT = "CONNECT=";
	public static final String MSG_DISCONNECT = "DISCON=";
	public static final String MSG_CHECKROOT = "CHECKROOT";
	public static final String MSG_EXIT = "EXIT";
	public static final String MSG_WORKMODE = "MODE=";
	public static final String MSG_COORD = "COORD=";
	public static final String MSG_DISCONNECTSLEEP = "SLEEP";
	public static final String MSG_KEYUP = "KEYUP=";
	public static final String MSG_KEYDOWN = "KEYDOWN=";
	public static final String MSG_KEYVALUE = "KEYV=";
	public static final String MSG_POPBTNS = "VBTN=";
	public static final String MSG_CONNECTRESULT = "CONNECTRST=";
	public static final String MSG_DISCONNECTRESULT = "DISCONRST=";
	public static final String MSG_BUTTON_NORMAL = "NORMAL";
	
	/**
	 * Each code is stored as the first byte of a packet by client.ProcessMsg, so each must fit in
	 * a signed byte (at most 127).
	 */
	public static final int TYPE_CONNECT = 100;
	public static final int TYPE_DISCONNECT = 101;
	public static final int TYPE_WORKMODE = 102;
	public static final int TYPE_DAEMONEXIT = 103;
	public static final int TYPE_COORD = 104;
	
	public static void printf(String format, Object... args){
		if(ENABLE_DEBUG){
			System.out.printf(format, args);
			System.out.flush();
		}
	}
	
	public static void myprintf(String format, Object... args){
		if(ENABLE_DEBUG){
			System.out.printf(format, args);
			System.out.flush();
		}
	}
	
	/**
	 * Prints whatever the debug flag is set to, but does not flush, unlike the debug helpers.
	 */
	public static void SendMsg(String format, Object... args){
			System.out.printf(format, args);
	}
	
	public static void printfInfo(String format, Object... args){
			System.out.printf(format, args);
	}
	
	public static void printHex(byte[] data, int len){
		
		if(!CONST.ENABLE_DEBUG){
			return;
		}
		
		// Prints the first len bytes, starting a new line before indexes 0, 16, 32 and so on, so
		// the output begins with a newline.
		for(int i=0; i<len; i++){
			if(i % 16 == 0){
				System.out.printf("\n");
			}
			System.out.printf("0x%02X ", data[i]);	
		}	
		
		System.out.flush();
	}
	

};
