/*
 * Packs and unpacks small codes in int and long values. combineFlags puts a base code in the low
 * bits and a group index in bits 16 to 19, and getBaseType and getTypeIndex read them back; byteAt
 * and setByteAt get or replace one byte of a long.
 */
package fr.pcsoft.wdjava.ui.cache;

public class ImageFlags {
   public static final int SHIFT_0 = 0;
   public static final int SHIFT_8 = 8;
   public static final int SHIFT_16 = 16;
   public static final int SHIFT_24 = 24;
   public static final int SHIFT_32 = 32;
   public static final int SHIFT_40 = 40;

   public static byte byteAt(long value, int shift) {
      // The byte is returned signed, so 200 comes out as -56.
      return (byte)((int)(value >> shift & 255L));
   }

   public static int getBaseType(int value) {
      int low = value & '\uffff';
      // Tests run from the widest pattern down and the first whose bits are all present wins, e.g.
      // 3 fails 10, 9, 8, 7, 6, 5 and 4, then matches 3 and yields 69; 0 and 1 yield 78.
      if ((low & 10) == 10) {
         return 10;
      }
      if ((low & 9) == 9) {
         return 9;
      } else if ((low & 8) == 8) {
         return 8;
      } else if ((low & 7) == 7) {
         return 7;
      } else if ((low & 6) == 6) {
         return 72;
      } else if ((low & 5) == 5) {
         return 5;
      } else if ((low & 4) == 4) {
         return 77;
      } else if ((low & 3) == 3) {
         return 69;
      } else {
         return (low & 2) == 2 ? 67 : 78;
      }
   }

   public static final long getVersion() {
      return 1100820250625L;
   }

   public static final long setByteAt(long value, int shift, byte b) {
      // Clears the 8 bits at shift, then ORs in b masked to 0-255 so a negative byte sets no sign
      // bits, e.g. shift 8 with (byte)-1 on 0 gives 65280.
      return value & ~(255L << shift) | (long)(b & 255) << shift;
   }

   public static String normalize(String value) {
      return value;
   }

   public static int combineFlags(int type, int index) {
      // Codes 67, 69, 72 and 77 map to 2, 3, 6 and 4, which getBaseType maps back; any unknown
      // type falls to 1, which reads back as 78.
      byte base = 1;
      switch (type) {
         case 5:
            base = 5;
            break;
         case 7:
            base = 7;
            break;
         case 8:
            base = 8;
            break;
         case 9:
            base = 9;
            break;
         case 10:
            base = 10;
            break;
         case 67:
            base = 2;
            break;
         case 69:
            base = 3;
            break;
         case 72:
            base = 6;
            break;
         case 77:
            base = 4;
      }

      int high;
      // Indexes 1 to 8 set bit 18, bit 19 or neither, together with bit 16, bit 17 or neither,
      // e.g. index 7 is 262144 | 131072 = 393216; other indexes set none.
      switch (index) {
         case 1:
            high = 262144;
            break;
         case 2:
            high = 524288;
            break;
         case 3:
            high = 65536;
            break;
         case 4:
            high = 327680;
            break;
         case 5:
            high = 589824;
            break;
         case 6:
            high = 131072;
            break;
         case 7:
            high = 393216;
            break;
         case 8:
            high = 655360;
            break;
         default:
            high = 0;
      }

      return high | base;
   }

   public static int getTypeIndex(int value) {
      // Keeps bits 16 to 19 and inverts the index table of combineFlags, e.g. 393216 has bit 17
      // (group 2) and bit 18, giving 7; a value with none of these bits gives 0.
      value &= 983040;
      byte group;
      if ((value & 65536) == 65536) {
         group = 1;
      } else {
         if ((value & 131072) == 131072) {
            group = 2;
         } else {
            group = 0;
         }
      }

      if ((value & 262144) == 262144) {
         return group != 0 ? (group != 2 ? 4 : 7) : 1;
      } else if ((value & 524288) == 524288) {
         return group != 0 ? (group != 2 ? 5 : 8) : 2;
      } else {
         return group != 0 ? (group != 2 ? 3 : 6) : 0;
      }
   }
}
