/*
 * Runs external commands and pauses the current thread, turning interruption and I/O failures into
 * coded CliExceptions. startProcess merges the child's stderr into stdout and hands that stream to
 * an OutputCollector thread. When waiting is requested, the collector's text is attached to the
 * error if the exit code is nonzero.
 */
package com.amazon.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ProcessUtils {

	public static void sleep(long msec) throws CliException {
		try {
			Thread.sleep(msec);
		} catch (InterruptedException ex) {
			// The requested delay is passed as the message parameter.
			throw new CliException(5481, ex, msec);
		}
	}

	public static Process startProcess(List<String> processArgs, boolean bWaitFor) throws CliException {
    	Process p = null;
    	try {
    	    final ProcessBuilder pb = new ProcessBuilder(processArgs).redirectErrorStream(true);
    	    p = pb.start();
    	    final ProcessUtils.OutputCollector oc =  new ProcessUtils.OutputCollector(p.getInputStream());
    	    oc.start();
    	    if (bWaitFor) {
        	    // Joining the collector first drains the output until the child closes it, so the
        	    // child cannot block on a full pipe before waitFor is reached.
        	    oc.join();
        	    String output = oc.getOutput();
        	    int exitValue = p.waitFor();
        	    // Any nonzero exit becomes error 5482; the collected output is appended directly
        	    // after the fixed text.
        	    if (exitValue != 0) {
        	    	throw new CliException(5482, null, processArgs.toString(), "The process exited with an error" + output);
        	    }
    	    }

    	} catch (IOException ex) {
    		throw new CliException(5482, ex, processArgs.toString(), "Error occured while executing the command: " + ex.getMessage());
    	} catch (InterruptedException ie) {
    		throw new CliException(5482, ie, processArgs.toString(), "Error occured while executing the command: " + ie.getMessage());
    	}
    	// Without waiting, the process is returned still running while the collector keeps
    	// draining its output in the background.
    	return p;
	}

	public static String joinArgs(List<String> processArgs) {
		  final StringBuilder sb = new StringBuilder();
		  for (final String ss : processArgs) {
		         // Each argument is wrapped in double quotes and followed by a space, so [a, b c]
		         // gives "a" "b c" with a trailing space.
		         sb.append("\"" + ss + "\" ");
		  }
		  return sb.toString();
	}

	static class OutputCollector extends Thread {
		private final InputStream stream;

  		private final int MAX_LINES = 5000;
  		private String output;

  		public OutputCollector(InputStream stream) {
  			this.stream = stream;
  			this.output = "";
  		}

  		public String getOutput() {
  			return output;
  		}

  		@Override
  		public void run() {
  			final BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream));
  			try {
  				String line = null;
  				int i = 0;
  				while (null != (line = reader.readLine())) {
  					// Lines past the limit are still read so the stream keeps draining; kept lines
  					// are concatenated with no separator.
  					if (i++ < MAX_LINES) {
  						output += line;
  					}
  				}
  				reader.close();
  			} catch (IOException ex) {
  				// The exception ends only the collector thread; a joined caller then sees whatever
  				// output was gathered so far.
  				throw new RuntimeException("Unable to read from input stream", ex);
  			}
  		}
  	}
}
