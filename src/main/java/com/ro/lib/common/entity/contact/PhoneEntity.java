/*
 * One phone of a contact with default and confirmed flags; the extension is boxed so a missing one
 * stays null, and the contact back reference is excluded from equals and toString.
 */
package com.ro.lib.common.entity.contact;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
public class PhoneEntity {
    private Long id;
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ContactEntity contact;
    private Integer countryId;
    private Long number;
    private Integer extension;
    private boolean defaultNumber;
    private boolean confirmed;
}
