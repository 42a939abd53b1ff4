/*
 * Parses a yyyy-MM-dd string into a Date in the default locale, giving null when the input is
 * null, empty or cannot be parsed.
 */
package com.alvevo.lib.helper;

import com.alvevo.lib.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Jet8Helper {

  /***************************************************
   * Base converter input type string to date
   *
   * @param value value date
   */
  public static Date convertToDate(String value) {
    // A new formatter is built on each call, so no formatter instance is shared between callers.
    final SimpleDateFormat dateFormatSearch = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Date date = null;
    try {
      if (StringUtil.isNotEmpty(value)) {
        date = dateFormatSearch.parse(value);
      }
    } catch (ParseException e) {
      // A parse failure is only printed, and the method then returns the same null as for empty
      // input.
      e.printStackTrace();
    }
    return date;
  }
}
