/*
 * A person with name, company, home city id, birth date, gender, marital status, occupation and
 * the contact that holds their addresses, emails and phones. cityId is a primitive int, so it can
 * never hold null.
 */
package com.ro.lib.common.entity.person;

import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.domain.person.MaritalStatus;
import com.ro.lib.common.domain.person.Occupation;
import com.ro.lib.common.entity.contact.ContactEntity;

import lombok.Data;
import org.joda.time.LocalDate;

@Data
public class PersonEntity {
    private long id;
    private String name;
    private String company;
    private int cityId;
    private LocalDate dateOfBirth;
    private Gender gender;
    private MaritalStatus maritalStatus;
    private Occupation occupation;
    private ContactEntity contact;
}
