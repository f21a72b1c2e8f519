/*
 * Command-line tool that takes one text command, encodes it into a short binary packet in the
 * shared static buffer, and writes that packet to the local socket "fc30_server_socket". It then
 * closes the socket, pauses, and prints "exit". Commands that yield no bytes open no socket.
 * createBluetoothSocket separately builds an RFCOMM socket to a device address.
 */
package com.fc30.window;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.util.UUID;

public class client{
	
	public final static String SOCKET_ADDRESS = "fc30_server_socket";
	/**
	 * Bounds the packet size. A COORD packet uses 2 header bytes plus 2 per number, so 39 numbers
	 * fill it.
	 */
	public final static int BUFFER_LEN = 80;
	
	public static int flage = 0;
	public static boolean exit_thread = false;
	public static int PID = -1;
	public static LocalSocket  client_socket = null;
	/**
	 * Filled by ProcessMsg and written out by main.
	 */
	static byte[] buffer = new byte[BUFFER_LEN];
	
	/**
	 * The standard Serial Port Profile service UUID.
	 */
	public static final UUID uuidSpp       = UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB");
	
	
	/**
	 * Assigns client_socket before connecting. On failure it is left unconnected but non-null,
	 * which lets main still close it.
	 */
	public static boolean CreateSocket(){
	 
		boolean ret = true;
		client_socket = new LocalSocket();
		  
		LocalSocketAddress socket_address = new LocalSocketAddress(SOCKET_ADDRESS);
		try {
				
			client_socket.connect (socket_address);
			} catch (IOException e) {
			   CONST.SendMsg("connect %s IOException:%s\n", SOCKET_ADDRESS, e.getMessage());
			   return false;
		}
		
		CONST.printf("CreateSocket OK\n");
		return ret;
	}
	
	
	/**
	 * Each keyword may appear anywhere in opt and is tested in this order, and the first match
	 * wins. Returns the number of bytes written, with 0 meaning nothing to send.
	 */
	public static int ProcessMsg(String opt, byte[] buffer){
		int dataLen = 0;
		String dataInfo;
		
		int index = opt.indexOf(CONST.MSG_CONNECT);
		if(index != -1){
			index += CONST.MSG_CONNECT.length();
			dataInfo = opt.substring(index);
			buffer[0] = CONST.TYPE_CONNECT;
			
			// For "CONNECT=11:22:33:44:55:66,1" the result is buffer = {100, 0x11, 0x22, 0x33,
			// 0x44, 0x55, 0x66, 1}, 8 bytes. Each colon field is parsed as hex, and the value
			// after the comma is parsed as decimal.
			String[] spStr0 = dataInfo.split(",");
			String[] spStr = spStr0[0].split(":");
			for(int i=0; i<spStr.length; i++){
				buffer[i + 1] = (byte) Integer.parseInt(spStr[i], 16);
			}
			buffer[7] = Integer.valueOf(spStr0[1]).byteValue();
			dataLen = 8;
		}else if((index = opt.indexOf(CONST.MSG_DISCONNECT)) != -1){
			index += CONST.MSG_DISCONNECT.length();
			dataInfo = opt.substring(index);
			String[] spStr0 = dataInfo.split(",");
			String[] spStr = spStr0[0].split(":");

			// Same 8-byte layout as CONNECT, with type 101.
			buffer[0] = CONST.TYPE_DISCONNECT;
			for(int i=0; i<spStr.length; i++){
				buffer[i + 1] = (byte) Integer.parseInt(spStr[i], 16);
			}
			buffer[7] = Integer.valueOf(spStr0[1]).byteValue();
			dataLen = 8;

		}else if((index = opt.indexOf(CONST.MSG_WORKMODE)) != -1){
			index += CONST.MSG_WORKMODE.length();
			dataInfo = opt.substring(index);
			buffer[dataLen++] = CONST.TYPE_WORKMODE;
			// Only the low byte of the decimal mode value is kept.
			buffer[dataLen++] = Integer.valueOf(dataInfo).byteValue();

		}else if(opt.indexOf(CONST.MSG_CHECKROOT) != -1){
			// Sends no packet and just echoes the keyword to standard output.
			CONST.SendMsg("%s\n", CONST.MSG_CHECKROOT);
		}else if(opt.indexOf(CONST.MSG_EXIT) != -1){
			// One-byte packet with no payload.
			buffer[dataLen++] = CONST.TYPE_DAEMONEXIT;
		}else if((index = opt.indexOf(CONST.MSG_COORD)) != -1){
			index += CONST.MSG_COORD.length();
			dataInfo = opt.substring(index);
			
			CONST.printf("dataInfo=%s\n", dataInfo);
			
			buffer[dataLen++] = CONST.TYPE_COORD;
			
			// For "COORD=10,20-300" the groups are "10,20" and "300", giving {104, 2, 10,0, 20,0,
			// 44,1}, 8 bytes. 300 is 0x12C, which splits into 0x2C and 0x01.
			String[] spStr = dataInfo.split("-");

			
			CONST.myprintf("spStr.length=%d\n", spStr.length);
			
			// Counts dash-separated groups, not the numbers inside them.
			buffer[dataLen++] = (byte) spStr.length;
			
			//每个spStr可包含多个以逗号分隔的数字，所以在自己的循环内需要再次分开处理
			for(int i=0; i<spStr.length; i++){
				CONST.myprintf("[%d]spStr[%d]=%s\n", dataLen, i, spStr[i]);
				
					String[] spStrSub = spStr[i].split(",");
					
					for(int j=0; j<spStrSub.length; j++){
						int value = Integer.valueOf(spStrSub[j]);
					
						//字符串转int,因为发送数组是按1个字节发的,所以要将int转成2个byte
						buffer[dataLen++] = (byte)(value&0xFF);
						// Stored little-endian in 16 bits, so higher bits are dropped.
						buffer[dataLen++] = (byte)((value>>8)&0xFF);
					}
			}


			CONST.printf("dataLen=%d\n", dataLen);
		}
		
		return dataLen;
	}
	
	public static final BluetoothSocket createBluetoothSocket(final int type, final int fd,
		    final boolean auth, final boolean encrypt,
		    String address, int port) throws IOException 
	{
		
		CONST.printf("createBluetoothSocket in\n");
		// Looks up the device by address and creates an RFCOMM socket for the SPP UUID without
		// connecting it.
		BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();
		CONST.printf("BluetoothAdapter.getDefaultAdapter ok\n");
		BluetoothDevice device = mBluetooth.getRemoteDevice(address);  
		CONST.printf("_bluetooth.getRemoteDevice ok\n");
		BluetoothSocket mmSocket = device.createRfcommSocketToServiceRecord(uuidSpp);

		if( mBluetooth == null )
		{
			CONST.printf("BluetoothAdapter.getDefaultAdapter fail\n");

		}
		else if( device == null )
		{
			CONST.printf("_bluetooth.getRemoteDevice fail\n");
		}
		else if( mmSocket == null )
		{
			CONST.printf("device.createRfcommSocketToServiceRecord fail\n");
		}
		else
		{
			CONST.printf("createBluetoothSocket ok\n");
		}

		
		
	return mmSocket;
		
	
	}
	
	
	public static void main (String[] mArgs) throws Exception {
		
		int dataLen = 0;
	
		CONST.printfInfo("android 4.3_r1 v1.5\n");
		// Requires at least one argument.
		String opt = mArgs[0];
		
		if(opt != null && opt.length() > 0 ){
			
				CONST.printf("opt=%s\n", opt);
				
				dataLen = ProcessMsg(opt, buffer);
				
				if(dataLen > 0){
					if(CreateSocket()){
						client_socket.getOutputStream().write(buffer, 0, dataLen);
					}	
					
					// Runs even after a failed connect, because CreateSocket created the socket
					// object first.
					if(client_socket != null){
						try {
							client_socket.close();
							client_socket = null;
						} catch (IOException e) {
							CONST.printfInfo("fc30client client_socket.close error\n");
						}
					}
				}
				
				 Thread.sleep(50);
				
		
		}
		   
		   // Printed at the end of every run that gets this far.
		   CONST.SendMsg("exit\n");

	}


};
