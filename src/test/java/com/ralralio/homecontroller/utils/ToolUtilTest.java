/*
 * Pins the input checks that ToolUtil's static methods make, using fixed example strings. isPhone
 * and isEmail accept or refuse formats and null, stringFilter drops characters outside the kept
 * classes and trims, and toMD5 gives a fixed-length lowercase hex digest. The tests share no state
 * and can run in any order.
 */
package com.ralralio.homecontroller.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The input rules the login, register and rename screens rest on.
 */
public class ToolUtilTest {

    @Test
    public void phoneIsAMainlandMobileNumber() {
        assertTrue(ToolUtil.isPhone("13812345678"));
        assertTrue(ToolUtil.isPhone("19912345678"));
        // Eleven digits beginning with 1 are not enough, because a second digit of 2 is refused
        // while 3 and 9 pass.
        assertFalse(ToolUtil.isPhone("12812345678"));   // second digit 2
        assertFalse(ToolUtil.isPhone("1381234567"));    // 10 digits
        assertFalse(ToolUtil.isPhone("138123456789"));  // 12 digits
        // A country prefix fails the check, so callers must pass the bare eleven-digit number.
        assertFalse(ToolUtil.isPhone("+8613812345678"));
        assertFalse(ToolUtil.isPhone("user@mail.example"));
        // Null gives false instead of throwing, so an empty field can be checked directly.
        assertFalse(ToolUtil.isPhone(null));
    }

    @Test
    public void emailNeedsNameAtDomainWithTopLevel() {
        assertTrue(ToolUtil.isEmail("user@mail.example"));
        assertTrue(ToolUtil.isEmail("first.last+tag@sub.mail.cn"));
        // A domain with no dot is refused, so a top-level part after a dot is required.
        assertFalse(ToolUtil.isEmail("user@localhost"));
        assertFalse(ToolUtil.isEmail("user.mail.example"));
        assertFalse(ToolUtil.isEmail("us er@mail.example"));
        assertFalse(ToolUtil.isEmail("13812345678"));
        assertFalse(ToolUtil.isEmail(null));
    }

    @Test
    public void stringFilterKeepsLettersDigitsSpacesDashesAndTrims() {
        // Symbols inside the text and the spaces around it both go, while CJK letters and digits
        // stay in place.
        assertEquals("客厅1灯", ToolUtil.stringFilter("  客厅#1灯! "));
        // The trailing emoji is a surrogate pair, and both halves are removed; the underscore is
        // kept as well as the space and dash.
        assertEquals("Living room-2_a", ToolUtil.stringFilter("Living room-2_a\uD83D\uDE00"));
        // a name of filtered characters only becomes empty, which the rename screens refuse
        assertEquals("", ToolUtil.stringFilter("@#$%"));
    }

    @Test
    public void md5IsThirtyTwoLowerHexDigitsOfTheUtf8Bytes() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", ToolUtil.toMD5("123456"));
        // This expected digest starts with zeros, so the result must be left-padded to 32 digits
        // and not printed as a number in its shortest form.
        assertEquals("0000000018e6137ac2caab16074784a6", ToolUtil.toMD5("jk8ssl"));
        // Non-ASCII input is hashed through its UTF-8 bytes, so the platform's default charset
        // does not change the result.
        assertEquals("a8105204604a0b11e916f3879aae3b0b", ToolUtil.toMD5("密码"));
    }
}
