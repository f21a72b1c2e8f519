/*
 * Stores per-app button layouts in one binary file on external storage, and supports listing entry
 * names, looking up an entry, saving or appending one, and checking the file's version field. Each
 * operation first loads the whole file, up to 1 MB, into a buffer through readFile. The
 * little-endian header ints are then parsed with readInt. The list, find and save paths bound
 * their entry loop by both the stored count and maxEntries, so parsing stops at the bytes actually
 * loaded. saveItem edits the loaded buffer in place or extends it, then writes it back from offset
 * 0 with writeFile. isVersionCurrent compares the header's version against
 * MainActivity.versionCode.
 */
package com.fc30.window;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

//////////////
//ConfigStore
//////////////
public class ConfigStore{
	 /**
	  * This path is relative to external storage. The file is a 512-byte header followed by
	  * 448-byte entries: a 128-byte name plus four 80-byte arrays.
	  */
	 static String itemPath="/posinfo_list.dat";
	 private static final String TAG = ConfigStore.class.getSimpleName();
	 
	  /**
	   * Reads into fileBuf in chunks of at most 1024 bytes and returns how many bytes landed. A
	   * missing or unreadable file logs the error and returns 0, or the count read before the
	   * failure. Once fileBuf is full, the requested length becomes 0, read returns 0 and the loop
	   * ends, so a file longer than the buffer is cut off at the buffer's length.
	   */
	  private static int readFile(String fileName, byte[] fileBuf){
	        int temp = 0;
	        int k = 0; //file length
	        
	        try (InputStream in = new FileInputStream(Environment.getExternalStorageDirectory()+fileName)) {
	            while((temp = in.read(fileBuf,k,Math.min(1024, fileBuf.length-k)))>0) {
	            	k+=temp;
	            }
	        } catch (Exception e) {
	            Log.e("*** DEBUG ***", "ReadFile   " + e.getMessage());
	        }
	        return k;
	  }
	        
	  // little-endian 32-bit value from the first 4 bytes
	  private static int readInt(byte[] bytes){
			// The masks strip the sign extension from byte-to-int promotion; bytes 00 02 00 00
			// give 512.
			return (bytes[0] & 0xFF) | ((bytes[1] << 8) & 0xFF00) | ((bytes[2] << 16) & 0xFF0000) | ((bytes[3] << 24) & 0xFF000000);
	  }

	  // number of whole entries that fit after the header in fileLen bytes
	  private static int maxEntries(int fileLen, ItemHeader header){
			ItemBuffer entry = new ItemBuffer();
			int entrySize = entry.name.length + entry.xs.length + entry.ys.length + entry.widths.length + entry.heights.length;
			int headerSize = 4*4 + header.padding.length;
			// With ItemBuffer's sizes an entry is 128 + 4*80 = 448 bytes and the header 16 + 496 =
			// 512. A 960-byte file gives (960 - 512) / 448 = 1 entry, and a file of 512 bytes or
			// fewer gives 0.
			return fileLen > headerSize ? (fileLen - headerSize) / entrySize : 0;
	  }
	 
	 
	  /**
	   * Returns entry names in file order, each a full 128-char ISO-8859-1 string that keeps its
	   * padding bytes. The list is empty when the file is missing, empty or has a count of 0 or
	   * less.
	   */
	  static ArrayList readAllItemNames(){
		  	ArrayList itemList = new ArrayList();
		  	
			int i;
			ItemBuffer read_sourceItem = new ItemBuffer();
			ItemHeader itemFile = new ItemHeader();
			
			byte read[] = new byte[1024*1024]; //1M
			
			byte[] temp4Bytes = new byte[4];//temporary for file read buffer
			
			int fileLen = readFile(itemPath, read);
			
			if(fileLen>0){
			 
				ByteArrayInputStream bais=new ByteArrayInputStream(read);
				try {
				    // Fields are read in file order; dataStart and entrySize are stored but not
				    // used, and entries are read straight after the 512-byte header.
				    bais.read(temp4Bytes);
				    itemFile.dataStart = readInt(temp4Bytes);
				    
				    bais.read(temp4Bytes);
				    itemFile.count = readInt(temp4Bytes);
				    
				    bais.read(temp4Bytes);
				    itemFile.entrySize = readInt(temp4Bytes);
				    
				    bais.read(temp4Bytes);
				    itemFile.versionCode = readInt(temp4Bytes);
				    
				    bais.read(itemFile.padding);
				    
				    if(itemFile.count > 0){
				    		// Clamping keeps a stored count larger than the loaded data from
				    		// reading into the zeroed tail of the buffer.
				    		int entries = Math.min(itemFile.count, maxEntries(fileLen, itemFile));
				    		for(i=0; i<entries; i++){
				    			bais.read(read_sourceItem.name);
				    			
				    			String game_name = new String(read_sourceItem.name, "ISO-8859-1");
				    			
				    			// These reads only advance the stream to the next entry's name.
				    			bais.read(read_sourceItem.xs);
				    			bais.read(read_sourceItem.ys);
				    			bais.read(read_sourceItem.widths);
				    			bais.read(read_sourceItem.heights);
				    			
				    			itemList.add(game_name);	
				    			
				    		}
				 	}
	
				    bais.close();
					} 
				catch (Exception e){
					Log.e("*** DEBUG ***", "Read_Item   " + e.getMessage());
				}		 
			 }
			
			return itemList;
	  	}
	       
    /**
     * Zeroes dst[0..count-1]; a count beyond dst.length throws.
     */
    static void clearBytes(byte[] dst, int count){
        for(int i=0; i< count; i++){
             dst[i]=0;
        }
    }
    
    // stores intValue little-endian at offset
    public static void writeInt(byte[]buf, int offset, int intValue){
    	
    	// Lowest byte first; 448 is stored as C0 01 00 00, and the unsigned shift plus cast keeps
    	// only the top byte in the last slot.
    	buf[offset+0]=(byte) (intValue    & 0xFF);
    	buf[offset+1]=(byte)((intValue>>8)   & 0xFF);
    	buf[offset+2]=(byte)((intValue>>16)   & 0xFF);
    	buf[offset+3]=(byte)((intValue>>>24));
    	
    }
       

     
     /**
      * Copies src[0..length-1] into dst from dstOffset; every call here passes the source array's
      * full length, and running past either array throws.
      */
     static void copyBytes(byte[]dst, int dstOffset, byte[]src, int length){
        for(int i=0; i<length; i++){
             dst[dstOffset+i]=src[i];
        }
     }
     
    private static boolean writeFile(String filePathAndName, byte[] dst, int dstLen){
    	    boolean ok=false;
    	    
	        try{
	        		File sdRoot= Environment.getExternalStorageDirectory();
        			File file = new File(sdRoot.getCanonicalPath()+filePathAndName);
    			
    			// Mode rw creates a missing file and does not truncate an existing one, so only
    			// the first dstLen bytes are replaced. Any I/O error is logged and makes the
    			// method return false.
    			try (RandomAccessFile rw = new RandomAccessFile(file, "rw")) {
    				rw.seek(0);
    				rw.write(dst, 0, dstLen);
    			}
    			
    			ok= true;
	        }
	        catch(Exception e){
	        		Log.e("*** DEBUG ***", "WriteFile   " + e.getMessage());
	        }
	        
	        return ok;
    }

     
     /**
      * Loads each entry in turn into uncompressedItem[0] and stops at the first whose stored name
      * starts with gamePackName. On true that slot holds the match; on false it holds the last
      * entry scanned, or stays as passed. A gamePackName longer than 128 chars makes substring
      * throw, which is logged and yields false.
      */
     static boolean findItem(String gamePackName, ItemBuffer[] uncompressedItem){
    	 	boolean found = false;
    	 	String dec_gamePackName = null;
    	 	
		 int i;
		 ItemHeader itemFile = new ItemHeader();
		 byte[] read = new byte[1024*1024]; //1M
		 byte[] temp4Bytes = new byte[4];
		 
		 int fileLen = readFile(itemPath, read);
		 if(fileLen > 0){
			 ByteArrayInputStream bais=new ByteArrayInputStream(read);
			 try{
				 bais.read(temp4Bytes);
				 itemFile.dataStart = readInt(temp4Bytes);
				         
				 bais.read(temp4Bytes);
				 itemFile.count = readInt(temp4Bytes);
				         
				 bais.read(temp4Bytes);
				 itemFile.entrySize = readInt(temp4Bytes);
				         
				 bais.read(temp4Bytes);
				 itemFile.versionCode = readInt(temp4Bytes);
				 bais.read(itemFile.padding);
				         
				 if(itemFile.count > 0){
					 int entries = Math.min(itemFile.count, maxEntries(fileLen, itemFile));
					 for(i=0; i< entries; i++){
						 bais.read(uncompressedItem[0].name);
						 dec_gamePackName = new String(uncompressedItem[0].name, "ISO-8859-1");

	                	 bais.read(uncompressedItem[0].xs);
	                	 bais.read(uncompressedItem[0].ys);
	                	 bais.read(uncompressedItem[0].widths);
	                	 bais.read(uncompressedItem[0].heights);
	                	 
	                	 if(gamePackName.equals(dec_gamePackName.substring(0, gamePackName.length())) ){
	                		 found = true;
	                		 bais.close();
	                		 break;
	                	 }
					 }
					 
				 }
				         
				 bais.close();
			}   
			catch (Exception e){
				Log.e("*** DEBUG ***", "Read_Item   " + e.getMessage());
			}
		}
			 

		 return found;
    }
     
    /**
     * Saves uncompressedItem[0] under its exact 128-byte name. An existing entry gets its four
     * arrays overwritten in place. An unknown name is appended and the header count raised. A
     * missing or empty file is created holding only this entry. Returns whether a write succeeded.
     * A file whose count is 0 or less is left unchanged and yields false, as is an append that
     * would overflow the 1 MB buffer.
     */
    static boolean saveItem(ItemBuffer[] uncompressedItem){
		boolean found = false;
	 	boolean write_ok = false;
	 	int cur_pos = 0;
	 		 	
		 int i;
		 ItemHeader itemFile = new ItemHeader();
		 byte[] read = new byte[1024*1024]; //1M
		 byte[] temp4Bytes = new byte[4];
		 
		 String dec_gamePackName = null;
		 
		 ItemBuffer dec_item = new ItemBuffer();
		 
		 int fileLen = readFile(itemPath, read);
		 if(fileLen > 0){
			 
			 ByteArrayInputStream bais=new ByteArrayInputStream(read);
			 
			 try{
				 	dec_gamePackName = new String(uncompressedItem[0].name, "ISO-8859-1");
				 	
				 	// cur_pos sums the byte counts the reads return, giving the absolute offset of
				 	// the next unread byte. After the first int it is 4, the count field's offset,
				 	// which item_countOffset keeps for the append path.
				 	cur_pos = bais.read(temp4Bytes);
				 	itemFile.dataStart = readInt(temp4Bytes);
				         
				 	int item_countOffset = cur_pos;
				 	cur_pos = cur_pos + bais.read(temp4Bytes);
				 	itemFile.count = readInt(temp4Bytes);
				 
				 	cur_pos = cur_pos + bais.read(temp4Bytes);
				 	itemFile.entrySize = readInt(temp4Bytes);
				 	
					 cur_pos = cur_pos + bais.read(temp4Bytes);
					 itemFile.versionCode = readInt(temp4Bytes);
					 
					 cur_pos = cur_pos + bais.read(itemFile.padding);
				         
				 	if(itemFile.count > 0){
							int entries = Math.min(itemFile.count, maxEntries(fileLen, itemFile));
							for(i = 0; i < entries; i++) {
								// After the name, cur_pos points at this entry's xs array, where
								// an in-place overwrite starts.
								cur_pos = cur_pos + bais.read(dec_item.name);
								String item_name = new String(dec_item.name, "ISO-8859-1");
								// The comparison covers all 128 decoded chars, so the caller's
								// name array must carry the same padding as the stored one.
								if(item_name.equals(dec_gamePackName)){
									found = true;
									bais.close();
									// overwrite the existing entry's data in place
									copyBytes(read, cur_pos, uncompressedItem[0].xs, dec_item.xs.length);
									copyBytes(read, cur_pos + dec_item.xs.length, uncompressedItem[0].ys, dec_item.ys.length);
									copyBytes(read, cur_pos + dec_item.xs.length + dec_item.ys.length, uncompressedItem[0].widths, dec_item.widths.length);
									copyBytes(read, cur_pos + dec_item.xs.length + dec_item.ys.length + dec_item.widths.length, uncompressedItem[0].heights, dec_item.heights.length);
													
									// The file length is unchanged, so writing back fileLen bytes
									// replaces only the edited arrays.
									write_ok= writeFile(itemPath, read, fileLen);
									break;
								}
							 
								cur_pos = cur_pos + bais.read(dec_item.xs);
								cur_pos = cur_pos + bais.read(dec_item.ys);
								cur_pos = cur_pos + bais.read(dec_item.widths);
								cur_pos = cur_pos + bais.read(dec_item.heights);
							}
					
							// The new entry goes at fileLen, the end of the loaded bytes. For
							// example, a 960-byte file with count 1 gets count 2 written at offset
							// 4, the new entry at 960 through 1407, and 1408 bytes written back.
							if(!found && fileLen + uncompressedItem[0].name.length + 4*80 <= read.length){
								// append a new entry at the end of the file
								itemFile.count +=1;
								writeInt(read, item_countOffset,itemFile.count);
							 
								cur_pos = fileLen;
								int new_countOffset = cur_pos;
								cur_pos = cur_pos + uncompressedItem[0].name.length;
								copyBytes(read, new_countOffset, uncompressedItem[0].name, uncompressedItem[0].name.length);
				 		 
								new_countOffset = cur_pos;
								cur_pos = cur_pos + 80;
				 		 
								copyBytes(read, new_countOffset, uncompressedItem[0].xs, 80);
				 		 
								new_countOffset = cur_pos;
								cur_pos = cur_pos + 80;
				 		 
								copyBytes(read, new_countOffset , uncompressedItem[0].ys, 80);

								new_countOffset = cur_pos;
								cur_pos = cur_pos + 80;
								copyBytes(read, new_countOffset , uncompressedItem[0].widths, 80);
				 		 
								new_countOffset = cur_pos;
								cur_pos = cur_pos + 80;
								copyBytes(read, new_countOffset , uncompressedItem[0].heights, 80);
								
								bais.close();
								write_ok= writeFile(itemPath, read, cur_pos);
				 	}
				 }
				 else{
					bais.close();
				 }
			}
			catch (Exception e) {
				Log.e("*** DEBUG ***", "Read_Item   " + e.getMessage());
			}
		}
		else{		
			// A new file gets dataStart 512, count 1, entrySize 448 and the app's versionCode,
			// for 960 bytes in total.
			itemFile.dataStart = 512; // header size
			itemFile.count = 1;
			itemFile.entrySize = 0+ dec_item.name.length + dec_item.xs.length + dec_item.ys.length +
					dec_item.widths.length + dec_item.heights.length;	//one item size
			itemFile.versionCode=MainActivity.versionCode;

			//copy padding
			clearBytes(read, read.length);
			// With the buffer and padding zeroed, bytes 16 through 511 are zero before the header
			// and entry are laid out.
			clearBytes(itemFile.padding, itemFile.padding.length);

			// The header ints land at offsets 0, 4, 8 and 12, the padding runs up to 512, and the
			// entry follows from there.
			writeInt(read, cur_pos,itemFile.dataStart);
			cur_pos += 4;
			writeInt(read, cur_pos,itemFile.count);
			cur_pos += 4;
			writeInt(read, cur_pos,itemFile.entrySize);
			cur_pos += 4;
			writeInt(read, cur_pos,itemFile.versionCode);
			cur_pos += 4;

			copyBytes(read, cur_pos, itemFile.padding, itemFile.padding.length);
			cur_pos += itemFile.padding.length;
			//copy APP_name

			copyBytes(read, cur_pos, uncompressedItem[0].name, uncompressedItem[0].name.length);
			cur_pos += uncompressedItem[0].name.length;
			//copy int data from list
			copyBytes(read,cur_pos,uncompressedItem[0].xs,80);
			cur_pos += 80;

			copyBytes(read,cur_pos, uncompressedItem[0].ys, 80);
			cur_pos += 80;

			copyBytes(read,cur_pos, uncompressedItem[0].widths, 80);
			cur_pos += 80;

			copyBytes(read,cur_pos, uncompressedItem[0].heights, 80);
			cur_pos += 80;

			write_ok= writeFile(itemPath, read, cur_pos);
		}

		 
		 return write_ok;
    }
	    
   /**
    * Compares the header's fourth int (offset 12) with MainActivity.versionCode and deletes the
    * file on mismatch, so saveItem starts afresh. Returns false when the file is missing,
    * mismatched or unreadable.
    */
   static boolean isVersionCurrent(){
		boolean match = false;
		byte[] read = new byte[1024*1024]; //1M
		byte[] temp4Bytes = new byte[4];
		
		int fileLen = readFile(itemPath, read);
		
		if(fileLen>0){
		 
			ByteArrayInputStream bais=new ByteArrayInputStream(read);
			try {		    
				// Each read advances 4 bytes, so after the fourth one temp4Bytes holds the version
				// field.
				bais.read(temp4Bytes);
				    		    
				bais.read(temp4Bytes);
				    		    
				bais.read(temp4Bytes);
				    
				bais.read(temp4Bytes);
				    
				int intFromLittle = readInt(temp4Bytes);
				    
				bais.close();
					    
				if(intFromLittle != MainActivity.versionCode){
						
					Util.deleteFile(Environment.getExternalStorageDirectory()+ itemPath);
				}
				else match = true;					 
			}
			catch (Exception e) {
				Log.e("*** DEBUG ***", "Read_Item   " + e.getMessage());
			}
		 }

		return match;
	}
       

 }//end of ConfigStore
