/*
 * Pins how f splits rule text by collecting every piece its iterator yields. Operators split from
 * operands without spaces, two-character operators stay whole, quoted strings keep escapes and
 * operator characters intact, and blank input yields one empty piece.
 */
package com.webengage.sdk.android.actions.rules.k;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class fTest {

    private static List<String> pieces(String expression) {
        List<String> pieces = new ArrayList<>();
        new f(expression).forEachRemaining(pieces::add);
        return pieces;
    }

    @Test
    public void splitsOperatorsFromOperands() {
        assertEquals(Arrays.asList("a", "==", "1", "&&", "b", "!=", "2", "||", "c", ">", "3"),
                pieces("a==1&&b!=2||c>3"));
        assertEquals(Arrays.asList("x", "<=", "5"), pieces("x<=5"));
    }

    @Test
    public void keepsQuotedStringsWhole() {
        // Inside quotes, the escaped quote does not end the string, and < and || are not split
        // out.
        assertEquals(Arrays.asList("name", "==", "\"a<b \\\" || c\""), pieces("name==\"a<b \\\" || c\""));
        assertEquals(Arrays.asList("a", "==", "\"x\\ty\"", "&&", "b", "==", "\"z\""), pieces("a==\"x\\ty\"&&b==\"z\""));
    }

    @Test
    public void blankInputGivesOneEmptyPiece() {
        assertEquals(Arrays.asList(""), pieces("   "));
    }
}
