package com.galvadex.misc;

/**
 * Raised when neither saved login data nor a stored upload address is found.
 */
public class NoLoginDataException extends Exception {
}
