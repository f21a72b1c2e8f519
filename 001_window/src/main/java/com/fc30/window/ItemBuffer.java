package com.fc30.window;

public final class ItemBuffer
{
     /**
      * An entry is 128 + 4*80 = 448 bytes. Each part fits 20 ints, of which PollThread reads the
      * first 15.
      */
     byte[] name = new byte[128];
     public byte[] part1= new byte[80];
     public byte[] part2= new byte[80];
     public byte[] part3= new byte[80];
     public byte[] part4= new byte[80];
   
}
