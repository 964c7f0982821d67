/*
 * Joins the arguments with single spaces, feeds the text to f and prints each piece it yields. The
 * brackets make empty pieces and spaces visible.
 */
package com.webengage.sdk.android.actions.rules.k;

/** Prints the pieces of the rule expression given as the argument, one a line, each between brackets. */
public class fExample {

    public static void main(String[] args) {
        f pieces = new f(String.join(" ", args));
        while (pieces.hasNext()) {
            System.out.println("[" + pieces.next() + "]");
        }
    }
}
