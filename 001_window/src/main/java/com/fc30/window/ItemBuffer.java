package com.fc30.window;

public final class ItemBuffer
{
     /**
      * An entry is 128 + 4*80 = 448 bytes. Each array fits 20 ints, of which PollThread reads the
      * first 15.
      */
     byte[] name = new byte[128];
     public byte[] xs= new byte[80];
     public byte[] ys= new byte[80];
     public byte[] widths= new byte[80];
     public byte[] heights= new byte[80];
   
}
