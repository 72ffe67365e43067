package com.amazon.cli;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * Utility helping with File IO: mainly methods of the commons IO libraries,
 * wrapping the CliException around.
 */
public class IoUtils {

	public static boolean isLinux() {
		return "Linux".equals(System.getProperty("os.name"));
	}

	public static boolean isWindows() {
        final String os = System.getProperty("os.name");
        return os.indexOf("Windows") != -1;

	}

	private static final Pattern idPattern = Pattern.compile("M0D[0-9]{10}");
	/**
	 * return if the given string is formatted like a ModId
	 */
	@Deprecated
	public static boolean isModId(String s) {
		// Case-insensitive: the input is upper-cased before matching.
		return idPattern.matcher(s.toUpperCase()).matches();
	}

	public static boolean equalsNullSafe(Object s1, Object s2) {
		return (s1 == s2 ? true : (s1 != null && s1.equals(s2)));
	}

	public static boolean equalsIgnoreCaseNullSafe(String s1, String s2) {
		return (s1 == s2 ? true : (s1 != null && s1.equalsIgnoreCase(s2)));
	}

	public static boolean isBlank(String s) {
		return (s == null) || (s.trim().length() == 0);
	}

    public static boolean deleteRecursively(File directory) {
        boolean bOK = true;
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                // Children are deleted first, since a non-empty directory cannot be deleted; any
                // failure leaves the directory in place.
                bOK &= deleteRecursively(file);
            }
        }
        if (bOK) {
            bOK &= directory.delete();
        }

        return bOK;
    }

    static public void deleteAll(Collection<File> files) throws CliException {
        for (final File f : files) {
            // Only an error if the file still exists, so files already gone are skipped.
            if (!IoUtils.deleteRecursively(f) && f.exists()) {
                throw new CliException(6600, null, f.getAbsolutePath());
            }
        }
    }

    public static void ensureDirectory(File directory) throws CliException {
        // An existing path is accepted even if it is a plain file.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new CliException(5480, null, directory.getAbsolutePath());
        }
    }

    public static void copyFile(File from, File to) throws CliException {
    	try {
    		FileUtils.copyFile(from, to);
    	} catch (IOException ie) {
    		throw new CliException(4777, ie, from.getAbsolutePath(), to.getAbsolutePath());
    	}
    }

    public static void copyFile(String from, String to) throws CliException {
    	File fromFile = new File(from);
    	File toFile = new File(to);
    	copyFile(fromFile, toFile);
    }

    public static void copyFiles(String fromDir, String suffix, String toDir) throws CliException {
    	List<String> fileNames = IoUtils.listFileNames(fromDir, suffix);
    	for (String filename : fileNames) {
    		copyFile(new File(fromDir + "/" + filename), new File(toDir + "/" + filename));
    	}
    }

    public static List<String> readLines(File file) throws IOException {
        // Reads with the platform default encoding.
        return FileUtils.readLines(file);
    }

    public static void writeLines(File file, List<String> content, boolean append) throws IOException {
    	// Each line ends with "\n" whatever the platform.
    	BufferedWriter out = new BufferedWriter(new FileWriter(file, append));
    	for (String line : content)
    		out.write(line + "\n");
    	out.flush();
    	out.close();
    }

    public static List<String> readLines(String fileName) throws IOException {
    	return IoUtils.readLines(new File(fileName));
    }

    public static List<String> readResourceLines(String resourceName) throws IOException {
    	// Uses the system class loader; a missing resource gives a null stream and fails on read.
    	InputStream inputStream = ClassLoader.getSystemClassLoader().getResourceAsStream(resourceName);
    	List<String> lines = new ArrayList<String>();
    	BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
    	try {
    		String line = null;
    		while ((line = br.readLine()) != null) {
    			lines.add(line);
    		}
    	} finally {
    		br.close();
    	}
    	return lines;
    }

    public static void moveFiles(List<File> srcs, File to) throws CliException {
    	for (File from : srcs) {
    	    try {
    	    	FileUtils.moveFileToDirectory(from, to, true);
    	    } catch (IOException e) {
    	    	throw new CliException(4501, e, from.getAbsolutePath(), to.getAbsolutePath());
    	    }
    	}
    }

    /**
     * Recursive method for finding files whose path ends with the given suffix
     *
     * @param baseDir
     *            The top directory to start looking in
     * @param suffix
     *            The suffix the file paths must end with
     * @return the sorted list of found files
     */
    public static List<File> findFiles(File baseDir, String suffix) {
        List<File> fileNames = new ArrayList<File>();
        if (!baseDir.isDirectory()) {
            return fileNames;
        }
        // Only regular files whose absolute path ends with suffix are collected, recursing into
        // subdirectories; the result is sorted.
        for (File f : baseDir.listFiles()) {
            if (f.isDirectory()) {
                fileNames.addAll(findFiles(f, suffix));
            }
            else if (f.getAbsolutePath().endsWith(suffix) && f.isFile()) {
                fileNames.add(f);
            }
        }
        Collections.sort(fileNames);
        return fileNames;
    }

    /**
     * Returns a List of *.suffix filenames in a dir (without recursion)
     *
     * @param dirPath
     *            The directory to search in
     * @param suffix
     * @return sorted list of file names
     */
    public static List<String> listFileNames(String dirPath, String suffix) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        List<String> fileNames = new ArrayList<String>();
        // A missing or non-directory path yields an empty list.
        if (!dir.isDirectory()) {
            return fileNames;
        }
        for (File f : files) {
            if (f.getAbsolutePath().endsWith(suffix) && f.isFile()) {
                fileNames.add(f.getName());
            }
        }
        Collections.sort(fileNames);
        return fileNames;
    }

    /**
     * @brief Returns a List of *.suffix files in a dir (without recursion)
     * @param dir The directory to search in
     * @return list of files
     */
    public static List<File> listFiles(File dir, String suffix) {
        List<String> fileNames = IoUtils.listFileNames(dir.getAbsolutePath(), suffix);
        List<File> files = new ArrayList<File>();
        for (String fileName : fileNames) {
        	files.add(new File(dir, fileName));
        }
        return files;
    }


    /**
     * @brief retrieves the local host's name
     */
    public static String getHostName() throws CliException {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException ex) {
            throw new CliException(4500, ex);
        }
    }

    /**
     * Cuts the given string at the first '-' following its last '.'.
     * Returns an empty string if there is no '.', and the whole string if
     * there is no '-' after the last '.'.
     */
    public static String stripVersion(String path) {
		String result = "";
		int where = path.lastIndexOf('.');
		if (where < 0)
			return result;
		where = path.indexOf("-", where);
		if (where < 0)
			return path;
		result = path.substring(0, where);

		return result;
    }

    /**
     * @brief Parses the given date with a sequence of month/day/year formats
     * and returns it formatted as "yyyyMMdd".
     */
    public static String normalizeDate(String date) throws ParseException {
            boolean bParsed = true;
            try {
                // Patterns are tried in order and the first that parses wins; SimpleDateFormat is
                // lenient, so out-of-range parts roll over.
                date = IoUtils.reformatDate(date, "MM/dd/yyyy", "yyyyMMdd");
            }
            catch (ParseException pe) {
                bParsed = false;
            }
            // US Format
            if (!bParsed) {
                try {
                    date = IoUtils.reformatDate(date, "MM,dd,yyyy", "yyyyMMdd");
                    bParsed = true;
                }
                catch (ParseException pe) {
                    bParsed = false;
                }
            }
            // US Format
            if (!bParsed) {
                try {
                    date = IoUtils.reformatDate(date, "MM.dd.yyyy", "yyyyMMdd");
                    bParsed = true;
                }
                catch (ParseException pe) {
                    bParsed = false;
                }
            }
            // US Format
            if (!bParsed) {
                try {
                    date = IoUtils.reformatDate(date, "M.dd.yyyy", "yyyyMMdd");
                    bParsed = true;
                }
                catch (ParseException pe) {
                    bParsed = false;
                }
            }
           if (!bParsed) {
                // Last attempt; its ParseException propagates to the caller.
                date = IoUtils.reformatDate(date, "M,d,yyyy", "yyyyMMdd");
            }
        return date;
    }

    /**
     * @brief Parses the given date with inputFormat and returns it
     *        formatted with outputFormat.
     * @param outputFormat
     *            (ex. "yyyyMMdd")
     */
    public static String reformatDate(String date, String inputFormat, String outputFormat) throws ParseException {
        return new SimpleDateFormat(outputFormat).format(IoUtils.parseDate(date, inputFormat));
     }

    public static Date parseDate(String date, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(date);
    }

    public static String formatDate(Date date, String format) throws ParseException {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * @return the more recent of two Dates. If they have the same value, then return the
     * second date.  If the second is not defined, return the first date, even
     * if that is not defined.
     */
    public static Date latestDate(Date d1, Date d2) {
        // Equal dates return d2; a null d2 returns d1 even if d1 is null.
        return (null == d2 || ((null != d1) && d1.after(d2)))? d1 : d2;
    }

    /**
     * @brief Add the specified number of days to a date and return the resulting date
     */
    public static Date addDays(Date date, int daysToAdd) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, daysToAdd);
        return cal.getTime();
    }

    /**
     * @brief Add the specified number of hours to a date and return the resulting date
     */
    public static Date addHours(Date date, int hoursToAdd) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR_OF_DAY, hoursToAdd);
        return cal.getTime();
    }

	public static String[] filterGlobalArgs(String[] args) {
		List<String> filteredArgs = new ArrayList<String>();
		for (int i = 0; i < args.length; ) {
			// Keeps only these global flags and their values (case-insensitive) and drops all
			// other arguments.
			if (	args[i].equalsIgnoreCase("--override") ||
					args[i].equalsIgnoreCase("--root") ||
					args[i].equalsIgnoreCase("--realm") ||
					args[i].equalsIgnoreCase("--domain")) {
				// keep the flag together with its value
				filteredArgs.add(args[i++]);
				// A flag in the last position has no value and throws
				// ArrayIndexOutOfBoundsException.
				filteredArgs.add(args[i++]);
			} else {
				i++;
			}
		}
		return filteredArgs.toArray(new String[filteredArgs.size()]);
	}

	public static Timestamp toTimestamp(Date date) {
		if (date == null) {
			return null;
		} else {
			return new Timestamp(date.getTime());
		}
	}

}
