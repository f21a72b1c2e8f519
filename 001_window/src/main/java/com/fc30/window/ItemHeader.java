package com.fc30.window;

// 512-byte file header: four ints followed by padding
public final class ItemHeader{
     int dataStart;
     int count;
     int entrySize;
     int versionCode;
     /**
      * 496 bytes of padding bring the header to 512.
      */
     byte[] padding = new byte[512-4*4];
}
