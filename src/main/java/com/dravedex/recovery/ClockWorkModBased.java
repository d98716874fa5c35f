package com.dravedex.recovery;

/**
 * ClockWorkMod based recoveries read the same extendedcommand script and can also install a
 * secondary zip.
 */
public class ClockWorkModBased extends ClockWorkMod {
}
