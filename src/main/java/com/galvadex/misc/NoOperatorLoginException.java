package com.galvadex.misc;

/**
 * Raised when no operator login info has been saved.
 */
public class NoOperatorLoginException extends Exception {
}
