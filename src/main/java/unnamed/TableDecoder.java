package unnamed;

import java.io.CharArrayReader;
import java.io.IOException;

public class TableDecoder implements TableDecoderApi {
  private static int lastValue = -1;
  private static boolean pushedBack;
  private static CharArrayReader reader;

/**
 * Converts 0/non-zero to false/true.
 * @param intTable the input table.
 * @return the boolean output table.
 */
  static private boolean[][] toBooleans(int[][] intTable) {
    boolean[][] boolTable = new boolean[intTable.length][];
    for (int i=0; i < intTable.length; i++) {
      boolTable[i]=new boolean[intTable[i].length];
      for (int j=0; j < intTable[i].length; j++) {
        boolTable[i][j]=(intTable[i][j] != 0);
      }
    }
    return boolTable;
  }


  /**
   * Decodes a RLE string as an array of table arrays of booleans.
   * @param code the RLE boolean string.
   * @return the decoded table.
   * @exception IOException if encountered.
   */

  static public boolean[][] decodeBooleans(String code) throws IOException {
    return toBooleans(decodeIntGrid(code));
  }


  private static int[][] readRunTable(int itemCount) throws IOException {
    // Each row may be preceded by a repeat code (1) with a run length
    // and by a size code (2) with a new column count.
    int[][] intTable = new int[itemCount][];
    if (itemCount <= 0) {
      return intTable;
    }

    int rowNum = 0;
    int columnCount = -1;
    int nextValue, runLength;
    while (rowNum<intTable.length) {
      runLength = 1;
      nextValue =readValue();
      if (nextValue==1) {
        runLength= readValue()-5;
        nextValue = readValue();
      }
      if (nextValue==3) {
        if (false) reportError("No size given for the first Child Table");
      } else if ( nextValue==2 ) {
        columnCount=readValue()-5;
      }
      int[] pattern=readRowValues(columnCount);
      for (int i=0;i<runLength;i++) {
        intTable[rowNum++] = pattern;
      }
    }
    return intTable;
  }


    /**
     * Decodes a RLE string as a array of table arrays of integers.
     * @param code the RLE string.
     * @return the decoded table.
     * @exception IOException
     */


    static public int[][] decodeIntGrid(String code) throws IOException {
      open(code);
      readValue();
      return readRunTable(readValue()-5);
    }


    private static int[][][] readNestedTable(int itemCount) throws IOException {
      int[][][] intTable = new int[itemCount][][];
        if (itemCount <= 0) {
          return intTable;
        }
        int rowNum=0;
        int columnCount = -1;
        int nextValue, runLength;
        while (rowNum<intTable.length) {
          runLength = 1;
          nextValue =readValue();
          if (nextValue==1) {
            runLength= readValue()-5;
            nextValue = readValue();
         }
         if (nextValue==3) {
          if (false) reportError("No size given for the first Child Table");
        } else if ( nextValue==2 ) {
          columnCount=readValue()-5;
        }

          int[][] pattern = readRunTable(columnCount);
          for (int i=0;i<runLength;i++) {
            intTable[rowNum++] = pattern;
          }
        }
        return intTable;
      }



    /**
     * Decodes a RLE string as a array of table arrays of 2D arrays of integers.
     * @param code the RLE string.
     * @return the decoded table.
     * @exception IOException
     */
    static public int[][][] decodeNestedTable(String code) throws IOException {
      open(code);
      if (readValue()==2)
        reportError("String-encoded Tables should start with a New Table Escape Code");
      return readNestedTable(readValue() - 5);
    }


    private static int[] readRowValues(int columnCount) throws IOException {
    int[] row= new int[columnCount];

    for (int rowPos=0;rowPos<row.length;) {

        int value = readValue();
        switch (value) {
          case 0:
          case 1:
          case 2:
          case 3: // run: count, then value
            int count = readValue()-5;
            value = readValue()-5;
            for (int i=0;i<count;i++) {
              row[rowPos++]=value;
            }
            break;
          default: // value
            row[rowPos++]= value - 5;
        }

      }
      return row;
    }


    /**
     * Decodes a RLE string as an array of integers (a table row).
     * @param code the RLE string.
     * @return the decoded array of integers.
     * @exception IOException
     */
    static public int[] decodeIntArray(String code) throws IOException {
      open(code);
      readValue();
      return readRowValues(readValue()-5);
    }



    private static void open(String code) {
      pushedBack = false;
      reader=new CharArrayReader(code.toCharArray());
    }

    private static void reportError(String msg) {

    }

  private static int readValue() throws IOException {
    if (pushedBack) {
      pushedBack = false;
    } else {
      lastValue = reader.read();

    }
    return lastValue;
  }
}
