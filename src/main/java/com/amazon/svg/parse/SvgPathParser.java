package com.amazon.svg.parse;

import com.amazon.errors.ErrorReporter;
import com.amazon.kvg.document.entity.node2.Point;
import com.amazon.kvg.document.graphics.pathstore.PathBuilder;
import com.amazon.error.ErrorCode;

import lombok.NonNull;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an SVG path and adds it to the given path.
 *
 */
public class SvgPathParser {

    private PathBuilder path;

    public SvgPathParser(@NonNull PathBuilder aPath) {
        // JAVA NULL CHECKS
        if (aPath == null) { throw new NullPointerException("aPath is marked non-null but is null"); }

        path = aPath;
    }

    /**
     * Converts the supplied SVG path String into path commands.
     *
     *
     * @param svgPath        "d" attribute from an SVG element.
     * @return returns the path the commands were added to
     */
    public PathBuilder parse(@NonNull String svgPath) {
        // JAVA NULL CHECKS
        if (svgPath == null) { throw new NullPointerException("svgPath is marked non-null but is null"); }

        PathBuilder path = this.path;

        String separatorExpr = "";
        Matcher splitter = Pattern.compile(separatorExpr).matcher(svgPath);

        LinkedList<String> tokens = new LinkedList<String>();
        while (splitter.find()) { tokens.addLast(splitter.group()); }

        String token;
        Point prevEndPnt = new Point(0.0, 0.0);
        Point prevCtlPnt = new Point(0.0, 0.0);
        Point subpathStart = prevEndPnt;

        while (!tokens.isEmpty()) {
            token = tokens.removeFirst();

            char cmd = token.charAt(0);

            switch (cmd) {
                case 'm':
                case 'M':
                    Point movePnt = nextPoint(tokens);
                    // A relative moveto (m) is offset from the current point
                    prevEndPnt = cmd == 'm'
                            ? new Point(prevEndPnt.getX() + movePnt.getX(), prevEndPnt.getY() + movePnt.getY()) : movePnt;
                    subpathStart = prevEndPnt;
                    prevCtlPnt = prevEndPnt;
                    path.moveTo(prevEndPnt);
                    break;
                case 'L':
                    prevEndPnt = nextPoint(tokens);
                    prevCtlPnt = reflectPoint(prevEndPnt, prevCtlPnt);
                    path.lineTo(prevEndPnt);
                    break;
                case 'C':
                    Point point2 = nextPoint(tokens);
                    Point point3 = nextPoint(tokens);
                    Point point4 = nextPoint(tokens);
                    path.curveTo(point2, point3, point4);
                    prevCtlPnt = point3;
                    prevEndPnt = point4;
                    break;
                case 'Q':
                    Point ctrlPnt = nextPoint(tokens);
                    Point endPnt = nextPoint(tokens);
                    path.quadTo(ctrlPnt, endPnt);
                    prevEndPnt = endPnt;
                    prevCtlPnt = ctrlPnt;
                    break;
                case 'T':
                    endPnt = nextPoint(tokens);
                    ctrlPnt = reflectPoint(prevEndPnt, prevCtlPnt);
                    path.quadTo(ctrlPnt, endPnt);
                    prevCtlPnt = ctrlPnt;
                    prevEndPnt = endPnt;
                    break;
                case 'Z':
                case 'z':
                    path.closePath();
                    // The current point goes back to the start of the closed subpath
                    prevEndPnt = subpathStart;
                    break;
                case 'H':
                    prevEndPnt = new Point(nextNumber(tokens), prevEndPnt.getY());
                    prevCtlPnt = reflectPoint(prevEndPnt, prevCtlPnt);
                    path.lineTo(prevEndPnt);
                    break;
                case 'V':
                    prevEndPnt = new Point(prevEndPnt.getX(), nextNumber(tokens));
                    prevCtlPnt = reflectPoint(prevEndPnt, prevCtlPnt);
                    path.lineTo(prevEndPnt);
                    break;
                default:
                    ErrorReporter.report(ErrorCode.YJSVGTOKVG_SVG_PATH_PARSE_ERROR);

            }
        }

        return path;
    }


    /**
     * These methods get the next point or number from a path string.
     * When you call nextNumber, a double is returned and the returned string is removed from the
     * queue. A point is built from the next two numbers.
     */
    private static Double nextNumber(LinkedList<String> queue) {
        if (queue.isEmpty()) {
            ErrorReporter.report(ErrorCode.YJSVGTOKVG_SVG_PATH_PARSE_ERROR);
        }
        return Double.parseDouble(queue.removeFirst());
    }

    private static Point nextPoint(LinkedList<String> queue) {
        return new Point(nextNumber(queue), nextNumber(queue));
    }

    private static Point reflectPoint(Point pointToReflect, Point reflectionPoint) {
        return new Point(
                           (2 * pointToReflect.getX()) - reflectionPoint.getX(),
                           (2 * pointToReflect.getY()) - reflectionPoint.getY());
    }

}
