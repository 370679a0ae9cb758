/*
 * Exercises SyncDao.getClientGuests, which returns a page of one client's guests, each with its
 * person, contact children and comments. The rows are loaded once before the class and shared by
 * every test, so a test that alters a table must restore it. The tests pin down the
 * column-to-field mapping, the paging arguments, the order of guests and child rows, and that a
 * failing comment query makes the whole call return null.
 */
package com.ro.lib.api.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ro.lib.DatabaseTest;
import com.ro.lib.common.domain.person.Gender;
import com.ro.lib.common.domain.person.MaritalStatus;
import com.ro.lib.common.domain.person.Occupation;
import com.ro.lib.common.entity.contact.AddressEntity;
import com.ro.lib.common.entity.contact.ContactEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.common.entity.person.PersonEntity;
import com.ro.lib.guest.entity.GuestCommentEntity;
import com.ro.lib.guest.entity.GuestEntity;

import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.BeforeClass;
import org.junit.Test;

public class SyncDaoTest extends DatabaseTest {

    /**
     * Taken from the static shared context, so every test instance works against the same database
     * the class loaded.
     */
    private final SyncDao dao = CONTEXT.getBean(SyncDao.class);

    @BeforeClass
    public static void load() {
        // Client 1 owns guests 100 (Ann, every column filled) and 101 (Bob, mostly NULL); client 2
        // owns guest 102 with comment 202, which must never show up in client 1's page. Only
        // contact 1 has addresses, emails and phones, two of each.
        loadSchema("INSERT INTO contact (id) VALUES (1), (2), (3)",
                "INSERT INTO person (id, contact_id, name, company, city, date_of_birth, gender, marital_status, occupation)"
                        + " VALUES (1, 1, 'Ann', 'Acme', 5, '1980-02-03', 'female', 'MARRIED', 'EMPLOYED'),"
                        + " (2, 2, 'Bob', NULL, NULL, NULL, NULL, NULL, NULL), (3, 3, 'Cy', NULL, NULL, NULL, NULL, NULL, NULL)",
                "INSERT INTO address (id, contact_id, country, city, neighborhood, street, building, unit, is_default, confirmed)"
                        + " VALUES (10, 1, 972, 5, 3, 'Main', 12, NULL, 1, 0), (11, 1, 972, 6, 4, 'Side', NULL, '4B', 0, 1)",
                "INSERT INTO email (id, contact_id, address, is_default, confirmed)"
                        + " VALUES (20, 1, 'ann@a.example', 1, 0), (21, 1, 'ann@b.example', 0, 1)",
                "INSERT INTO phone (id, contact_id, country, number, extension, is_default, confirmed)"
                        + " VALUES (30, 1, 972, 5551234, NULL, 1, 0), (31, 1, 1, 5555678, 12, 0, 1)",
                "INSERT INTO guest (id, client_id, person_id, guest_since, attr1, attr8, loyalty_membership_id, create_timestamp)"
                        + " VALUES (100, 1, 1, '2020-01-02', 1, 1, 'L-1', '2020-01-02 03:04:05'), (101, 1, 2, NULL, 0, 0, NULL, NOW()),"
                        + " (102, 2, 3, NULL, 0, 0, NULL, NOW())",
                "INSERT INTO guest_comment (id, guest_id, code, comment, is_private, principal_id, comment_timestamp, create_timestamp, update_timestamp)"
                        + " VALUES (200, 100, 'VIP', 'window seat', 0, 9, '2026-03-04 05:06:07', '2026-03-04 05:06:07', '2026-03-04 15:16:17'),"
                        + " (201, 100, 'NOTE', 'private note', 1, 8, '2026-03-05 14:15:16', '2026-03-05 14:15:16', '2026-03-05 14:15:16'),"
                        + " (202, 102, 'X', 'other client', 0, 9, NOW(), NOW(), NOW())");
    }

    @Test
    public void pageOfClientGuestsWithPersonContactAndComments() {
        // Only guests 100 and 101 belong to client 1, so two come back even though the page allows
        // ten.
        List<GuestEntity> guests = dao.getClientGuests(1, 0, 10);
        assertEquals(2, guests.size());

        // The test relies on guest 100 coming before guest 101.
        GuestEntity ann = guests.get(0);
        assertEquals(1, ann.getClientId());
        assertEquals(new LocalDate(2020, 1, 2), ann.getGuestSince());
        // attr1 and attr8 were inserted as 1 and attr2 was not set, so this checks that the first
        // and last flag columns map to attribute1 and attribute8.
        assertTrue(ann.isAttribute1() && ann.isAttribute8() && !ann.isAttribute2());
        // The create_timestamp value 2020-01-02 03:04:05 must come back as that exact local time,
        // with no zone shift.
        assertEquals(new LocalDateTime(2020, 1, 2, 3, 4, 5), ann.getCreateTimestamp());
        assertEquals("L-1", ann.getLoyaltyMembershipId());
        PersonEntity person = ann.getPerson();
        assertEquals(1, person.getId());
        assertEquals("Ann", person.getName());
        assertEquals("Acme", person.getCompany());
        assertEquals(5, person.getCityId());
        assertEquals(new LocalDate(1980, 2, 3), person.getDateOfBirth());
        // The stored gender text is lowercase 'female' yet must map to FEMALE, so the read cannot
        // be a case-sensitive Enum.valueOf, which would throw.
        assertEquals(Gender.FEMALE, person.getGender());
        assertEquals(MaritalStatus.MARRIED, person.getMaritalStatus());
        assertEquals(Occupation.EMPLOYED, person.getOccupation());

        ContactEntity contact = person.getContact();
        assertEquals(1, contact.getId());
        // Index 1 is address 11, so the test relies on child rows coming back in id order within a
        // contact.
        AddressEntity side = contact.getAddresses().get(1);
        // Country, city and neighborhood 972, 6 and 4 fill the three id fields; id is a Long, so
        // the expected value must be 11L to compare equal.
        assertEquals(Arrays.asList(11L, 972, 6, 4, "Side"),
                Arrays.<Object>asList(side.getId(), side.getCountryId(), side.getCityId(), side.getNeighborhoodId(), side.getStreetName()));
        assertEquals(Arrays.asList("ann@a.example", "ann@b.example"),
                Arrays.asList(contact.getEmails().get(0).getEmailAddress(), contact.getEmails().get(1).getEmailAddress()));
        PhoneEntity second = contact.getPhones().get(1);
        // number is a Long, so the expected value is 5555678L; an int literal would box to Integer
        // and never equal it.
        assertEquals(Arrays.<Object>asList(31L, 1, 5555678L), Arrays.<Object>asList(second.getId(), second.getCountryId(), second.getNumber()));
        // assertSame requires each phone's contact to be the very ContactEntity held by the
        // person, not an equal copy.
        assertSame(contact, second.getContact());
        // Comments 200 and 201 belong to guest 100; comment 202 of the other client's guest must
        // not leak in.
        assertEquals(2, ann.getComments().size());
        assertSame(ann, ann.getComments().get(0).getGuest());

        GuestEntity bob = guests.get(1);
        assertEquals("Bob", bob.getPerson().getName());
        // Bob's NULL gender column comes back as NA, not null.
        assertEquals(Gender.NA, bob.getPerson().getGender());
        // With no address or phone rows these lists stay null, while a guest with no comments gets
        // an empty list; the email list is not asserted.
        assertNull(bob.getPerson().getContact().getAddresses());
        assertNull(bob.getPerson().getContact().getPhones());
        assertTrue(bob.getComments().isEmpty());

        // Offset 1 and size 1 skip Ann. assertEquals then uses Lombok equality over all of Bob's
        // fields, including person and comments, so the two separately built objects must match
        // field by field.
        List<GuestEntity> page = dao.getClientGuests(1, 1, 1);
        assertEquals(1, page.size());
        assertEquals(bob, page.get(0));
    }

    @Test
    public void failedCommentQueryFailsThePage() {
        // Renaming guest_comment makes any query over comments fail; the call is expected to
        // return null rather than throw.
        JDBC.execute("RENAME TABLE guest_comment TO guest_comment_off");
        try {
            assertNull(dao.getClientGuests(1, 0, 10));
        } finally {
            // The table is restored in finally because the schema is loaded only once per class
            // and the other tests read comments.
            JDBC.execute("RENAME TABLE guest_comment_off TO guest_comment");
        }
    }

    @Test
    public void flagsOptionalTokensAndCommentFieldsStayAligned() {
        GuestEntity ann = dao.getClientGuests(1, 0, 1).get(0);
        ContactEntity contact = ann.getPerson().getContact();
        List<AddressEntity> addresses = contact.getAddresses();
        // Address 10 is default and unconfirmed while 11 is the reverse, so swapping the two flag
        // columns in the mapping would fail here.
        assertTrue(addresses.get(0).isDefaultAddress() && !addresses.get(0).isConfirmed());
        assertTrue(!addresses.get(1).isDefaultAddress() && addresses.get(1).isConfirmed());
        // Address 10 has building 12 and a NULL unit, and 11 the reverse; the boxed fields must
        // keep NULL as null rather than 0.
        assertEquals(Integer.valueOf(12), addresses.get(0).getBuildingNumber());
        assertNull(addresses.get(0).getUnit());
        assertNull(addresses.get(1).getBuildingNumber());
        assertEquals("4B", addresses.get(1).getUnit());

        List<EmailEntity> emails = contact.getEmails();
        assertTrue(emails.get(0).isDefaultEmail() && !emails.get(0).isConfirmed());
        assertTrue(!emails.get(1).isDefaultEmail() && emails.get(1).isConfirmed());

        List<PhoneEntity> phones = contact.getPhones();
        assertTrue(phones.get(0).isDefaultNumber() && !phones.get(0).isConfirmed());
        assertTrue(!phones.get(1).isDefaultNumber() && phones.get(1).isConfirmed());
        // Phone 30's NULL extension stays null, while phone 31's is 12.
        assertNull(phones.get(0).getExtension());
        assertEquals(Integer.valueOf(12), phones.get(1).getExtension());

        List<GuestCommentEntity> comments = ann.getComments();
        GuestCommentEntity open = comments.get(0);
        GuestCommentEntity hidden = comments.get(1);
        // principal_id 9 arrives as a Long, hence 9L.
        assertEquals(Arrays.<Object>asList(200L, "VIP", "window seat", 9L), Arrays.<Object>asList(open.getId(), open.getCode(), open.getComment(), open.getPrincipalId()));
        assertFalse(open.isPrivateComment());
        assertTrue(hidden.isPrivateComment());
        // comment_timestamp fills timestamp separately from createTimestamp. They coincide for
        // comment 200, but its update time of 15:16:17 differs, which catches any mix-up between
        // the three columns.
        assertEquals(new LocalDateTime(2026, 3, 4, 5, 6, 7), open.getTimestamp());
        assertEquals(new LocalDateTime(2026, 3, 4, 5, 6, 7), open.getCreateTimestamp());
        assertEquals(new LocalDateTime(2026, 3, 4, 15, 16, 17), open.getUpdateTimestamp());
        assertEquals(new LocalDateTime(2026, 3, 5, 14, 15, 16), hidden.getTimestamp());
    }
}
