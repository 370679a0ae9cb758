/*
 * Holds a contact's addresses, emails and phones; each child points back here through its contact
 * field.
 */
package com.ro.lib.common.entity.contact;

import java.util.List;

import lombok.Data;

@Data
public class ContactEntity {
    private long id;
    private List<AddressEntity> addresses;
    private List<EmailEntity> emails;
    private List<PhoneEntity> phones;
}
