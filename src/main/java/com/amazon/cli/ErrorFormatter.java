/*
 * Renders an error as one comma-separated line "prefix, code, key, message", substituting any
 * parameters into the message first; a null key becomes empty, so prefix "ERR", code 7, no key and
 * message "x" give "ERR, 7, , x".
 */
package com.amazon.cli;

import java.text.MessageFormat;

public class ErrorFormatter {

       private final String prefix;

       public ErrorFormatter(String prefix) {
              this.prefix = prefix;
       }

       public String formatMessage(int code, String key, String message) {
              // The null array skips MessageFormat, so braces and quotes in the message stay as
              // written.
              return formatMessage(code, key, message, (Object[])null);
       }

       public String formatMessage(int code, String key, String message, final Object... params) {
              if (null == key)
                     key = "";
              if (params != null) {
                     message = MessageFormat.format(message.replace("'", "''"), params);
              }
              return prefix + ", " + code + ", " + key + ", " + message;
       }

       public String formatMessage(CliException e) {
              return formatMessage(e.getCode(), null, e.getMessage());
       }

}
