/*
 * Assigns column data types the codes 0 to 18 and maps each code to a script class name.
 * MboFieldFactory prefixes that name with "Mbo" to choose the field wrapper class.
 */
package com.jalvelor.javascript.bridge.mro.field;

import com.jalvelor.javascript.database.interfaces.IDBColumnType;

public interface IMboDataType
                              extends IDBColumnType {

  final static int ALN =   0;
  final static int UPPER = 1;
  final static int LOWER = 2;
  final static int DATE = 3;
  final static int DATETIME = 4;
  final static int TIME = 5;
  final static int INTEGER = 6;
  final static int SMALLINT = 7;
  final static int FLOAT = 8;
  final static int DECIMAL = 9;
  final static int DURATION = 10;
  final static int AMOUNT = 11;
  final static int YORN = 12;
  final static int GL = 13;
  final static int LONGALN = 14;
  final static int CRYPTO = 15;
  final static int CRYPTOX = 16;
  final static int CLOB = 17;
  final static int BLOB = 18;
  /**
   * One past the last code (BLOB = 18), so 19, which equals JSObjectMap's length; any type code
   * used as an index must stay within 0..18.
   */
  final static int NUM_TYPES = 19;

    /**
     * Indexed by type code, so the order must follow the constants above. For example, DURATION =
     * 10 gives "Duration", which becomes class MboDuration, and YORN = 12 gives "Boolean", which
     * becomes MboBoolean. Adding a type means adding an entry at the matching index and raising
     * NUM_TYPES.
     */
    final static String[] JSObjectMap = {
      "String", //ALN = 0;
      "String", //UPPER = 1;
      "String", //LOWER = 2;
      "Date", //DATE = 3;
      "Date", //DATETIME= 4;
      "Date", //TIME = 5;
      "Number", //INTEGER = 6;
      "Number", //SMALLINT = 7;
      "Number", //FLOAT = 8;
      "Number", //DECIMAL = 9;
      "Duration", //DURATION = 10;
      "Number", //AMOUNT = 11;
      "Boolean",//YORN = 12;
      "GLAccount", //GL = 13;
      "String",   //LONGALN = 14;
      "String", //CRYPTO = 15;
      "String", // CRYPTOX = 16;
      "String", // CLOB = 17;
      "ByteArray"   // BLOB = 18;
    };
}
