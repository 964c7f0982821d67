/*
 * Splits a trimmed string into consecutive substrings and hands them out in order as an Iterator.
 * The constructor computes every boundary up front into h, as a flat list with two entries per
 * piece. hasNext and next only walk that list and never rescan. Pieces are cut around the longest
 * text from each scan start that the call on c.a() accepts, except inside runs that start with a
 * double quote, which are passed over whole; the gaps between cuts become pieces of their own.
 */
package com.webengage.sdk.android.actions.rules.k;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class f implements Iterator<String> {

    private String a = null;
    private int b = 0;
    private char c_2 = 0;
    private int g;
    private int f;
    private String d = "";
    private List<Integer> h;
    private int e = 0;

    public f(String input) {
        // Trimming first means e and every index stored in h refer to the trimmed text.
        this.a = input.trim();
        e = a.length();
        h = new ArrayList<Integer>();
        b();
    }

    // Splits the input into [start, end) pairs stored in h, separating operator tokens outside quoted strings
    private void b() {

        StringBuilder sb = new StringBuilder();
        g = 0;
        boolean quoteFound = false;
        int operatorLength = 0;
        int operatorLastIndex = -1;
        int escaped = -1;

        // Each pass starts at g and grows sb one character at a time; when a pass finds no cut,
        // the next pass starts one character later.
        while (g < a.length()) {

            sb.setLength(0);
            f = g;
            operatorLength = 0;
            operatorLastIndex = -1;

            while (f < a.length()) {

                c_2 = a.charAt(f);
                sb.append(c_2);

                // Inside quotes a backslash escapes the next character, whatever it is, so a quote
                // after an odd number of backslashes does not close the string.
                if (c_2 == '"' && escaped == -1 && quoteFound) {
                    g = f;
                    quoteFound = false;
                    break;
                } else if (escaped == 1) {
                    escaped = -1;
                } else if (sb.toString().equals("\"") && escaped == -1 && quoteFound == false) {
                    quoteFound = true;
                } else if (c_2 == '\\' && quoteFound == true) {
                    escaped = escaped * -1;
                } else if (quoteFound == false && c.a().f(sb.toString())) {
                    operatorLastIndex = f;
                    operatorLength = sb.length();
                }

                f++;
            }

            if (operatorLastIndex != -1) {

                // Example: an accepted run at indices 3 and 4 with nothing cut before adds 0,3 and
                // then 3,5; a later run at index 8 adds the gap 5,8 and then 8,9.
                if (h.size() == 0) {
                    h.add(0);
                    h.add(operatorLastIndex - operatorLength + 1);
                }

                if (h.size() > 0 && (h.get(h.size() - 1) != operatorLastIndex - operatorLength + 1)) {
                    h.add(h.get(h.size() - 1));
                    h.add(operatorLastIndex - operatorLength + 1);
                }

                h.add(operatorLastIndex - operatorLength + 1);
                h.add(operatorLastIndex + 1);

                // g is set to the cut's last index, and the increment below moves the next pass
                // just past it.
                g = operatorLastIndex;
            }

            g = g + 1;
        }

        // With no cut at all the whole string is one piece; otherwise the text after the last cut,
        // such as 9,10 when e is 10, becomes the final piece.
        if (h.size() == 0) {
            h.add(0);
            h.add(e);
        }

        if (h.size() > 0 && h.get(h.size() - 1) != e) {
            h.add(h.get(h.size() - 1));
            h.add(e);
        }
    }

    @Override
    public boolean hasNext() {
        return b < h.size();
    }

    @Override
    public String next() {
        // Each call consumes two boundaries and keeps the returned piece in d; calling it after
        // hasNext turns false makes h.get throw IndexOutOfBoundsException.
        int start = h.get(b++);
        int end = h.get(b++);
        return d = a.substring(start, end);
    }

    @Override
    public void remove() {

    }
}
