/*
 * Base for command-line front ends: a subclass supplies its option table, and parse registers each
 * option's descriptor with ArgParser, parses the arguments, and stores one value per option in a
 * shared map. The typed getters then read that map, so they are only meaningful after parse has
 * returned. The leftover positional arguments are kept separately. The getCode hook runs last,
 * once all values are stored. The class also builds loggers and logging configuration keyed by the
 * subclass's command name and prints a one-line usage summary from the same option table.
 */
package com.amazon.cli;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import cmdline.parser.ArgParser;

public abstract class OptionParser {
       /**
        * getDefaultValue is used only when the option is optional and no value was parsed; its
        * type must match the getter later used for the option.
        */
       public interface Option {
              ArgParser.Definition getDescriptor();
              boolean isRequired();
              Object getDefaultValue(); // options without explicit default value may return null
       }

       /**
        * Message-only constructors use code 9999; the Throwable constructors keep only the cause's
        * message, not the cause itself.
        */
       public static class UsageException extends CliException {
              public UsageException(String message) {
                     // TODO proper error code
                     super(9999, message);
              }
              public UsageException(int code, String message) {
                     super(code, message);
              }
              public UsageException(Throwable t) {
                     this(t.getMessage());
              }
              public UsageException(int code, Throwable t) {
                     this(code, t.getMessage());
              }
       }

       protected final Option[] options;
       /**
        * Maps each option to a Vector when it got several values, otherwise to its single value,
        * its default, or null; parse overwrites each option's entry on every call.
        */
       protected Map<Option, Object> values = new HashMap<Option, Object>();
       protected List<String> remainingArgs = new ArrayList<String>();

       public OptionParser(Option[] options) {
              this.options = options;
       }

       /**
        * parses the command line options given by args.
        *
        * @param args the command line arguments
        * @throws UsageException if parsing fails, a required option is missing or getCode fails
        */
       public void parse(String[] args) throws UsageException {
              // A fresh ArgParser per call, so definitions from an earlier parse are not carried
              // over.
              final ArgParser parser = new ArgParser();
              for (final Option o : options) {
                     parser.addOption(o.getDescriptor());
              }

              try {
              parser.parse(args);
              } catch (ArgParser.ParseException e) {
            	  // Parse errors from the library are wrapped so callers only need to handle
            	  // UsageException.
            	  throw new UsageException(e);
              }

              // fill map
              for (final Option option : options) {
                     final Vector values = parser.getValues(option.getDescriptor());
                     // Only more than one value is stored as a Vector; exactly one value is
                     // unwrapped below, so getString works for a single occurrence.
                     if (null != values && values.size() > 1) {
                           // multi values: list of object: a Vector is put into
                           // values table
              this.values.put(option, values);
                     }
                     else {
                           // single values
                           Object value = null;
                           if (null != values && 0 != values.size()) {
                                 value = values.get(0);
                           }

                           // no value given: check if this was mandatory
                           if (null == value) {
                                 // fail if required, else use the default value
                                 if (option.isRequired()) {
                                       // The required check only fires when no value was parsed,
                                       // so a required option never falls back to its default.
                                       throw new UsageException("missing argument for " + option.getDescriptor().getLongName());
                                 }
                                 value = option.getDefaultValue();
                           }

              this.values.put(option, value);
                     }
              }

              // Arguments the parser did not consume as options are kept for getRemainingArgs.
              remainingArgs = Arrays.asList(parser.getArgs());

              // Called after the map and remaining arguments are filled, so an implementation can
              // read any option and reject combinations with a UsageException.
              getCode();
       }

       protected abstract void getCode() throws UsageException;
       protected abstract String getCommandName();

       // type specific getters
       public Boolean getBoolean(Option option) {return (Boolean)values.get(option);}
       /**
        * Each typed getter casts the stored object, so a type mismatch, or a Vector stored for a
        * repeated option, throws ClassCastException.
        */
       public Double getDouble(Option option) {return (Double)values.get(option);}
       public Integer getInt(Option option) {return (Integer)values.get(option);}
       public Long getLong(Option option) {return (Long)values.get(option);}
       public String getString(Option option) {return (String)values.get(option);}
       /**
        * Returns null when the option has no value; otherwise the string value becomes the path.
        */
       public File getFile(Option option) {return null == values.get(option)? null : new File(this.getString(option));}
       public String[] getRemainingArgs() { return remainingArgs.toArray(new String[remainingArgs.size()]); }

       public BigDecimal getBigDecimal(Option option) { return null == values.get(option) ? null : new BigDecimal(this.getString(option)); }
       /**
        * The option string is upper-cased before lookup, so "fast" matches constant FAST; an
        * unknown name gives a UsageException listing every constant, and no value gives null.
        */
       public <T extends Enum<T>> T getEnum(Option option, Class<T> myClass) throws UsageException {
              T result = null;
              T[] enumValues = null;
              if (null == this.getString(option)) {
                     result = null;
              } else {
                     try {
                    	 	// Fetched before valueOf so the error message below can list the valid
                    	 	// names.
                    	 	enumValues = myClass.getEnumConstants();
                            result = Enum.valueOf(myClass, this.getString(option).toUpperCase());
                     } catch (IllegalArgumentException ex) {
                           throw new UsageException("invalid argument for " + option.getDescriptor().getLongName()
                                        + ".  Valid values are " + Arrays.toString(enumValues));
                     }
              }
              return result;
       }
       /**
        * Always returns a Vector: the stored one for repeated options, a one-element Vector for a
        * single value, and an empty one when there is no value.
        */
       public <T> Vector<T> getList(Option option) {
    	   Object someOption = values.get(option);
    	   if (someOption instanceof Vector) {
    	   	  return (Vector<T>)someOption;
    	   } else {
    		   Vector<T> v = new Vector<T>();
    		   if (null == someOption) {
    			   return v;
    		   } else {
    			   v.add((T)someOption);
    		   }
    		   return v;
    	   }
       }

       public Logger getLogger() {
    	   // Loggers are keyed by the subclass's command name and its runtime class name.
    	   return com.amazon.common.logging.CommandLoggers.getLogger(getCommandName(), this.getClass().getName());
       }

       public Logger getSecondaryLogger() {
    	   return com.amazon.common.logging.CommandLoggers.getSecondaryLogger(getCommandName(), this.getClass().getName());
       }

       public void disableLogging() {
              // Same as setLoggingEnabled(false); a new configurator is created on each call.
              new com.amazon.common.config.LoggingConfigurator().configure(getCommandName(), false);
       }

       public void setLoggingEnabled(boolean enab){
              new com.amazon.common.config.LoggingConfigurator().configure(getCommandName(), enab);
       }

       public void printUsage() {
              System.out.print("usage:");
              for (final Option o : options) {
                     final ArgParser.Definition d = o.getDescriptor();
                     String s = "";
                     // Uses the short form when the option has one, else the long form, each
                     // followed by the option's toString as a placeholder; optional entries are
                     // wrapped in parentheses, e.g. " -f FILE (--verbose X)".
                     if (null != d.getShortName())
                           s = "-" + d.getShortName() + " " + o.toString();
                     else
                           s = "--" + d.getLongName() + " " + o.toString();
                     if (!o.isRequired()) {
                           s = " (" + s + ")";
                     }
                     System.out.print(" " + s);
              }
              System.out.println();
       }
}
