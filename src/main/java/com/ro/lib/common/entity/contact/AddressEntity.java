/*
 * One postal address of a contact: country, city and neighborhood as ids, street details, and
 * default and confirmed flags.
 */
package com.ro.lib.common.entity.contact;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
public class AddressEntity {
    private Long id;
    /**
     * Kept out of equals, hashCode and toString because the contact's address list points back
     * here, which would otherwise recurse without end.
     */
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private ContactEntity contact;
    private Integer countryId;
    private Integer cityId;
    private Integer neighborhoodId;
    private String streetName;
    private Integer buildingNumber;
    private String unit;
    private boolean defaultAddress;
    private boolean confirmed;
}
