/*
 * Marital statuses a PersonEntity holds, matched by constant name such as MARRIED.
 */
package com.ro.lib.common.domain.person;

public enum MaritalStatus {
    SINGLE, MARRIED, DIVORCED, WIDOWED
}
