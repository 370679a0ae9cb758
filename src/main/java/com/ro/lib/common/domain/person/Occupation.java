/*
 * Occupations a PersonEntity holds, matched by constant name such as EMPLOYED.
 */
package com.ro.lib.common.domain.person;

public enum Occupation {
    EMPLOYED, SELF_EMPLOYED, STUDENT, RETIRED, UNEMPLOYED
}
