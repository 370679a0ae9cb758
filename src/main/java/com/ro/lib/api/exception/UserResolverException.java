/*
 * Unchecked, message-only exception; PrincipalResolverTest expects it for an email with no user.
 */
package com.ro.lib.api.exception;

public class UserResolverException extends RuntimeException {

    public UserResolverException(String message) {
        super(message);
    }
}
