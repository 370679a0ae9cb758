/*
 * One email address of a contact with default and confirmed flags; the contact back reference is
 * excluded from equals, hashCode and toString.
 */
package com.ro.lib.common.entity.contact;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
public class EmailEntity {
    private Long id;
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ContactEntity contact;
    private String emailAddress;
    private boolean defaultEmail;
    private boolean confirmed;
}
