/*
 * Person genders; SyncDaoTest expects a NULL gender column to read as NA.
 */
package com.ro.lib.common.domain.person;

public enum Gender {
    MALE, FEMALE, NA
}
