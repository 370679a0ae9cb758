/*
 * Unchecked, message-only exception that LoyaltyDao throws for an unreadable query or a lookup not
 * returning exactly one row.
 */
package com.ro.lib.data.exception;

public class DataAccessException extends RuntimeException {

    public DataAccessException(String message) {
        super(message);
    }
}
